package com.bralavik.activity;

import static com.bralevo.JobTest.next;
import static com.bralevo.JobTest.until;
import static com.bralevo.JobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.braratra.activity.WebViewActivity;
import com.bralavik.bean.ItemBean;
import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.CreateShareActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.utils.TaoShopHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The goods list, the goods detail and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * Each test starts from a reset backend and a signed-in user, so state checks see only its own
     * changes.
     */
    @Before
    public void signIn() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    /**
     * This is the item id of the first cell, which shows the current sort order.
     */
    private static String first(GridView grid) {
        return ((ItemBean) grid.getAdapter().getItem(0)).getItem_id();
    }

    @Test
    public void goodsListOfACategorySortsBothWaysAndOpensTheDetail() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class)
                .putExtra("title", "产品列表").putExtra("cid", "1");
        CommodityListActivity a = Robolectric.buildActivity(CommodityListActivity.class, in).setup().get();
        GridView grid = a.findViewById(R.id.commodity_list_items);
        // Loading is asynchronous, so until waits for the three items of category 1.
        until(() -> grid.getAdapter().getCount() == 3);
        assertEquals("产品列表", text(a, com.dalvorix.lanxuntong.R.id.center_text));
        assertEquals("折扣", text(a, R.id.commodity_list_screen_three_text));    // sorts by "discount"
        assertEquals("销量", text(a, R.id.commodity_list_screen_four_text));    // sorts by "sales"

        // The first tap sorts by price ascending, and the second reverses it.
        a.findViewById(R.id.commodity_list_screen_two_layout).performClick();
        until(() -> "102".equals(first(grid)));           // price, low to high
        a.findViewById(R.id.commodity_list_screen_two_layout).performClick();
        until(() -> "101".equals(first(grid)));           // then high to low

        // The tapped item's id travels to the detail screen.
        grid.performItemClick(null, 0, 0);
        assertEquals("101", next(a).getStringExtra("item_id"));
    }

    @Test
    public void jdGoodsListShowsASearchBoxInsteadOfTheTitle() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityListActivity.class)
                .putExtra("title", "京东").putExtra("cid", "99");
        CommodityListActivity a = Robolectric.buildActivity(CommodityListActivity.class, in).setup().get();
        GridView grid = a.findViewById(R.id.commodity_list_items);
        // Category 99 holds a single item.
        until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("103", first(grid));
        assertEquals(View.VISIBLE, a.findViewById(R.id.commodity_list_search_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.commodity_list_title_layout).getVisibility());
    }

    @Test
    public void goodsDetailShowsTheGoodsAndRedeemsTheCouponAfterAsking() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("item_id", "102");
        CommodityDetailsActivity a = Robolectric.buildActivity(CommodityDetailsActivity.class, in).setup().get();
        // The title appears once the detail reply has loaded.
        until(() -> "Phone case".equals(text(a, R.id.commenty_title)));
        assertEquals("¥ 39.00", text(a, R.id.taobao_price));
        assertEquals("销量：12000", text(a, R.id.xiaoliang));
        assertEquals("10.00元优惠券", text(a, R.id.commodity_detail_coupon));
        assertEquals("赚：¥29.00", text(a, R.id.commodityEarnPrice));
        assertTrue(text(a, R.id.commodity_detail_coupon_time).startsWith("有效期："));
        assertEquals("Get coupon", text(a, R.id.away_buy_text));
        assertEquals(2, ((GridView) a.findViewById(R.id.commodity_detail_like)).getAdapter().getCount());

        a.findViewById(R.id.lookDetailsLayout).performClick();   // a Tmall item: no app, so the web page
        Intent page = next(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.bralevo.example/goods/detail/item_id/102", page.getStringExtra("url"));

        // Buying asks for confirmation first. Confirming copies the share text, opens the coupon
        // page and records the item on the backend.
        a.findViewById(R.id.away_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        until(clip::hasText);
        assertEquals("￥102￥ Phone case", clip.getText().toString());
        assertEquals("http://api.bralevo.example/coupon/item_id/102", next(a).getStringExtra("url"));
        // Whitespace is stripped so the JSON layout does not matter.
        assertTrue(Backend.state().replaceAll("\\s", "").contains("\"item_id\":\"102\",\"title\":\"Phonecase\""));
        assertNotNull(((ImageView) a.findViewById(R.id.left_back)).getDrawable());    // the back picture
        a.findViewById(R.id.left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharingGoodsForPointsCreditsThemOnceShared() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("item_id", "101");
        CommodityDetailsActivity a = Robolectric.buildActivity(CommodityDetailsActivity.class, in).setup().get();
        until(() -> "Wireless earbuds".equals(text(a, R.id.commenty_title)));
        a.findViewById(R.id.commodity_detail_goods_share).performClick();
        // The dialog appears after an asynchronous step, so the test waits until it is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm).performClick();
        // This is an array because the lambda below can only capture effectively final locals.
        Intent[] share = new Intent[1];
        until(() -> (share[0] = next(a)) != null);
        assertEquals(CreateShareActivity.class.getName(), share[0].getComponent().getClassName());

        CreateShareActivity s = Robolectric.buildActivity(CreateShareActivity.class, share[0]).setup().get();
        assertTrue(text(s, R.id.share_text).startsWith("Wireless earbuds"));

        // The share screen's result, code 200, goes back to the detail screen; the credited points
        // then reach the backend.
        shadowOf(a).receiveResult(share[0], 200, null);
        until(() -> Backend.state().replaceAll("\\s", "").contains("\"point\":\"502\""));
    }

    @Test
    public void feedbackFromTheDetailReachesTheServer() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class).putExtra("item_id", "101");
        CommodityDetailsActivity a = Robolectric.buildActivity(CommodityDetailsActivity.class, in).setup().get();
        a.findViewById(R.id.commodity_detail_feed_back).performClick();
        Intent open = next(a);
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());

        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        // An empty message is refused with a toast.
        f.findViewById(R.id.submit).performClick();
        assertEquals("请将问题与意见反馈补充完整", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.et_feedmsg)).setText("Coupon expired too soon");
        f.findViewById(R.id.submit).performClick();
        // Submitting with text closes the screen, and the server then has the message.
        until(f::isFinishing);
        assertTrue(Backend.state().contains("Coupon expired too soon"));
    }

    @Test
    public void pinduoduoLinkOpensTheAppOnTheLaunchUrl() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo pdd = new PackageInfo();
        pdd.packageName = "com.xunmeng.pinduoduo";
        pdd.applicationInfo = new ApplicationInfo();
        pdd.applicationInfo.packageName = pdd.packageName;
        // This registers the app package as installed so the helper can find it.
        shadowOf(app.getPackageManager()).installPackage(pdd);
        TaoShopHelper.INSTANCE.openPinDuoDuoApp(app, "兑换商品",
                "https://mobile.yangkeduo.com/app.html?launch_url=goods.html%3Fgoods_id%3D104");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch_url value, still percent-encoded, becomes the path after the app's scheme and
        // package.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html%3Fgoods_id%3D104", open.getDataString());
        TaoShopHelper.INSTANCE.openPinDuoDuoApp(app, "兑换商品", "https://mobile.yangkeduo.com/goods.html?goods_id=104");
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=104", open.getDataString());    // other links as they are
    }
}
