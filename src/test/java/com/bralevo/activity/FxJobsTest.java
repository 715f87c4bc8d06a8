package com.bralevo.activity;

import static com.bralevo.JobTest.started;
import static com.bralevo.JobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.cache.UserDataCache;
import com.braratra.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** Distribution, withdrawals and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FxJobsTest {

    @Before
    public void setUp() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    @Test
    public void distributionCentreShowsTheShareBalanceAndOpensEachEntry() {
        FxActicity a = Robolectric.buildActivity(FxActicity.class).setup().get();
        // The share balance of ¥35.50 is the starting figure used by the withdrawal test as well.
        JobTest.await(() -> "¥35.50".equals(text(a, R.id.money)));
        AdapterView<?> grid = a.findViewById(R.id.gridview);
        // The order matches the grid positions; the last two entries both open web pages.
        Class<?>[] next = {FxListAcitvity.class, MyShareGroupAcitity.class, WithdrawalActivity.class, FxShareActivity.class,
                WebViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < next.length; i++) {
            // A fresh item view is passed in, and both the position and the id equal i.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent in = started(a);
            assertEquals(next[i].getName(), in.getComponent().getClassName());
            // The payment page URL carries the signed-in username.
            if (i == 4) assertTrue(in.getStringExtra("url").contains("/share/payment?username=13800000001&imei="));
        }
        a.findViewById(R.id.btWithdrawal).performClick();
        assertEquals(WithdrawalActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void earningsLogListsTheShareRewardsAndRefreshes() {
        FxListAcitvity a = Robolectric.buildActivity(FxListAcitvity.class).setup().get();
        ListView list = a.findViewById(R.id.listFx);
        JobTest.await(() -> list.getAdapter().getCount() == 1);
        TextView user = list.getAdapter().getView(0, null, list).findViewById(R.id.tvUser);
        assertEquals("13800000002", user.getText().toString());
        Map<String, String> card = new HashMap<>();    // the referred user recharges: a new share reward
        card.put("username", "13800000002");
        card.put("cardname", "8800000001");
        card.put("cardpass", "111111");
        boolean[] paid = {false};
        // The recharge goes straight through HTTP, and errcode 0 marks success.
        HttpRequest.getSingle().post("apisc/payment", card, String.class, r -> paid[0] = r.errcode == 0);
        JobTest.await(() -> paid[0]);
        // The log is only read again when the list is pulled to refresh, so this is what takes it
        // from 1 row to 2.
        pull(list);
        JobTest.await(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void promoteShowsTheLinkCopiesItAndOpensTheWeChatShare() {
        FxShareActivity a = Robolectric.buildActivity(FxShareActivity.class).setup().get();
        String url = "http://api.bralevo.example/share/reg/code/A0001";
        JobTest.await(() -> url.equals(text(a, R.id.shareUrl)));
        a.findViewById(R.id.fx_copy).performClick();
        assertEquals(url, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        a.findViewById(R.id.fx_share).performClick();    // no WeChat config cached yet: it is fetched first
        Intent[] share = new Intent[1];
        // Assigning inside the lambda needs an array holder, since a lambda cannot assign to a
        // local variable.
        JobTest.await(() -> (share[0] = started(a)) != null);
        assertEquals(url, share[0].getStringExtra("url"));
        a.findViewById(R.id.fx_share).performClick();    // now cached: opens at once
        assertEquals(ShareActivity.class.getName(), started(a).getComponent().getClassName());
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, share[0]).setup().get();
        s.findViewById(R.id.share_wechat).performClick();
        assertEquals("无法跳转到微信，请检查您是否安装了微信！", ShadowToast.getTextOfLatestToast());

        UserDataCache.getSingle().setPassword("wrong");    // the link does not come: share has nothing to open
        FxShareActivity b = Robolectric.buildActivity(FxShareActivity.class).setup().get();
        // Waiting until the loading dialog closes means the failed link request has finished.
        JobTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        b.findViewById(R.id.fx_share).performClick();
        assertEquals(null, started(b));
    }

    @Test
    public void teamListsTheMembersWhoJoinedThroughTheShare() {
        MyShareGroupAcitity a = Robolectric.buildActivity(MyShareGroupAcitity.class).setup().get();
        ListView list = a.findViewById(R.id.screen_list);
        JobTest.await(() -> list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("13800000002", name.getText().toString());
        assertFalse(a.findViewById(R.id.screen_empty).isShown());
    }

    @Test
    public void withdrawalAccountsAreAddedEditedAndDeletedAfterAConfirm() {
        ActivityController<RecomdSetActivity> c = Robolectric.buildActivity(RecomdSetActivity.class).setup();
        RecomdSetActivity a = c.get();
        ListView list = a.findViewById(R.id.lv_account);
        JobTest.await(() -> list.getAdapter().getCount() == 1);
        a.findViewById(R.id.rl_add_alipay).performClick();
        BankEditActivity add = Robolectric.buildActivity(AlipayEditActivity.class, started(a)).setup().get();
        add.findViewById(R.id.edit_save).performClick();
        assertEquals("请填写完整的账户信息", ShadowToast.getTextOfLatestToast());
        save(add, "Li Si", "lisi@example.com");
        // Pausing and resuming the screen reloads the account list, which now includes the new
        // account.
        c.pause().resume();
        JobTest.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);    // the newest first: the Alipay account
        Intent edit = started(a);
        assertEquals(AlipayEditActivity.class.getName(), edit.getComponent().getClassName());
        save(Robolectric.buildActivity(AlipayEditActivity.class, edit).setup().get(), "Li Si", "lisi@example.org");
        // Editing replaces the stored address rather than adding a second one.
        assertTrue(Backend.state().contains("lisi@example.org") && !Backend.state().contains("lisi@example.com"));
        list.performItemClick(null, 1, 1);
        assertEquals(BankEditActivity.class.getName(), started(a).getComponent().getClassName());
        // Position 1 is the bank account belonging to Zhang San.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("是否删除Zhang San？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the success toast and the shorter list are needed before the backend is checked.
        JobTest.await(() -> "删除成功。".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
        assertFalse(Backend.state().contains("Zhang San"));
    }

    @Test
    public void withdrawChecksTheAmountAndTheLogShowsIt() {
        WithdrawalActivity a = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        JobTest.await(() -> "提现账户：Zhang San 6222000000000001".equals(text(a, R.id.withdrawal_account)));
        a.findViewById(R.id.withdrawal_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(a, "5", "最低提现金额为10元");
        // From ¥35.50, withdrawing 20 leaves ¥15.50; 5 is refused for being below the minimum of
        // 10.
        withdraw(a, "20", "提现申请已提交");
        JobTest.await(() -> "可提现金额：¥15.50".equals(text(a, R.id.withdrawal_balance)));
        a.findViewById(R.id.right_title).performClick();
        WithdrawalLogActivity log = Robolectric.buildActivity(WithdrawalLogActivity.class, started(a)).setup().get();
        ListView list = log.findViewById(R.id.listFx);
        JobTest.await(() -> list.getAdapter().getCount() == 1);
        // The log shows the amount with two decimals.
        assertEquals("20.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvMoney)).getText().toString());

        RecomdSetActivity accounts = Robolectric.buildActivity(RecomdSetActivity.class).setup().get();
        accounts.findViewById(R.id.right_title).performClick();
        Activity mine = Robolectric.buildActivity(MyWithdrawalActivity.class, started(accounts)).setup().get();
        mine.findViewById(R.id.withdrawal_account).performClick();    // back to the account list
        assertTrue(mine.isFinishing());
    }

    private static void save(BankEditActivity e, String account, String card) {
        ((EditText) e.findViewById(R.id.edit_bank_account)).setText(account);
        ((EditText) e.findViewById(R.id.edit_bank_card)).setText(card);
        e.findViewById(R.id.edit_save).performClick();
        // The edit screen finishes only after the save succeeds, so waiting for this covers the
        // request.
        JobTest.await(e::isFinishing);
    }

    private static void withdraw(WithdrawalActivity a, String money, String reply) {
        ((EditText) a.findViewById(R.id.withdrawal_money)).setText(money);
        a.findViewById(R.id.withdrawal_submit).performClick();
        JobTest.await(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the list down far enough to refresh. */
    private static void pull(ListView list) {
        // All events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        // The finger stays at x 50 and travels 890 px downward, from y 10 to y 900.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }
}
