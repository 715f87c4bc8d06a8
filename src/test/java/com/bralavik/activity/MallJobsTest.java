package com.bralavik.activity;

import static com.bralevo.JobTest.next;
import static com.bralevo.JobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braratra.activity.WebViewActivity;
import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.dalmetec.activity.RecommendActivity;
import com.main.activity.MainActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The recommend tab, the mall tab, the mall home, search and the orders. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * Every test starts from the reset backend and the same signed-in user, so fixed counts such
     * as five goods or two orders do not depend on other tests.
     */
    @Before
    public void signIn() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    /**
     * Lays the window out at a fixed 480 by 1600 pixels so the RecyclerView creates its view
     * holders. Without a layout, findViewHolderForAdapterPosition returns null.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /**
     * Counts data rows only. getCount includes header and footer views, so a list with one header
     * and five goods gives 6 there and 5 here.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void recommendTabListsThePicksAndOpensOneInTheWebPage() {
        RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The picks arrive later. Waiting for exactly two also keeps position 1 valid below.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(a.getString(R.string.bottom_name_two), ((TextView) a.findViewById(R.id.center_text)).getText().toString());

        layout(a);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = next(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Tea specials", web.getStringExtra("title"));
        assertEquals("http://api.bralevo.example/sync/picks/id/2", web.getStringExtra("url"));
    }

    @Test
    public void mallTabOpensTheMallHomeSearchAndOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mall entries exist only once the main screen has built its mall tab.
        until(() -> main.findViewById(R.id.mall_home) != null);
        main.findViewById(R.id.mall_home).performClick();
        assertEquals(NewShopActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.mall_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.mall_order).performClick();
        assertEquals(OrderActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void mallHomeShowsBannerTickerAndGoodsAndItsEntriesOpenTheirLists() {
        NewShopActivity a = Robolectric.buildActivity(NewShopActivity.class).setup().get();
        ListView goods = a.findViewById(R.id.shop_lv);
        // This waits on rows rather than getCount, because the header is counted from the start.
        until(() -> rows(goods) == 5);
        // Position 0 of the wrapping adapter is the header, which holds the banner, the ticker and
        // the list entry.
        View head = ((HeaderViewListAdapter) goods.getAdapter()).getView(0, null, goods);
        assertEquals("New members get 100 points", ((TextView) head.findViewById(R.id.ad_text)).getText().toString());

        MyViewPagerBanners banner = head.findViewById(R.id.ad_view);
        ViewPager pager = pager(banner);
        // The pager's pages appear only after the banner is bound.
        until(() -> pager.getChildCount() == 2);
        // Compared as a set, so the check does not depend on which page the pager holds first.
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            pager.getChildAt(i).performClick();
            Intent shown = next(a);
            // Each target sets only one of the two extras. The web page has no item_id and the
            // goods detail has no url, so "null" appears at the end of one entry and in the middle
            // of the other.
            opened.add(shown.getComponent().getShortClassName() + " " + shown.getStringExtra("url") + shown.getStringExtra("item_id"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(
                "com.braratra.activity.WebViewActivity http://api.bralevo.example/sync/activity/id/31null",
                "com.bralavik.activity.CommodityDetailsActivity null101")), opened);

        assertEquals("九块九", ((TextView) head.findViewById(R.id.night)).getText().toString());    // the list's title
        head.findViewById(R.id.night).performClick();
        Intent list = next(a);
        assertEquals(SearchResultActivity1.class.getName(), list.getComponent().getClassName());
        assertEquals("9k9", list.getStringExtra("tag"));
        // Started with the entry's own intent, so the results load by its tag rather than by a
        // name.
        ListView nine = Robolectric.buildActivity(SearchResultActivity1.class, list).setup().get().findViewById(R.id.result_list);
        until(() -> rows(nine) > 0);

        // pull to refresh reloads the same first page
        a.onRefresh();
        // Runs the clock past the refresh's delay before waiting for the reloaded page.
        ShadowLooper.idleMainLooper(1700, java.util.concurrent.TimeUnit.MILLISECONDS);
        until(() -> rows(goods) == 5);
    }

    /**
     * Searches only the banner's direct children. It throws instead of returning null, so a
     * missing pager fails here.
     */
    private static ViewPager pager(MyViewPagerBanners banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no pager in the banner");
    }

    @Test
    public void searchOpensTheResultsOnceByEachWayAndKeepsHistory() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = a.findViewById(R.id.flowLayout);
        assertEquals(4, hot.getChildCount());
        hot.getChildAt(2).performClick();
        assertEquals("tea", next(a).getStringExtra("name"));

        // With the field empty, the search shows a toast and starts nothing.
        a.findViewById(R.id.search_search).performClick();
        assertEquals("请输入要搜索的商品名称！", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        EditText input = a.findViewById(R.id.goods_search_input);
        input.setText("shoes");
        // Sends both the down and the up of Enter, as a key press does. The second next() checks
        // that the pair opens the results only once.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("shoes", next(a).getStringExtra("name"));
        assertNull("Enter opens the results once", next(a));

        input.setText("tea");
        a.findViewById(R.id.search_search).performClick();
        assertEquals("tea", next(a).getStringExtra("name"));
        ListView history = a.findViewById(R.id.history_lv);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performItemClick(null, 0, 0);
        assertEquals("tea", next(a).getStringExtra("name"));

        a.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // Clearing empties the stored history as well as hiding the list.
        assertEquals("", a.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history", ""));

        // Opened directly with a name, the way the search screen passes it. "e" is expected to
        // match five goods.
        Intent results = new Intent(a, SearchResultActivity1.class).putExtra("name", "e");
        SearchResultActivity1 r = Robolectric.buildActivity(SearchResultActivity1.class, results).setup().get();
        ListView found = r.findViewById(R.id.result_list);
        until(() -> rows(found) == 5);
    }

    @Test
    public void ordersListOpenAndClear() {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView orders = a.findViewById(R.id.shop_lv);
        until(() -> rows(orders) == 2);
        orders.performItemClick(null, 0, 0);
        assertEquals("103", next(a).getStringExtra("item_id"));

        a.findViewById(R.id.right_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_affirm).performClick();
        until(() -> rows(orders) == 0);
        assertEquals("订单已清空", ShadowToast.getTextOfLatestToast());
        // Whitespace is stripped so the check does not depend on how the state's JSON is laid out.
        assertTrue(Backend.state().replaceAll("\\s", "").contains("\"orders\":[]"));

        // Clearing with no orders left ends in a different toast. It comes with a reply, so it is
        // waited for.
        a.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm).performClick();
        until(() -> "暂无订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderDetailShowsItsTitleWithoutALoadingDialog() {
        OrdersDetailsActivity a = Robolectric.buildActivity(OrdersDetailsActivity.class).setup().get();
        assertEquals("订单详情", ((TextView) a.findViewById(com.dalvorix.lanxuntong.R.id.center_text)).getText().toString());
        // A loading dialog may have been created, but none may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        a.findViewById(R.id.left_back).performClick();
        assertTrue(a.isFinishing());
    }
}
