package com.bralevo.fragment;

import static com.bralevo.JobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.braratra.activity.WebViewActivity;
import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.TaoZheShopActivity;
import com.bralevo.data.bean.SmallClassBean;
import com.taoshop.fragment.TaoZheShopRootFragment;

import cn.iwgang.countdownview.CountdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Backend;

/** The discount tab, today's picks, the category pages and the goods module. */
@RunWith(RobolectricTestRunner.class)
public class DiscountJobsTest {

    private ActivityController<TaoZheShopActivity> controller;
    private TaoZheShopActivity shop;
    private ViewPager pages;

    @Before
    public void openTheDiscountTab() {
        // The tab is ready once it has three pages: today's picks and two categories.
        Backend.reset();
        JobTest.signIn("13800000001");
        controller = Robolectric.buildActivity(TaoZheShopActivity.class).setup();
        shop = controller.get();
        pages = shop.findViewById(R.id.taozhe_pager);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
    }

    private static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Formats as "target cid,tag,item_id,url". Missing extras print as "null". Without a
        // component, the target is the action plus its data.
        String extras = i.getStringExtra("cid") + "," + i.getStringExtra("tag") + "," + i.getStringExtra("item_id") + "," + i.getStringExtra("url");
        return (i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getClassName()) + " " + extras;
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment root : shop.getSupportFragmentManager().getFragments()) {
            // Only the pages held by TaoZheShopRootFragment are searched.
            for (Fragment f : root instanceof TaoZheShopRootFragment ? root.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static List<View> children(ViewGroup g) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(g.getChildAt(i));
        }
        return out;
    }

    @Test
    public void discountTabShowsTodaysPicksThenOnePagePerCategory() {
        assertEquals(shop.getString(R.string.screens_choiceness), pages.getAdapter().getPageTitle(0));
        assertEquals("Digital", pages.getAdapter().getPageTitle(1));
        assertEquals("Life", pages.getAdapter().getPageTitle(2));
        // Digital has two sub-categories, Audio and Accessories.
        assertEquals(2, TaoZheShopRootFragment.Companion.getClassBeans().get(1).getChildren().size());
    }

    @Test
    public void todaysPicksFillsItsBlocksAndCountsDownToMidnight() {
        View v = page(TodayChoicenessFragment.class).getView();
        GridView grid = v.findViewById(R.id.like_list);
        // The picks arrive from the server after setup.
        until(() -> grid.getAdapter().getCount() == 5);
        assertEquals("New members get 100 points", ((TextView) v.findViewById(R.id.led_text)).getText().toString());
        assertEquals(5, ((ViewGroup) v.findViewById(R.id.ll_main_banner)).getChildCount());
        assertTrue(v.findViewById(R.id.ad_view) != null && v.findViewById(R.id.ad_view).isShown());    // the carousel outlives the reply
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recommend_list)).getAdapter().getItemCount());
        assertEquals("Power bank", ((TextView) v.findViewById(R.id.limit_title)).getText().toString());
        long left = ((CountdownView) v.findViewById(R.id.count_down_view)).getRemainTime();
        // The countdown runs to midnight, so it is above zero and at most one day.
        assertTrue(left > 0 && left <= TimeUnit.DAYS.toMillis(1));
        assertEquals("102", ((com.bralavik.bean.ItemBean) grid.getAdapter().getItem(0)).getItem_id());   // best sellers first

        // pull to refresh loads the same picks again, without doubling them
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) v.findViewById(com.dalvorix.lanxuntong.R.id.refresh_layout)).autoRefresh();
        // Gives the refresh's delayed work two seconds to run. A count still at 5 shows the list
        // was replaced, not appended to.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        until(() -> grid.getAdapter().getCount() == 5);
    }

    @Test
    public void leavingTheShopDropsTheLatePicksAndTheScreen() {
        page(TodayChoicenessFragment.class).initData();    // the picks are asked for again
        controller.pause().stop().destroy();    // and the user leaves before they come
        // Waits 1.5 s of real time so a late reply would have arrived after the screen was
        // destroyed.
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
        // The static reference to the activity must be cleared at destroy.
        assertNull(TaoZheShopActivity.Companion.getMActivity());
    }

    @Test
    public void aCategoryPageTheSystemRecreatesShowsItsOwnCategory() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The recreated fragment is built by the fragment manager, not by this constructor call.
        // Its category has to come back from what the fragment saved.
        CommonClassFragment digital = new CommonClassFragment(0);
        digital.dataTransmission(TaoZheShopRootFragment.Companion.getClassBeans());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, digital).commitNow();
        host.recreate();
        GridView subs = host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.items_view);
        assertEquals("Audio", ((SmallClassBean) subs.getAdapter().getItem(0)).getClass_name());
    }

    @Test
    public void bannersAndEntriesOpenTheirScreens() {
        View v = page(TodayChoicenessFragment.class).getView();
        ViewGroup main = v.findViewById(R.id.ll_main_banner);
        until(() -> main.getChildCount() == 5);
        List<String> opened = new ArrayList<>();
        for (View b : children(main)) {
            b.performClick();
            opened.add(next());
        }
        String web = WebViewActivity.class.getName(), list = CommodityListActivity.class.getName();
        // Banner targets in order: a category list, a web page, a product, a tagged list, and an
        // external link.
        assertEquals(list + " 1,null,null,null", opened.get(0));
        assertEquals(web + " null,null,null,http://api.bralevo.example/sync/activity/id/41", opened.get(1));
        assertEquals(CommodityDetailsActivity.class.getName() + " null,null,103,null", opened.get(2));
        assertEquals(list + " null,popular,null,null", opened.get(3));
        // The last banner has no component: it opens its link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " http://api.bralevo.example/sync/activity/id/42 null,null,null,null", opened.get(4));

        for (int id : new int[]{R.id.iv_jump_to_jd, R.id.iv_jump_to_pdd, R.id.tao_shop_group_one, R.id.tao_shop_group_two, R.id.tao_shop_group_three, R.id.tao_shop_group_four}) {
            android.widget.ImageView entry = v.findViewById(id);    // each entry draws a picture with its word
            // Each entry needs both a picture and some text beside it in its parent.
            assertTrue(entry.getDrawable() != null && !JobTest.texts((View) entry.getParent()).isEmpty());
        }
        v.findViewById(R.id.iv_jump_to_jd).performClick();
        assertEquals(list + " 99,null,null,null", next());
        v.findViewById(R.id.iv_jump_to_pdd).performClick();
        assertEquals(list + " 100,null,null,null", next());
        v.findViewById(R.id.tao_shop_group_one).performClick();
        assertEquals(list + " null,9k9,null,null", next());
        v.findViewById(R.id.tao_shop_group_two).performClick();
        assertEquals(list + " null,chosen,null,null", next());
        v.findViewById(R.id.tao_shop_group_three).performClick();
        assertEquals(list + " null,popular,null,null", next());
        v.findViewById(R.id.limit).performClick();
        assertEquals(CommodityDetailsActivity.class.getName() + " null,null,105,null", next());
    }

    @Test
    public void dailySignInGivesPointsOnceADay() {
        View v = page(TodayChoicenessFragment.class).getView();
        v.findViewById(R.id.tao_shop_group_four).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog sign = ShadowDialog.getLatestDialog();
        assertEquals("签到成功，获得5金币", ((TextView) sign.findViewById(R.id.dialog_message)).getText().toString());
        sign.findViewById(R.id.dialog_affirm).performClick();
        assertTrue(!sign.isShowing());
        // 505 is the stored total after the 5 points. Whitespace is removed so the check does not
        // depend on how the state is formatted.
        assertTrue(Backend.state().replaceAll("\\s", "").contains("\"point\":\"505\""));

        v.findViewById(R.id.tao_shop_group_four).performClick();
        // Waits for a new dialog, not the first one still held as latest.
        until(() -> ShadowDialog.getLatestDialog() != sign && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("今天已经签到过了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    /** The category page of "Digital", then its sub-category "Audio" in the goods module. */
    private Intent openAudio() {
        View v = page(CommonClassFragment.class).getView();
        GridView subs = v.findViewById(R.id.items_view);
        GridView goods = v.findViewById(R.id.grid_view);
        RecyclerView hot = v.findViewById(R.id.recommend_list);
        until(() -> goods.getAdapter().getCount() == 3 && hot.getAdapter().getItemCount() == 3);
        assertEquals(2, subs.getAdapter().getCount());
        // A product cell opens its details. The view argument is not needed for the click.
        goods.performItemClick(null, 2, 0);
        assertTrue(next().startsWith(CommodityDetailsActivity.class.getName()));
        subs.performItemClick(null, 0, 0);
        // Returns the raw intent so callers can check every extra.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void categoryPageOpensTheGoodsModuleOnTheSubCategory() {
        Intent module = openAudio();
        assertEquals(TaoShopModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("Digital", module.getStringExtra("title"));
        // Index 0 is the category, position 0 the sub-category tapped.
        assertEquals(0, module.getIntExtra("index", -1));
        assertEquals(0, module.getIntExtra("position", -1));
        assertEquals("[Audio, Accessories]", module.getStringArrayListExtra("list").toString());
        assertEquals("[11, 12]", module.getStringArrayListExtra("lists").toString());
    }

    @Test
    public void goodsModuleListsTheChildCategoryAndSortsIt() {
        // It must not fail when started without extras.
        Robolectric.buildActivity(TaoShopModuleActivity.class).setup();    // opens without extras too
        Intent titled = new Intent(RuntimeEnvironment.getApplication(), TaoShopModuleActivity.class).putExtra("title", "Digital");
        FragmentActivity bare = Robolectric.buildActivity(TaoShopModuleActivity.class, titled).setup().get();
        // With only a title and no sub-categories, it has no pages.
        assertEquals(0, ((ViewPager) bare.findViewById(R.id.module_vp)).getAdapter().getCount());

        Intent module = openAudio();
        FragmentActivity m = Robolectric.buildActivity(TaoShopModuleActivity.class, module).setup().get();
        ViewPager tabs = m.findViewById(R.id.module_vp);
        assertEquals(2, tabs.getAdapter().getCount());
        TaoShopListFragment audio = (TaoShopListFragment) ((androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        RecyclerView list = audio.getView().findViewById(R.id.tao_shop_list_recycler);
        until(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("折扣|", JobTest.texts(audio.getView().findViewById(R.id.commodity_list_screen_three_layout)));    // sorts by "discount"
        assertEquals("销量|", JobTest.texts(audio.getView().findViewById(R.id.commodity_list_screen_four_layout)));    // sorts by "sales"
        View price = audio.getView().findViewById(R.id.commodity_list_screen_two_layout);
        price.performClick();
        // The first click sorts price high to low, the second low to high.
        until(() -> first(m, list).contains("Wireless earbuds"));    // high to low first
        price.performClick();
        until(() -> first(m, list).contains("Power bank"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CommodityDetailsActivity.class.getName() + " null,null,101,null", next());
    }

    /** The title of the first row on screen. */
    private static String first(Activity a, RecyclerView list) {
        // The list binds rows only after layout. Until then there is no holder and the title reads
        // as "".
        layout(a);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.gridCommodityTitle)).getText().toString();
    }

    private static void layout(Activity a) {
        // A fixed 480×1600 window so the same rows are laid out every run.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }
}
