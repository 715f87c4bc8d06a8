package com.brivotra.activity;

import static com.bralevo.JobTest.await;
import static com.bralevo.JobTest.alert;
import static com.bralevo.JobTest.later;
import static com.bralevo.JobTest.text;
import static com.bralevo.JobTest.find;
import static com.bralevo.JobTest.row;
import static com.bralevo.JobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.ExchangeZonesActivity;
import com.bralevo.activity.LoginActivity;
import com.bralevo.activity.MyCouponActivity;
import com.bralevo.activity.WithdrawalActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.DialJobsTest;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;
import com.bralevo.activity.contact.SideBar;
import com.braratra.activity.WebViewActivity;
import com.dalvorix.lanxuntong.wxapi.WXEntryActivity;
import com.imagepicker.ImageShowPickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hostproviders.ContactsProvider;
import stubserver.Backend;

/** The mine tab and its screens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Each test starts from a reset backend and the same signed-in account, so one test's writes
     * never reach the next.
     */
    @Before
    public void signIn() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    @Test
    public void mineTabShowsTheUserAndEarningsOpensAdsAndCopiesTheCode() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Lets the delayed header load run before its result is awaited.
        later(1600);
        await(() -> text(mine, R.id.recommend_code).equals("激活码：A0001"));
        assertEquals("13800000001", text(mine, R.id.user_name));
        assertEquals("余额：20.00", text(mine, R.id.user_balance));
        assertEquals("佣金：35.5元", text(mine, R.id.commission_balance));
        assertEquals("店主", text(mine, com.dalvorix.lanxuntong.R.id.upgrade_btn));    // the role as it comes
        assertNotNull(mine.findViewById(R.id.head_image).getBackground());    // the avatar's placeholder under any picture
        ListView ads = mine.findViewById(R.id.list_view);
        // The ad list fills from its own request, so it is awaited apart from the header.
        await(() -> ads.getAdapter().getCount() == 1);
        ads.performItemClick(null, 0, 0);
        Intent ad = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://api.bralevo.example/share/help", ad.getStringExtra("url"));
        mine.findViewById(R.id.copy_code).performClick();
        ClipboardManager clip = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        mine.findViewById(R.id.withdrawal_btn).performClick();
        // The withdrawal screen gets the commission, 35.5, not the account balance of 20.00.
        assertEquals("35.5", shadowOf(mine).getNextStartedActivity().getStringExtra("balance"));
    }

    @Test
    public void leavingTheMineTabWhileItLoadsDoesNotCrash() {
        // Destroyed before the delayed fill runs. The later() below then lets that fill reach a
        // screen that is gone, which must not crash.
        Robolectric.buildActivity(MineActivity.class).setup().pause().stop().destroy();    // before the header fills
        later(1600);
        ActivityController<MineActivity> late = Robolectric.buildActivity(MineActivity.class).setup();
        later(1600);    // the header is filled and the earnings are asked for
        // The loading dialog is kept so its closing shows that the earnings reply has come back
        // after the destroy.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        late.pause().stop().destroy();
        await(() -> !loading.isShowing());    // their reply comes to a tab that is gone
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndSaved() throws Exception {
        // The picture flows here run with the camera permission already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.head_image).performClick();
        // The first choice in the dialog is the one pickPicture answers, with an
        // ACTION_GET_CONTENT result.
        ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
        pickPicture(mine);
        // The uploaded picture's URL must be saved as the user's head_portrait before the success
        // toast is checked.
        await(() -> Backend.state().contains("\"head_portrait\":\"http://api.bralevo.example/upload/"));
        await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowsOpenTheirScreensCheckTheVersionAndLogOut() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Each pair is a row id and the screen that row must start next.
        Object[][] rows = {{R.id.gold_mall, ExchangeZonesActivity.class}, {R.id.user_share, UserShareActivity.class},
                {R.id.voucher_center, VoucherCenterActivity.class}, {R.id.my_coupon, MyCouponActivity.class},
                {R.id.manage_login, ManagerStoreLoginActivity.class}, {R.id.feed_back, FeedBackActivity.class},
                {R.id.view_report, ViewReportActivity.class}};
        // Each click must start exactly its screen. The next-started queue is read once per click,
        // so a row that starts nothing fails here.
        for (Object[] row : rows) {
            mine.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        // These rows open web pages, so only a part of the URL is checked.
        mine.findViewById(R.id.my_order).performClick();
        assertTrue(shadowOf(mine).getNextStartedActivity().getStringExtra("url").contains("/sync/personInfo/aid/"));
        mine.findViewById(R.id.call_details).performClick();
        Intent calls = shadowOf(mine).getNextStartedActivity();
        assertEquals("话单查询", calls.getStringExtra("title"));
        assertTrue(calls.getStringExtra("url").contains("sync/cdr/k/"));
        mine.findViewById(R.id.help_note).performClick();
        assertTrue(shadowOf(mine).getNextStartedActivity().getStringExtra("url").contains("sm/index/u/13800000001/aid/"));

        mine.findViewById(R.id.version_update).performClick();
        alert("Version 1.1: faster call back");

        mine.findViewById(R.id.login_out).performClick();
        Intent login = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen clears the task, so back cannot return to the signed-out screens. The
        // cached account is emptied as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(mine.isFinishing());
        assertTrue(TextUtils.isEmpty(UserDataCache.getSingle().getAccount()));
    }

    @Test
    public void feedbackGoesWithItsPicture() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Feedback with no text is refused with a toast before anything is sent.
        feedback.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请尽可能详细描述问题原因，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        ImageShowPickerView picker = feedback.findViewById(R.id.picker_view);
        for (int n = 1; n <= 2; n++) {
            // The picker's last child is its add cell. Each round adds one picture.
            picker.getChildAt(picker.getChildCount() - 1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
            pickPicture(feedback);
            // A copy of n for the lambda, which can capture only effectively final values.
            int want = n;
            await(() -> picker.getDataList().size() == want);
        }
        ((EditText) feedback.findViewById(R.id.input_text)).setText("Calls drop after a minute");
        feedback.findViewById(R.id.confirm_btn).performClick();
        await(feedback::isFinishing);
        assertEquals("问题反馈提交成功", ShadowToast.getTextOfLatestToast());
        String state = Backend.state();
        assertTrue(state.contains("Calls drop after a minute"));
        // Two uploaded pictures split the state into three pieces, so exactly two upload URLs were
        // saved with the feedback.
        assertEquals(3, state.split("http://api.bralevo.example/upload/").length);
    }

    @Test
    public void userShareHubShowsTheBalanceAndOpensItsRows() {
        UserShareActivity hub = Robolectric.buildActivity(UserShareActivity.class).setup().get();
        // The same commission shows here with two decimals, 35.50, where the mine tab shows 35.5.
        await(() -> text(hub, R.id.user_balance).equals("￥35.50"));
        Object[][] rows = {{R.id.withdrawal_btn, WithdrawalActivity.class}, {R.id.my_share, MyShareActivity.class},
                {R.id.voucher_center, VoucherCenterActivity.class}, {R.id.revenue_statistics, RevenueStatisticsActivity.class},
                {R.id.to_share, ToShareActivity.class}};
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.help_note).performClick();
        // Any scheme and host is accepted, but the help path and the appid query must be present.
        assertTrue(shadowOf(hub).getNextStartedActivity().getStringExtra("url").matches("https?://[^/]+/share/help\\?appid=.*"));
    }

    @Test
    public void myShareListsBothLevelsAndTheTeam() {
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        later(1000);
        // The mixed full-width and plain colons and the run of spaces are part of the expected
        // text.
        await(() -> text(share, R.id.team_number).equals("一级下属：1人     二级下属:1人"));
        // Tab 0 lists the first-level team and tab 1 the second level.
        RecyclerView one = list(share, 0), two = list(share, 1);
        await(() -> one.getAdapter().getItemCount() == 1 && two.getAdapter().getItemCount() == 1);
        assertTrue(row(one, 0).contains("13800000002"));
        assertTrue(row(two, 0).contains("13800000003"));
    }

    @Test
    public void revenueLoadMoreKeepsTheFirstPage() throws Exception {
        RevenueStatisticsActivity revenue = Robolectric.buildActivity(RevenueStatisticsActivity.class).setup().get();
        later(1000);
        RecyclerView rows = find(revenue.findViewById(android.R.id.content), RecyclerView.class);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(row(rows, 0).contains("13800000002") && row(rows, 0).contains("19.80"));
        // Load-more is triggered by calling the listener directly, with no drag gesture.
        loadMore(find(revenue.findViewById(android.R.id.content), SmartRefreshLayout.class));
        later(1000);
        // Still 2 after the next page, so the first page's rows are kept and not replaced by an
        // empty page.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void shareTheAppByLinkCopyWeChatAndSms() {
        ToShareActivity share = Robolectric.buildActivity(ToShareActivity.class).setup().get();
        await(() -> text(share, R.id.url_text).equals("http://api.bralevo.example/share/reg/code/A0001"));
        for (int id : new int[]{R.id.share_wechat, R.id.share_friends, R.id.share_message}) {
            android.widget.ImageView button = share.findViewById(id);    // each draws a picture with its word
            assertTrue(button.getDrawable() != null && !JobTest.texts((android.view.View) button.getParent()).isEmpty());
        }
        share.findViewById(R.id.copy_text).performClick();
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://api.bralevo.example/share/reg/code/A0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        share.findViewById(R.id.share_wechat).performClick();
        assertEquals("无法跳转到微信，请检查您是否安装了微信！", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.share_message).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://api.bralevo.example/share/reg/code/A0001"));
    }

    @Test
    public void incomeReportAndItsRows() {
        // The pool is emptied first, so any connection found after the report was opened by it.
        okhttp3.ConnectionPool pool = JobTest.<okhttp3.OkHttpClient>field(HttpUtils.class, "client", null).connectionPool();
        pool.evictAll();
        ViewReportActivity report = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        await(() -> text(report, R.id.zongyugushouru).equals("￥13.9 "));
        // okhttp's ConnectionPool keeps its connections in a delegate. Both are reached by
        // reflection to read each connection's scheme.
        for (Object c : JobTest.<Iterable<?>>field(okhttp3.internal.connection.RealConnectionPool.class, "connections", JobTest.field(okhttp3.ConnectionPool.class, "delegate", pool))) {
            assertEquals("https", ((okhttp3.Connection) c).route().address().url().scheme());    // the income figures go encrypted
        }
        // All of the report's requests went over one connection.
        assertEquals(1, pool.connectionCount());
        assertEquals("￥8.5 ", text(report, R.id.yijisuanshouru));
        assertEquals("￥5.4 ", text(report, R.id.weijiesuan));
        assertEquals("总预估收入|￥13.9 |", JobTest.texts((View) report.findViewById(R.id.zongyugushouru).getParent()));    // each figure with its caption
        assertEquals("今日结算预估收入|￥0.0 |", JobTest.texts((View) report.findViewById(R.id.jiesuanyugushouru).getParent()));    // today's order is paid, not settled
        assertEquals("今日成交预估收入|￥5.4 |", JobTest.texts((View) report.findViewById(R.id.chengjiaoyugushouru).getParent()));
        assertEquals("今日付款笔数|1 |", JobTest.texts((View) report.findViewById(R.id.fukuanbishu).getParent()));
        assertTrue(text(report, R.id.rule_description).length() > 0);
        report.findViewById(R.id.rule_description).performClick();
        assertTrue(shadowOf(report).getNextStartedActivity().getStringExtra("url").endsWith("/type/rule"));
        report.findViewById(R.id.yongjinbaobiao).performClick();
        assertEquals(CommissionRecordActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        report.findViewById(R.id.shengjijiangli).performClick();
        assertEquals(UpgradeAwardActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        report.findViewById(R.id.income_details).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        OrderDetailActivity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        later(1000);
        RecyclerView rows = find(orders.findViewById(android.R.id.content), RecyclerView.class);
        assertEquals("已付款 已结算 已失效", text(orders, com.dalvorix.lanxuntong.R.id.tv_a) + " " + text(orders, com.dalvorix.lanxuntong.R.id.tv_b)
                + " " + text(orders, com.dalvorix.lanxuntong.R.id.tv_c));    // the statuses w, a and b the tabs list
        await(() -> rows.getAdapter().getItemCount() == 1 && row(rows, 0).contains("Green tea gift box"));
        later(1000);    // the refresh header settles before the next tab's refresh can start
        // Switching to the second tab refreshes the list with that status's orders.
        orders.findViewById(com.dalvorix.lanxuntong.R.id.tv_b).performClick();
        later(1000);
        await(() -> rows.getAdapter().getItemCount() == 1 && row(rows, 0).contains("Wireless earbuds"));

        CommissionRecordActivity commission = Robolectric.buildActivity(CommissionRecordActivity.class).setup().get();
        RecyclerView crows = find(commission.findViewById(android.R.id.content), RecyclerView.class);
        await(() -> crows.getAdapter().getItemCount() == 1 && row(crows, 0).contains("5.00"));
        UpgradeAwardActivity award = Robolectric.buildActivity(UpgradeAwardActivity.class).setup().get();
        later(1000);
        RecyclerView arows = find(award.findViewById(android.R.id.content), RecyclerView.class);
        await(() -> arows.getAdapter().getItemCount() == 1 && row(arows, 0).contains("19.80"));
    }

    @Test
    public void withdrawalBindsAlipayThenWithdrawsAndBindsWeChat() {
        Intent start = new Intent(app(), CommissionWithdrawalActivity.class).putExtra("balance", "35.5");
        CommissionWithdrawalActivity draw = Robolectric.buildActivity(CommissionWithdrawalActivity.class, start).setup().get();
        // With no account bound, the button offers Alipay binding. The minimum comes from the
        // backend as 10.0.
        await(() -> text(draw, R.id.withdrawals_button).equals("绑定支付宝") && text(draw, R.id.minMoney).equals("最低提现金额为10.0元"));
        draw.findViewById(R.id.withdrawals_button).performClick();
        assertEquals(BindAlipayActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());

        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        bind.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入支付宝认证的真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.phone_number)).setText("13800000001");
        // The toast text is not checked, only that one more toast appears after the code request.
        int toasts = ShadowToast.shownToastCount();
        bind.findViewById(com.dalvorix.lanxuntong.R.id.get_code).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);    // the reply, with the tag id the bind sends
        ((EditText) bind.findViewById(com.dalvorix.lanxuntong.R.id.user_name)).setText("Zhang San");
        ((EditText) bind.findViewById(com.dalvorix.lanxuntong.R.id.alipay_acct)).setText("zs@example.com");
        ((EditText) bind.findViewById(com.dalvorix.lanxuntong.R.id.input_code)).setText(Backend.code("13800000001"));
        // Name, account and the backend's code for this number are all filled in, so the bind
        // succeeds and the screen finishes.
        bind.findViewById(R.id.submit_btn).performClick();
        await(bind::isFinishing);

        // A fresh screen with the same intent, so the bound account is read back from the backend.
        CommissionWithdrawalActivity again = Robolectric.buildActivity(CommissionWithdrawalActivity.class, start).setup().get();
        await(() -> text(again, R.id.withdrawals_button).equals("立即提现"));
        assertEquals("Zhang San", text(again, R.id.alipay_name));
        assertEquals("zs@example.com", text(again, R.id.alipay_acct));
        ((EditText) again.findViewById(R.id.input_money)).setText("5");
        again.findViewById(R.id.withdrawals_button).performClick();
        // 5 is below the minimum of 10 and is refused before any request.
        await(() -> "最低提现金额为10元".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) again.findViewById(R.id.input_money)).setText("20");
        again.findViewById(R.id.withdrawals_button).performClick();
        await(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // 35.5 minus the 20 withdrawn leaves 15.50 on the backend.
        assertTrue(Backend.state().contains("\"commission\":\"15.50\""));

        // WeChat answers the authorisation to its callback screen with a code (as after wxLogin)
        PreferenceUtils.setPrefString(again, "weChatType", "bind");
        // The response is handed to the callback screen's onResp as the WeChat SDK would hand it.
        // The "bind" type set just above routes it to binding.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "code1234";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The bound nickname must reach the withdrawal screen that is still open.
        await(() -> text(again, R.id.wx_nickname).equals("微信用户1234"));
    }

    @Test
    public void upgradeChoosesAGradeAndPaysUnpaid() {
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals("请选择等级", ((TextView) up.findViewById(R.id.grade_text)).getHint().toString());    // the way to choose
        // Upgrading with no grade chosen is refused with the same text as the hint.
        up.findViewById(com.dalvorix.lanxuntong.R.id.upgrade_btn).performClick();
        assertEquals("请选择等级", ShadowToast.getTextOfLatestToast());
        ListView[] shown = new ListView[1];
        // Clicks the grade row until a shown dialog holds the grade list with both grades loaded.
        await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.grade_choice_list_view) != null) shown[0] = d.findViewById(R.id.grade_choice_list_view);
            }
            if (shown[0] == null) up.findViewById(R.id.grade_layout).performClick();    // no dialog until the grades have loaded
            return shown[0] != null && shown[0].getAdapter().getCount() == 2;
        });
        ListView grades = shown[0];
        // Position 1 is the second of the two grades.
        grades.performItemClick(null, 1, 1);
        assertEquals("Gold member", text(up, R.id.grade_text));
        assertEquals("20% commission", text(up, R.id.upgrade_equity));
        up.findViewById(com.dalvorix.lanxuntong.R.id.upgrade_btn).performClick();
        // Payment fails here, but the order is already recorded as unpaid.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.state().contains("\"status\":\"unpaid\""));
        assertEquals("升级规则", text(up, R.id.upgrade_rules));    // the title of the page it opens
        up.findViewById(R.id.upgrade_rules).performClick();
        assertEquals("升级规则", shadowOf(up).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void rechargeCentrePicksAContactAndPaysUnpaid() {
        // Registered under the contacts authority, so the screen's contact query reaches the rows
        // added below.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        // Numbers are written with spaces, with dashes and plain. The one picked later must come
        // back as digits only.
        DialJobsTest.contact(app(), "王芳", "139 0000 0001");
        DialJobsTest.contact(app(), "李雷", "139-0000-0002");
        DialJobsTest.contact(app(), "赵敏", "13900000003");
        DialJobsTest.contact(app(), "王小明", "13900000004");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ChoiceContactsActivity pick = Robolectric.buildActivity(ChoiceContactsActivity.class).setup().get();
        later(1000);
        ListView contacts = pick.findViewById(R.id.contactListView);
        await(() -> contacts.getAdapter().getCount() == 4);
        JobTest.layOut(pick);    // rows full width; the second W row has no letter header
        for (int i = 0; i < contacts.getChildCount(); i++) assertEquals(contacts.getWidth(), contacts.getChildAt(i).getWidth());
        // Sorted by letter the rows are L, W, W, Z, so position 2 is the second W row.
        View second = contacts.getAdapter().getView(2, null, contacts);
        assertEquals(View.GONE, ((View) second.findViewById(R.id.catalog).getParent()).getVisibility());
        ((EditText) pick.findViewById(R.id.filter_edit)).setText("li");
        await(() -> contacts.getAdapter().getCount() == 1);
        ((EditText) pick.findViewById(R.id.filter_edit)).setText("");
        await(() -> contacts.getAdapter().getCount() == 4);
        SideBar bar = pick.findViewById(R.id.sideBar);
        // Z moves the list to position 3, the first Z row.
        touch(bar, "Z");
        assertEquals(3, contacts.getSelectedItemPosition());
        touch(bar, "Q");    // no contact under Q: the list stays where it is
        assertEquals(3, contacts.getSelectedItemPosition());
        pick.findViewById(R.id.right_layout).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        DialJobsTest.contact(app(), "赵云", "13900000005");    // reloaded after the first search: the search finds the new contact
        SmartRefreshLayout refresh = pick.findViewById(R.id.mail_list_refresh_layout);
        until(() -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);    // a pull once the first load has settled
        refresh.autoRefresh();
        later(1000);
        await(() -> contacts.getAdapter().getCount() == 5);
        ((EditText) pick.findViewById(R.id.filter_edit)).setText("赵");
        await(() -> contacts.getAdapter().getCount() == 2);
        ((EditText) pick.findViewById(R.id.filter_edit)).setText("");
        await(() -> contacts.getAdapter().getCount() == 5);
        // Position 0 after sorting is the L contact. Its "139-0000-0002" comes back as
        // 13900000002.
        contacts.performItemClick(null, 0, 0);
        pick.findViewById(R.id.right_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("13900000002", picked.getStringExtra("number"));

        VoucherCenterActivity centre = Robolectric.buildActivity(VoucherCenterActivity.class).setup().get();
        RecyclerView amounts = centre.findViewById(R.id.voucher_grid);
        await(() -> amounts.getAdapter().getItemCount() == 3);
        centre.findViewById(R.id.voucher_contacts).performClick();
        // The picked contact is fed back as the result of the screen the centre started.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("13900000002", text(centre, R.id.voucher_number));
        centre.findViewById(R.id.voucher_pay).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Payment fails, but the order with the chosen number is stored.
        assertTrue(Backend.state().contains("\"number\":\"13900000002\""));
    }

    @Test
    public void myCouponsListAndShowTheCode() {
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.screen_list);
        await(() -> coupon(list) >= 0);
        list.performItemClick(null, coupon(list) + list.getHeaderViewsCount(), 0);
        String detail = shadowOf(alert("券码：")).getMessage().toString();
        assertTrue(detail, detail.contains("Free drink") && detail.contains("Corner Market") && detail.contains("券码：C2001"));
    }

    // ---------------------------------------------------------------- helpers

    /** The list position of the first coupon row (the list has its own header and footer rows). */
    private static int coupon(ListView list) {
        // Coupon items are maps. Any other item is not a coupon row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof java.util.Map) return i;
        }
        // -1 while no coupon has loaded, which keeps the await above waiting.
        return -1;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The gallery answers the pick the screen started with a small picture. */
    private static void pickPicture(Activity a) throws Exception {
        // nanoTime makes a new file for every pick, so two picks in one test never share a file.
        File f = new File(a.getCacheDir(), "picked" + System.nanoTime() + ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // The screen must have started a GET_CONTENT pick for a result. The answer goes back to
        // that same request.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** The user pushes the list up for the next page. */
    private static void loadMore(SmartRefreshLayout layout) throws Exception {
        // Reflection on the layout's own listener stands in for the gesture, which needs no
        // layout.
        JobTest.<com.scwang.smart.refresh.layout.listener.OnLoadMoreListener>field(SmartRefreshLayout.class, "mLoadMoreListener", layout).onLoadMore(layout);
        later(500);
    }

    /** A finger on the side bar's letter, then lifted. */
    private static void touch(SideBar bar, String letter) {
        // Aims at the middle of the letter's band. With 27 letters on a 540-pixel bar, index 2
        // gives 2.5 × 20 = 50.
        float y = (java.util.Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        // Down then up at the same point. x is 1, inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
    }

    /** The list of the n-th MyShareFragment tab. */
    private static RecyclerView list(FragmentActivity a, int n) {
        int i = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // i counts only MyShareFragment tabs, so n is the n-th of them in the manager's order.
            if (f instanceof com.brivotra.fragment.MyShareFragment && i++ == n) {
                RecyclerView rv = find(f.getView(), RecyclerView.class);
                assertNotNull(rv);
                return rv;
            }
        }
        // Fewer MyShareFragment tabs than n + 1 fails the test here.
        throw new AssertionError("no tab " + n);
    }
}
