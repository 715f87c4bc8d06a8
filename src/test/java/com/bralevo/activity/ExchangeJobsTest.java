package com.bralevo.activity;

import static com.bralevo.JobTest.await;
import static com.bralevo.JobTest.alert;
import static com.bralevo.JobTest.later;
import static com.bralevo.JobTest.text;
import static com.bralevo.JobTest.find;
import static com.bralevo.JobTest.row;
import static com.bralevo.JobTest.texts;
import static com.bralevo.JobTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.ExchangeZoneFragment;
import com.bralevo.fragment.ExchangeZonesFragment;
import com.braratra.activity.WebViewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** Points exchange, lottery, VIP and the recharge card. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {

    /**
     * Each test starts from a freshly reset backend, so the point and balance figures asserted
     * below depend on nothing another test did.
     */
    @Before
    public void signIn() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    @Test
    public void goldMallShowsBannerTickerAndOneGridPerClass() {
        ExchangeZonesActivity mall = Robolectric.buildActivity(ExchangeZonesActivity.class).setup().get();
        later(1000);
        ViewPager pager = mall.findViewById(R.id.exchange_zones_viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("Gifts", pager.getAdapter().getPageTitle(0).toString());
        await(() -> text(mall, R.id.exchange_zones_text).equals("Exchange your points for gifts"));
        later(1000);
        // The gift tab holds two goods and the calls tab one; both grids must be filled before
        // rows are read.
        await(() -> grid(mall, ExchangeZonesFragment.class, 0).getAdapter().getItemCount() == 2
                && grid(mall, ExchangeZonesFragment.class, 1).getAdapter().getItemCount() == 1);
        assertTrue(row(grid(mall, ExchangeZonesFragment.class, 1), 0).contains("30 minutes of calls"));
        mall.findViewById(R.id.exchange_zones_record).performClick();
        // The record button opens the exchange records screen directly, with no dialog in between.
        assertEquals(ExchangeRecordActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeZoneRefreshAndLoadMoreActOnTheVisibleTab() throws Exception {
        ExchangeZoneActivity zone = Robolectric.buildActivity(ExchangeZoneActivity.class).setup().get();
        later(1000);
        ViewPager pager = zone.findViewById(R.id.exchange_zone_viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        later(1000);
        RecyclerView gifts = grid(zone, ExchangeZoneFragment.class, 0), calls = grid(zone, ExchangeZoneFragment.class, 1);
        await(() -> gifts.getAdapter().getItemCount() == 2 && calls.getAdapter().getItemCount() == 1);
        SmartRefreshLayout outer = zone.findViewById(R.id.refreshLayout);
        // The refresh listener sits in a private field of SmartRefreshLayout, so it is read
        // reflectively and called directly instead of dragging the layout.
        listener(outer, "mRefreshListener", com.scwang.smart.refresh.layout.listener.OnRefreshListener.class).onRefresh(outer);
        later(2000);
        // The gift count stays at 2 after a refresh, so a refresh replaces the rows instead of
        // appending them.
        await(() -> gifts.getAdapter().getItemCount() == 2);
        listener(outer, "mLoadMoreListener", com.scwang.smart.refresh.layout.listener.OnLoadMoreListener.class).onLoadMore(outer);
        later(2000);
        // After loading more, both tabs still hold their rows unchanged, and the hidden calls tab
        // keeps its only item.
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals(1, calls.getAdapter().getItemCount());
        assertTrue(row(calls, 0).contains("30 minutes of calls"));
    }

    @Test
    public void exchangeDetailRedeemsWithTheAddressAndRefusesWithoutPoints() {
        ExchangeDetailsActivity detail = detail("1");
        await(() -> text(detail, R.id.exchange_details_title).equals("Umbrella"));
        // The price and stock labels keep their Chinese prefixes, so the whole label text is
        // compared.
        assertEquals("金币：200", text(detail, R.id.exchange_details_price));
        assertEquals("剩余数量：10", text(detail, R.id.exchange_details_number));
        // the description is shown whole: '%' and '#' are its text, not URL syntax
        assertEquals("<p>A folding umbrella, 100% polyester, frame #2.</p>",
                shadowOf((WebView) detail.findViewById(R.id.exchange_details_web)).getLastLoadDataWithBaseURL().data);
        detail.findViewById(R.id.exchange_details_confirm).performClick();
        // A confirm prompt comes first, and only confirming it brings up the address dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.input_address)).setText("1 Tea Street");
        // An address alone is refused until a receiver name is also given.
        address.findViewById(R.id.input_confirm).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.input_name)).setText("Zhang San");
        address.findViewById(R.id.input_confirm).performClick();
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The umbrella costs 200 points, and the account holds 300 afterwards.
        assertEquals("300", user("13800000001").getString("point"));

        ExchangeDetailsActivity again = detail("1");
        // The redemption took one from the stock, so it falls from 10 to 9.
        await(() -> text(again, R.id.exchange_details_number).equals("剩余数量：9"));
        // From 300 points, the first 200-point redemption leaves 100, and the second is refused
        // because 100 is less than 200.
        for (int i = 0; i < 2; i++) {
            again.findViewById(R.id.exchange_details_confirm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.input_address)).setText("1 Tea Street");
            ((EditText) d.findViewById(R.id.input_name)).setText("Zhang San");
            d.findViewById(R.id.input_confirm).performClick();
            String want = i == 0 ? "兑换成功" : "金币不足";
            await(() -> want.equals(ShadowToast.getTextOfLatestToast()));
            // The toast is cleared so the next round's wait can only match a toast from that
            // round.
            ShadowToast.reset();
        }
    }

    @Test
    public void zoneBannersTurnOnlyWhileTheScreenIsShown() {
        for (Class<? extends FragmentActivity> type : Arrays.asList(ExchangeZonesActivity.class, ExchangeZoneActivity.class)) {
            boolean zones = type == ExchangeZonesActivity.class;
            ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(type).setup();
            ViewPager banner = find(c.get().findViewById(zones ? R.id.exchange_zones_banner : R.id.exchange_zone_banner), ViewPager.class);
            await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
            Object shown = banner.getAdapter();
            c.pause().stop();
            if (zones) ((ExchangeZonesActivity) c.get()).refreshData(); else ((ExchangeZoneActivity) c.get()).requestData();
            // Waiting on the adapter's identity, not its count, makes sure the reload's banners
            // are in place before timing starts.
            await(() -> banner.getAdapter() != shown);    // the reload's banners arrive in the background
            later(4000);
            // Four seconds pass while the screen is stopped, and the banner must still be on its
            // first page.
            assertEquals(type.getSimpleName(), 0, banner.getCurrentItem());
            c.start().resume();
            later(3500);
            // Once the screen is resumed, the banner turns by exactly one page within 3.5 seconds.
            assertEquals(type.getSimpleName(), 1, banner.getCurrentItem());
        }
    }

    @Test
    public void screensLeftBeforeTheirRepliesStayUpAndAreLetGo() {
        // Each screen is destroyed before its request can answer.
        Robolectric.buildActivity(ExchangeDetailsActivity.class, intent("1")).create().destroy();
        Robolectric.buildActivity(ExchangeZonesActivity.class).create().destroy();
        Robolectric.buildActivity(ExchangeZoneActivity.class).create().destroy();
        // Nothing visible changes when these replies arrive, so the wait is on time alone.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);    // their replies reach the destroyed screens
        // The static instance fields must be cleared on destroy, so a late reply does not keep a
        // dead screen reachable.
        assertNull(ExchangeZonesActivity.exchangeZonesActivity);
        assertNull(ExchangeZoneActivity.exchangeZoneActivity);
    }

    @Test
    public void exchangeRecordsListAndClear() {
        // This item goes from the prompt straight to success, with no address dialog in between.
        ExchangeDetailsActivity calls = detail("3");
        await(() -> text(calls, R.id.exchange_details_title).equals("30 minutes of calls"));
        calls.findViewById(R.id.exchange_details_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm).performClick();
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        later(1000);
        ListView list = records.findViewById(R.id.exchange_record_list);
        await(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("30 minutes of calls") && row.contains("金币：100") && row.contains("状态：未发货"));
        records.findViewById(R.id.right_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm).performClick();
        await(() -> "兑换记录已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        // Clearing also empties the exchanges stored for the user on the backend, not just the
        // list on screen.
        assertTrue(user("13800000001").getJSONArray("exchanges").isEmpty());
    }

    @Test
    public void lotteryAsksForVipThenDrawsAndOffersTheNextTry() {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        await(() -> text(lottery, R.id.lotterydesc).equals("Three draws a day for VIP members."));
        // A user without VIP gets this dialog as soon as the lottery opens.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("需要开通VIP才能抽奖。", ((TextView) vip.findViewById(R.id.text)).getText().toString());
        vip.findViewById(R.id.dialog_button_ok).performClick();
        await(() -> "开通VIP会员成功, 可以抽奖了。".equals(ShadowToast.getTextOfLatestToast()));
        // Opening VIP from the dialog takes the fee from the balance, leaving 10.00.
        assertEquals("10.00", user("13800000001").getString("balance"));
        // Both buttons stay hidden until the first card has been scratched.
        assertTrue(!lottery.findViewById(R.id.tryagain).isShown() && !lottery.findViewById(R.id.next).isShown());    // none before a draw
        lottery.findViewById(R.id.startLottery).performClick();
        await(() -> lottery.findViewById(R.id.startLottery).getVisibility() == View.GONE);
        View card = lottery.findViewById(R.id.rubbler);
        // A down and an up event at the same point are enough to count the card as scratched.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(lottery.findViewById(R.id.tryagain).isShown());
        assertEquals(View.GONE, lottery.findViewById(R.id.next).getVisibility());
        assertEquals("510", user("13800000001").getString("point"));
        // These are the second and third draws, and each must show its prize before it is
        // scratched.
        for (String prize : new String[]{"Thanks, try again", "50 points"}) {
            lottery.findViewById(R.id.tryagain).performClick();
            await(() -> text(lottery, R.id.rubbler).equals(prize));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // After three draws the retry button goes away and the next button takes its place.
        assertEquals(View.GONE, lottery.findViewById(R.id.tryagain).getVisibility());
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.next).getVisibility());
        JobTest.layOut(lottery);    // the prize in the card's middle, where it is scratched
        // The top padding and left offset show the prize text is centred, not pinned to the
        // corner.
        assertTrue(((TextView) card).getTotalPaddingTop() > 0 && ((TextView) card).getLayout().getLineLeft(0) > 0);
        // The "50 points" draw takes the account from 510 to 560.
        assertEquals("560", user("13800000001").getString("point"));
        lottery.findViewById(R.id.right_title).performClick();
        Intent logs = shadowOf(lottery).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), logs.getComponent().getClassName());
        assertTrue(logs.getStringExtra("url").contains("/sync/mylotterylogs/aid/"));
    }

    @Test
    public void vipOpensAndCloses() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("您还不是VIP会员，开通需 ¥10", text(vip, R.id.vip_status));
        vip.findViewById(R.id.vip_open).performClick();
        await(() -> text(vip, R.id.vip_status).equals("您已是VIP会员"));
        assertEquals("1", user("13800000001").getString("vip1"));
        vip.findViewById(R.id.vip_close).performClick();
        // Closing VIP asks for confirmation, and the account stays VIP until it is accepted.
        alert("确定取消VIP会员吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> vip.findViewById(R.id.vip_open).getVisibility() == View.VISIBLE);
        assertEquals("已取消VIP会员", ShadowToast.getTextOfLatestToast());
        assertEquals("0", user("13800000001").getString("vip1"));
    }

    @Test
    public void rechargeCardChecksItsFieldsAndSignsTheNewNumberIn() {
        RechargeActivity card = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        card.findViewById(R.id.bt_card_pay).performClick();
        // When all three fields are empty, a single toast names all of them.
        assertEquals("请先填写手机号码、充值卡卡号、充值卡密码。", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.card_phone)).setText("13800000009");
        ((EditText) card.findViewById(R.id.card_number)).setText("8800000002");
        ((EditText) card.findViewById(R.id.card_password)).setText("999");
        card.findViewById(R.id.bt_card_pay).performClick();
        // A wrong card password is refused before any recharge is made.
        assertEquals("请输入正确的卡号密码。", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.card_password)).setText("222222");
        card.findViewById(R.id.bt_card_pay).performClick();
        alert("恭喜您充值成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful recharge signs in the number it was made for, replacing the previous
        // account.
        await(() -> "13800000009".equals(UserDataCache.getSingle().getAccount()));
        assertTrue(card.isFinishing());
        assertEquals("100.00", user("13800000009").getString("balance"));
    }

    // ---------------------------------------------------------------- helpers

    private static ExchangeDetailsActivity detail(String id) {
        return Robolectric.buildActivity(ExchangeDetailsActivity.class, intent(id)).setup().get();
    }

    private static Intent intent(String itemId) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExchangeDetailsActivity.class).putExtra("item_id", itemId);
    }

    private static <T> T listener(SmartRefreshLayout layout, String field, Class<T> type) throws Exception {
        // The field is looked up on SmartRefreshLayout itself, so it is found even if the layout
        // is a subclass.
        return type.cast(JobTest.field(SmartRefreshLayout.class, field, layout));
    }

    /** The grid of the tab for the n-th class. */
    private static RecyclerView grid(androidx.fragment.app.FragmentActivity a, Class<? extends Fragment> type, int n) {
        // The two activities use different pager ids, and the fragment type picks which one to
        // search.
        ViewPager pager = a.findViewById(type == ExchangeZonesFragment.class ? R.id.exchange_zones_viewpager : R.id.exchange_zone_viewpager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, n);
        // This catches a pager whose pages are not the expected fragment type.
        assertTrue(type.isInstance(f));
        return find(f.getView(), RecyclerView.class);
    }
}
