package com.bralevo.activity;

import static com.bralevo.JobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.cache.UserDataCache;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The shop home and the merchants. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Every shop test runs signed in as this account.
        JobTest.signIn("13800000001");
    }

    @Test
    public void shopHomeIsBuiltFromTheUserDataAndEachEntryGoesWhereItShould() {
        // Set before the activity is built, so the ad dialog is shown on start.
        UserDataCache.getSingle().getUserInfo().app.shelterimg = "http://api.bralevo.example/img/ad.png";
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());    // the ad
        assertEquals("Bralevo", ((TextView) a.findViewById(R.id.shop_search)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.ad_text)).getText().toString().startsWith("Welcome to Bralevo"));
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ad_view)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(next(a).startsWith("WebViewActivity 商家推荐 http://api.bralevo.example/sync/activity/id/"));
        // The expected start of next() for each grid item in order. "dialog" means no screen opens
        // but a new dialog shows. Urls ending in "/k/" carry a suffix, so only prefixes are
        // compared.
        String[] where = {"WebViewActivity Help http://api.bralevo.example/share/help", "RechargeActivity", "WebViewActivity Pay online http://api.bralevo.example/sync/pay",
                "dialog", "LotteryActivity", "WebViewActivity Shop http://api.bralevo.example/sync/shop", "android.intent.action.DIAL tel:4000000000",
                "FindMoreActivity", "ManagerStoreLoginActivity", "WebViewActivity Call records http://api.bralevo.example/sync/cdr/k/", "VipActivity",
                "android.intent.action.CHOOSER", "WebViewActivity Rates http://api.bralevo.example/sm/index/k/", "FeedBackActivity", "dialog", "BusinessListActivity type=0"};
        AdapterView<?> grid = a.findViewById(R.id.shop_gv);
        assertEquals(where.length, grid.getAdapter().getCount());
        for (int i = 0; i < where.length; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            grid.performItemClick(null, i, i);
            String got = next(a);
            // Pass on a prefix match, or for "dialog" on an empty result with a different latest
            // dialog.
            assertTrue(i + ": " + got, got.startsWith(where[i]) || where[i].equals("dialog") && got.isEmpty() && ShadowDialog.getLatestDialog() != before);
        }
        TableLayout table = a.findViewById(R.id.tl_recommend);
        String[] tiles = {"BusinessHomePageActivity businessId=1", "BusinessDynamicActivity", "BusinessListActivity type=1", "ReceiveCouponActivity", "LotteryActivity"};
        int n = 0;
        // Tiles are walked row by row; the count check after the loop rules out extra or missing
        // tiles.
        for (int r = 0; r < table.getChildCount(); r++) {
            for (int c = 0; c < ((ViewGroup) table.getChildAt(r)).getChildCount(); c++) {
                ((ViewGroup) table.getChildAt(r)).getChildAt(c).performClick();
                assertTrue(next(a).startsWith(tiles[n++]));
            }
        }
        assertEquals(tiles.length, n);
        ListView guess = a.findViewById(R.id.shop_listview);
        // Item 1 of the guess list is product 11.
        guess.performItemClick(null, 1, 1);
        assertTrue(next(a).startsWith("WebViewActivity 商品详情 http://api.bralevo.example/sync/productdetails/pid/11/sign/"));
    }

    @Test
    public void merchantListHasATabPerClassRefreshesAndOpensTheMerchantHome() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("type", "0");
        ActivityController<BusinessListActivity> c = Robolectric.buildActivity(BusinessListActivity.class, in).setup();
        BusinessListActivity a = c.get();
        assertEquals("附近商家", ((TextView) a.findViewById(R.id.base_title)).getText().toString());
        // The pager gets its adapter only after the classes load.
        JobTest.await(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("Shopping", ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
        Fragment first = a.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.receive_coupon_listview);
        // Food is the first tab.
        JobTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);    // Food: two merchants
        // Kept to prove that the refresh installs a new adapter.
        Object shown = list.getAdapter();
        SwipeRefreshLayout sl = first.getView().findViewById(R.id.sl);
        ((SwipeRefreshLayout.OnRefreshListener) JobTest.field(SwipeRefreshLayout.class, "mListener", sl)).onRefresh();
        // Advance the main looper clock past the delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        JobTest.await(() -> list.getAdapter() != shown && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        assertEquals("BusinessHomePageActivity businessId=3", next(a));
        ((SwipeRefreshLayout.OnRefreshListener) JobTest.field(SwipeRefreshLayout.class, "mListener", sl)).onRefresh();    // a pull, and the user leaves at once
        JobTest.layOut(a);    // a tap on the word beside the back picture goes back
        View word = ((ViewGroup) a.findViewById(R.id.left_button).getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // A down and an up at the centre of the word, in window coordinates.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Destroy the activity, then run past the pending reload. An unchanged dialog count means
        // nothing was shown after leaving.
        int dialogs = ShadowDialog.getShownDialogs().size();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());    // the pull's reload and its dialog are dropped
    }

    @Test
    public void merchantHomeShowsHeaderAndFourTabs() {
        assertTrue(Robolectric.buildActivity(BusinessHomePageActivity.class).create().get().isFinishing());    // Android skips onResume then
        // Without a businessId the activity finishes at create with this toast.
        assertEquals("商家ID不能为空", ShadowToast.getTextOfLatestToast());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessHomePageActivity.class).putExtra("businessId", "1");
        BusinessHomePageActivity a = Robolectric.buildActivity(BusinessHomePageActivity.class, in).setup().get();
        JobTest.await(() -> "Green Tea House".equals(((TextView) a.findViewById(R.id.name)).getText().toString())
                && a.productrecAdapter.getCount() == 2 && a.couponAdapter.getCount() == 2 && a.dynicAdapter.getCount() == 2);
        assertEquals("Fresh tea every day", ((TextView) a.findViewById(R.id.ad_text)).getText().toString());
        assertEquals("商品|优惠|动态|关于|", JobTest.texts(a.findViewById(R.id.linearLayout1)));    // the pages' order
        JobTest.layOut(a);    // the underline under the first tab, not at the left edge
        ImageView cursor = a.findViewById(R.id.cursor);
        float[] m = new float[9];
        cursor.getImageMatrix().getValues(m);
        // The underline must be shifted right of the left edge and still fit inside the cursor
        // view.
        assertTrue(m[Matrix.MTRANS_X] > 0 && cursor.getWidth() >= m[Matrix.MTRANS_X] + cursor.getDrawable().getIntrinsicWidth());
        // Pages in tab order: products, coupons, posts, about.
        List<View> pages = JobTest.field(BusinessHomePageActivity.class, "viewList", a);
        ((ListView) pages.get(0)).performItemClick(null, 2, 2);
        assertTrue(next(a).startsWith("WebViewActivity 商品详情 http://api.bralevo.example/sync/productdetails/pid/12/sign/"));
        ((ListView) pages.get(2)).performItemClick(null, 1, 1);
        assertEquals("BusinessDynamicDetailsActivity", next(a));
        a.findViewById(R.id.business_tab4).performClick();
        pages.get(3).findViewById(R.id.location).performClick();
        assertEquals("WebViewActivity Green Tea House http://api.bralevo.example/sync/map/id/1", next(a));
        pages.get(3).findViewById(R.id.phone).performClick();
        assertEquals("是否呼叫01000000001？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Deny the permission first to reach the dialer path, then grant it for a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.intent.action.DIAL tel:01000000001", next(a));    // the dialer, until the phone permission is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pages.get(3).findViewById(R.id.phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.intent.action.CALL tel:01000000001", next(a));
    }

    @Test
    public void merchantPostWithOneImageShowsItOnItsRowAndLoadsItOnce() {
        BusinessHomePageActivity a = merchantHome();
        List<View> pages = JobTest.field(BusinessHomePageActivity.class, "viewList", a);
        ListView posts = (ListView) pages.get(2);
        // Binding row 1 and then row 0 with fresh views checks that the later bind does not
        // disturb the one-image row.
        View one = a.dynicAdapter.getView(1, null, posts);    // the older post has one image; the newer is bound after it
        a.dynicAdapter.getView(0, null, posts);
        ImageView image = one.findViewById(R.id.only_one_image);
        JobTest.until(() -> image.getDrawable() != null);
        // Counts data-change notices after the image has loaded.
        int[] changes = {0};
        a.dynicAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        a.findViewById(R.id.business_tab3).performClick();    // the posts show
        JobTest.layOut(a);
        // Runs about 1.5 s of wall time through until() so posted work gets the chance to run.
        long end = System.currentTimeMillis() + 1500;
        JobTest.until(() -> System.currentTimeMillis() > end);
        assertTrue(posts.getChildCount() > 0);
        assertEquals(0, changes[0]);    // no reload after reload while the row shows
    }

    @Test
    public void merchantCouponsAndPostsEndTheirLoadMoreWhenItFails() {
        BusinessHomePageActivity a = merchantHome();
        // Requests from here on fail.
        UserDataCache.getSingle().setPassword("wrong");    // the next pages fail
        List<View> pages = JobTest.field(BusinessHomePageActivity.class, "viewList", a);
        for (int i : new int[]{1, 2}) {
            ((XListView) pages.get(i)).setPullLoadEnable(true);    // as after a full page
            ((TextView) JobTest.field(XListView.class, "footerText", pages.get(i))).performClick();
        }
        // The footer back at its normal text shows each load ended despite the failure.
        String idle = a.getString(R.string.views_xlistview_footer_normal);
        JobTest.await(() -> idle.equals(((TextView) JobTest.field(XListView.class, "footerText", pages.get(1))).getText().toString())
                && idle.equals(((TextView) JobTest.field(XListView.class, "footerText", pages.get(2))).getText().toString()));
    }

    private static BusinessHomePageActivity merchantHome() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessHomePageActivity.class).putExtra("businessId", "1");
        BusinessHomePageActivity a = Robolectric.buildActivity(BusinessHomePageActivity.class, in).setup().get();
        // Wait until coupons and posts are both loaded before returning.
        JobTest.await(() -> a.couponAdapter.getCount() == 2 && a.dynicAdapter.getCount() == 2);
        return a;
    }

    @Test
    public void merchantPostsOpenAPostWithItsComments() {
        BusinessDynamicActivity a = Robolectric.buildActivity(BusinessDynamicActivity.class).setup().get();
        ListView list = a.findViewById(R.id.screen_list);
        JobTest.await(() -> list.getAdapter().getCount() == 2);
        // The list header takes position 0, so position 2 is the second post.
        list.performItemClick(null, 2, 2);    // after the list header: the older post
        Intent in = started(a);
        BusinessDynamicDetailsActivity d = Robolectric.buildActivity(BusinessDynamicDetailsActivity.class, in).setup().get();
        ListView comments = d.findViewById(R.id.screen_list);
        JobTest.await(() -> comments.getAdapter().getCount() == 2);
        TextView first = comments.getAdapter().getView(0, null, comments).findViewById(android.R.id.text1);
        assertEquals("13800000003：Lovely taste.", first.getText().toString());
    }

    @Test
    public void couponsAreListedAndTakenOnce() {
        ReceiveCouponActivity a = Robolectric.buildActivity(ReceiveCouponActivity.class).setup().get();
        ListView list = a.findViewById(R.id.screen_list);
        JobTest.await(() -> list.getAdapter().getCount() == 2);    // the third seed coupon is taken already
        // The same coupon twice: the first take succeeds, the second is refused.
        for (String reply : new String[]{"领取成功", "您已领取过该优惠券"}) {
            list.performItemClick(null, 1, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            JobTest.await(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Counts occurrences of the owner string in the backend state. The -1 limit keeps trailing
        // empty parts, so parts minus one is the exact count.
        assertEquals(2, Backend.state().split("\"owner\":\"13800000001\"", -1).length - 1);
    }

    @Test
    public void imageBrowserPagesFromTheTappedImage() {
        BusinessDynamicActivity a = Robolectric.buildActivity(BusinessDynamicActivity.class).setup().get();
        ListView list = a.findViewById(R.id.screen_list);
        JobTest.await(() -> list.getAdapter().getCount() == 2);
        AdapterView<?> images = list.getAdapter().getView(0, null, list).findViewById(R.id.gv_images);
        // Tapping the second image must open the browser at 2/2.
        images.performItemClick(null, 1, 1);
        ImageBrowserActivity b = Robolectric.buildActivity(ImageBrowserActivity.class, started(a)).setup().get();
        TextView indicator = b.findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) b.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }

    @Test
    public void findMorePagesTheMainPicturesAndFindListsTheClientApps() {
        FindMoreActivity m = Robolectric.buildActivity(FindMoreActivity.class).setup().get();
        // One indicator per main picture.
        assertEquals(2, ((ViewGroup) m.findViewById(R.id.cicrle_viewGroup)).getChildCount());
        ViewPager pager = (ViewPager) ((ViewGroup) m.findViewById(R.id.find_more_view_group)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertTrue(next(m).startsWith("WebViewActivity 更多应用 http://api.bralevo.example/sync/activity/id/") && m.isFinishing());

        // The client apps are read from default preferences, so they are stored before
        // FindActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("clientapp",
                "{\"data\":{\"clientapp\":[{\"ico\":\"http://api.bralevo.example/img/c1.png\",\"tip\":\"Maps\",\"url\":\"http://api.bralevo.example/app/maps\"},"
                        + "{\"ico\":\"http://api.bralevo.example/img/c2.png\",\"tip\":\"News\",\"url\":\"http://api.bralevo.example/app/news\"}]}}").commit();
        FindActivity f = Robolectric.buildActivity(FindActivity.class).setup().get();
        AdapterView<?> grid = f.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("WebViewActivity 商家推荐 http://api.bralevo.example/app/news", next(f));
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(f.isFinishing());    // only back closes it
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(f.isFinishing());
    }

    @Test
    public void theAreaCodeSetFromTheShopIsPrefixedToShortNumbers() {
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.shop_gv);
        // "12" is refused and "010" accepted. The last toast is the success one; the refusal is
        // still found through showedToast.
        for (String code : new String[]{"12", "010"}) {
            // Item 14 is the second "dialog" entry in the grid.
            grid.performItemClick(null, 14, 14);    // setwhere
            ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("设置本地区号", d.getTitle().toString());
            ((EditText) d.getView()).setText(code);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("区号设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("请输入正确的区号"));
        // The 8-digit number gets the stored code in front: "010" + "12345678" gives
        // "01012345678".
        LinphoneHelper.call(a.findViewById(R.id.shop_gv), "12345678", "");
        Intent call = started(a);
        assertEquals("CallBackActivity 01012345678", call.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + call.getStringExtra("phone_un"));
    }

    /** What the activity started next: class, title and url extras, data, and type or businessId. */
    private static String next(Activity a) {
        // Run posted work so any pending start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Skip the permission-request intents recorded when a screen asks for a permission.
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        if (i == null) return "";
        // The class name without its package, or the action for an implicit intent.
        String s = i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "") : i.getAction();
        for (String k : new String[]{"title", "url"}) if (i.getStringExtra(k) != null) s += " " + i.getStringExtra(k);
        if (i.getData() != null) s += " " + i.getData();
        for (String k : new String[]{"type", "businessId"}) if (i.getStringExtra(k) != null) s += " " + k + "=" + i.getStringExtra(k);
        return s;
    }
}
