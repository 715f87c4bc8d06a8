package com.bralevo.activity;

import static com.bralevo.fragment.DialJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.contact.TabContactActivity;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.DialJobsTest;
import com.bralevo.util.CallUtil;
import com.bralevo.util.SharePreferce;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import stubserver.Backend;

/** The legacy dialer screens: CallActivity, CallogTabActivity, CallSettingActivity, TabContactActivity, CountDownActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialerScreensJobsTest {

    private Application app;

    /**
     * Each test gets the reset backend, the same signed-in user, and the phone's contacts and call
     * log from DialJobsTest.fillPhone.
     */
    @Before
    public void setUp() {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        JobTest.signIn("13800000001");
        DialJobsTest.fillPhone(app);
    }

    /**
     * Reads starts made through the application, so activities started from any screen are seen.
     */
    private Intent next() {
        return DialJobsTest.started(app);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The contacts tab loads the phone's contacts (a page of them, which CallActivity's search also reads). */
    private TabContactActivity contactsTab() {
        // Four rows: the service row plus three contacts.
        TabContactActivity tab = Robolectric.buildActivity(TabContactActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.country_lvcountry);
        JobTest.await(() -> list.getAdapter().getCount() == 4);
        return tab;
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")    // a phone's screen, where the whole window fits
    public void callActivityKeypadSearchLogAndAddContact() {
        // Loaded first, because CallActivity's search reads the contacts this tab loads.
        contactsTab();
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class).setup();
        CallActivity call = screen.get();
        assertEquals("Bralevo", ((TextView) call.findViewById(R.id.title_text)).getText().toString());
        GridView keys = call.findViewById(R.id.gv_dia);
        JobTest.layOut(call);    // as drawn: the twelve keys laid out
        // Keys by position: taps at 0, 2, 8 and 10 type "1390".
        assertEquals(12, keys.getChildCount());
        EditText number = call.findViewById(R.id.edite_text);
        ListView found = call.findViewById(R.id.lv_call_contacts);
        assertEquals(View.GONE, number.getVisibility());    // as the empty field has them
        assertEquals(View.GONE, found.getVisibility());
        // With an empty number, a toast is shown and no call is placed.
        call.findViewById(R.id.bt_call).performClick();
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        tap(keys, 0);
        tap(keys, 2);
        tap(keys, 8);
        tap(keys, 10);
        assertEquals("1390", number.getText().toString());
        // The search results are posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.getAdapter().getCount());
        JobTest.layOut(call);    // the results in the hidden banner's place
        // The results take the place and size of the banner, which is hidden while a number is
        // typed.
        assertEquals(call.findViewById(R.id.ad_view).getTop(), found.getTop());
        assertEquals(call.findViewById(R.id.ad_view).getHeight(), found.getHeight());
        // A click deletes the last digit, and a long click clears the field.
        call.findViewById(R.id.bt_delete).performClick();
        assertEquals("139", number.getText().toString());
        call.findViewById(R.id.bt_delete).performLongClick();
        assertEquals("", number.getText().toString());

        ListView log = call.findViewById(R.id.screen_tab_history_listView);
        // Rows are grouped by number, with the count of calls in parentheses.
        assertEquals(2, log.getAdapter().getCount());
        View zoe = log.getAdapter().getView(0, null, log);
        assertEquals("Zoe Zhang", text(zoe, R.id.nickname));
        assertEquals("13900000011 (2)", text(zoe, R.id.phone));
        assertEquals(View.GONE, zoe.findViewById(R.id.callog_addcontact).getVisibility());
        View unknown = log.getAdapter().getView(1, null, log);
        assertEquals("未知", text(unknown, R.id.nickname));
        unknown.findViewById(R.id.callog_addcontact).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.addcontact_edtName)).setText("Dan Stranger");
        add.findViewById(R.id.addcontact_sure).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new contact gets the unknown row's number.
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, Phone.DISPLAY_NAME + "=?",
                new String[]{"Dan Stranger"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("13700000033", c.getString(c.getColumnIndex(Phone.NUMBER)));
        }

        tap(log, 0);
        Intent placed = next();
        assertEquals(CallBackActivity.class.getName(), placed.getComponent().getClassName());
        assertEquals("13900000011", placed.getStringExtra(CallBackActivity.KEY_PHONENUMBER));
        // Destroying the screen unregisters its call-log observer.
        screen.destroy();    // the call log is no longer watched for it
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
    }

    @Test
    public void callActivityBannersAndBalanceDialog() {
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        ViewPager pager = findPager(call.findViewById(R.id.ad_view));
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick(); // the first page

        Intent web = next();
        assertEquals("商家推荐", web.getStringExtra("title"));
        assertEquals("http://api.bralevo.example/sync/activity/id/1", web.getStringExtra("url"));

        View account = call.findViewById(R.id.tvAccount);    // its own entry with its word, not the banner's frame
        assertTrue(account instanceof TextView && ((TextView) account).getText().length() > 0);
        account.performClick();
        // Waits until the latest alert holds tvBalance, since a loading alert can come first.
        JobTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvBalance) != null);
        AlertDialog balance = ShadowAlertDialog.getLatestAlertDialog();
        // Read from the dialog's own tree, because the activity also has a tvAccount view.
        assertEquals("账户：13800000001", text(balance.getWindow().getDecorView(), R.id.tvAccount));
        assertTrue(text(balance.getWindow().getDecorView(), R.id.tvBalance).startsWith("余额："));
        balance.findViewById(R.id.btnRecharge).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void recentCallsTabCallsAndClearsTheLog() {
        CallogTabActivity tab = Robolectric.buildActivity(CallogTabActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.screen_tab_history_listView);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: after a call to 13700000033 its row moves to position 0 and its count goes
        // from 1 to 2.
        assertEquals("13700000033 (1)", text(list.getAdapter().getView(1, null, list), R.id.phone));
        tap(list, 1);
        assertEquals("13700000033", next().getStringExtra(CallBackActivity.KEY_PHONENUMBER));
        shadowOf(Looper.getMainLooper()).idle(); // the placed call went into the log
        assertEquals("13700000033 (2)", text(list.getAdapter().getView(0, null, list), R.id.phone));

        tab.findViewById(R.id.right_title).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除所有通话记录？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void callSettingSavesTheModeAndCallsStillGoByCallBack() {
        CallSettingActivity setting = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        setting.findViewById(R.id.radio_yourself_choice).performClick();
        // The saved call_type values are 3 for the choice mode and 1 for direct.
        assertEquals(3, SharePreferce.getInstance(app).getInt("call_type"));
        setting.findViewById(R.id.radio_default_direct).performClick();
        assertEquals(1, SharePreferce.getInstance(app).getInt("call_type"));
        // with no VoIP module (ModuleManager's empty one) the saved mode gives way to the server call-back
        LinphoneHelper.call(setting.findViewById(R.id.rg_calltype), "13900000011", "Zoe Zhang");
        assertEquals(CallBackActivity.class.getName(), next().getComponent().getClassName());
        CallSettingActivity again = Robolectric.buildActivity(CallSettingActivity.class).setup().get();
        // A new screen restores the saved mode.
        assertEquals(R.id.radio_default_direct, ((RadioGroup) again.findViewById(R.id.rg_calltype)).getCheckedRadioButtonId());
    }

    @Test
    public void contactsTabServiceRowFirstFilterAndRefresh() {
        TabContactActivity tab = contactsTab();
        ListView list = tab.findViewById(R.id.country_lvcountry);
        String[] names = {"Bralevo service", "Alice Wang", "Bob Li", "Zoe Zhang"};
        for (int i = 0; i < names.length; i++) {
            // The service row comes first, then the contacts by name.
            assertEquals(names[i], ((ContactInfo) list.getAdapter().getItem(i)).name);
        }
        tap(list, 0);
        Intent dial = next();
        // The service row dials directly. Contact rows go through CallBackActivity.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        tap(list, 3);
        assertEquals("13900000011", next().getStringExtra(CallBackActivity.KEY_PHONENUMBER));

        ((EditText) tab.findViewById(R.id.filter_edit)).setText("zoe");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) tab.findViewById(R.id.filter_edit)).setText("");
        shadowOf(Looper.getMainLooper()).idle();

        // Added after the tab loaded, so only the refresh below picks it up.
        DialJobsTest.contact(app, "Anna Chen", "13600000044");
        tab.findViewById(R.id.right_title).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.progress).getVisibility());
        // Five rows: the service row plus four contacts.
        JobTest.await(() -> list.getAdapter().getCount() == 5);
        ((EditText) tab.findViewById(R.id.filter_edit)).setText("anna");    // the search reads the new list
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) tab.findViewById(R.id.filter_edit)).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
        // measure(0, 0) measures unspecified in both directions.
        first.measure(0, 0);
        second.measure(0, 0);
        assertTrue(first.findViewById(R.id.catalog).getMeasuredHeight() > 0 && "A".equals(text(first, R.id.catalog)));    // the group's letter header
        // Rows 1 and 2 are now Alice Wang and Anna Chen. Only the first row of the "A" group shows
        // the letter.
        assertEquals(0, second.findViewById(R.id.catalog).getMeasuredHeight());    // and none on its next row
        assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void contactsTabWithoutAServiceRow() {
        // With no app section, the list has no service row and shows three contacts.
        UserDataCache.getSingle().getUserInfo().app = null;    // user info with no app section
        TabContactActivity tab = Robolectric.buildActivity(TabContactActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.country_lvcountry);
        JobTest.await(() -> list.getAdapter().getCount() == 3);
        tap(list, 0);
        assertEquals(CallBackActivity.class.getName(), next().getComponent().getClassName());
        // The login-data broadcast reloads the list, still without a service row.
        app.sendBroadcast(new Intent("update_login_data"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alice Wang", ((ContactInfo) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void callSwitchesToggleAndShortNumbersStayWhole() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each switch flips the current state, so two calls restore it.
        CallUtil.callMuteSwitch(app);
        CallUtil.callSpeakerSwitch(app);
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        CallUtil.callMuteSwitch(app);
        CallUtil.callSpeakerSwitch(app);
        assertFalse(audio.isMicrophoneMute() || audio.isSpeakerphoneOn());
        // Eleven digits: the middle four are masked. Shorter numbers come back whole.
        assertEquals("138****0001", CallUtil.hidePhoneNumber("13800000001"));
        assertEquals("10086", CallUtil.hidePhoneNumber("10086"));
        assertFalse(CallUtil.isSystemPhoneCall(null));    // a withheld number
    }

    private static String status(CallBackActivity call) {
        TextView status = call.findViewById(R.id.textViewStatus);
        return status.getText().toString();
    }

    @Test
    public void callBackShowsWhyItWasRefused() {
        Intent shortNumber = new Intent(app, CallBackActivity.class).putExtra(CallBackActivity.KEY_PHONENUMBER, "10086");
        // "10086" is refused before any request, and the screen finishes.
        CallBackActivity refused = Robolectric.buildActivity(CallBackActivity.class, shortNumber).setup().get();
        assertEquals("号码不正确。", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // The spaces are ignored, so this still matches the user's own number.
        Intent self = new Intent(app, CallBackActivity.class).putExtra(CallBackActivity.KEY_PHONENUMBER, "138 0000 0001");
        CallBackActivity own = Robolectric.buildActivity(CallBackActivity.class, self).setup().get();
        JobTest.await(() -> "不能呼叫自己的号码".equals(status(own)));

        // Signing in again replaces the current user.
        JobTest.signIn("13800000003"); // no balance left, membership expired
        // With the +86 prefix, the number still matches the contact Zoe Zhang.
        Intent zoe = new Intent(app, CallBackActivity.class).putExtra(CallBackActivity.KEY_PHONENUMBER, "+8613900000011");
        CallBackActivity broke = Robolectric.buildActivity(CallBackActivity.class, zoe).setup().get();
        assertEquals("Zoe Zhang", text(broke.getWindow().getDecorView(), R.id.name));
        JobTest.await(() -> "余额不足，请充值后再拨打".equals(status(broke)));
        // The refused call leaves no callee in the backend's state.
        assertTrue(!Backend.state().contains("\"callee\""));
    }

    @Test
    public void callBackToneBuffersWithoutHoldingTheScreen() {
        String tone = UserDataCache.getSingle().getUserInfo().app.callback_tones;
        // The tone is 60 seconds long and takes 3000 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(60000, 3000));
        long before = SystemClock.uptimeMillis();
        Intent zoe = new Intent(app, CallBackActivity.class).putExtra(CallBackActivity.KEY_PHONENUMBER, "13900000011");
        ActivityController<CallBackActivity> first = Robolectric.buildActivity(CallBackActivity.class, zoe).setup();
        // Setup returns before preparation ends, so the tone does not block the screen.
        assertTrue(SystemClock.uptimeMillis() - before < 3000);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(first.get().mediaPlayer.isPlaying());
        first.destroy();

        CallBackActivity again = Robolectric.buildActivity(CallBackActivity.class, zoe).setup().get();
        JobTest.await(() -> "回拨成功，请注意接听来电".equals(status(again)));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing comes before the 3000 ms preparation ends, and the tone must not start after
        // it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "4000000000");    // rings before the tone is buffered
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertFalse(again.mediaPlayer.isPlaying());
    }

    @Test
    public void countdownRuns() {
        CountDownActivity count = Robolectric.buildActivity(CountDownActivity.class).setup().get();
        CountdownView view = count.findViewById(R.id.count_down_view);
        long first = view.getRemainTime();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // 3000 ms of looper time should take at least 2000 ms off the countdown.
        assertTrue(first - view.getRemainTime() >= 2000);
    }
}
