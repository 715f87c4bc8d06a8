package com.bralevo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.CallBackActivity;
import com.bralevo.activity.DialActivity;
import com.bralevo.data.cache.AppCache;
import com.bralevo.service.T9Service;
import com.braratra.activity.WebViewActivity;

import hostproviders.CallLogProvider;
import hostproviders.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


import stubserver.Backend;

/** The dial tab (DialRootFragment with CallRecordFragment and MailListFragment) and placing calls. */
@RunWith(RobolectricTestRunner.class)
public class DialJobsTest {

    private Application app;
    private DialActivity activity;

    @Before
    public void setUp() {
        // Each test gets fresh backend data and a phone with the same contacts and call log.
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        JobTest.signIn("13800000001");
        fillPhone(app);
    }

    /** The next activity the app started, past the permission requests signing in makes. */
    public static Intent started(Application app) {
        // Signing in asks for permissions, and those requests show up as started activities. They
        // are skipped until a real one appears, or null if there is none.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** The phone of a signed-in user: three contacts, a call log, the permissions granted. */
    public static void fillPhone(Application app) {
        // The providers are registered first so the inserts below reach them.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        contact(app, "Zoe Zhang", "13900000011");
        // Alice's number is stored with spaces. The "139" keypad search and the offline dial of
        // 13900000022 still have to find it.
        contact(app, "Alice Wang", "139 0000 0022");
        contact(app, "Bob Li", "13700000033");
        // Zoe has two calls (3 h and 1 h ago) and Bob, with no cached name, one (2 h ago). Grouped
        // by number, Zoe's row is newest with a count of 2 and Bob's is second.
        long now = System.currentTimeMillis();
        callLog(app, "13900000011", "Zoe Zhang", CallLog.Calls.OUTGOING_TYPE, now - 3 * 3600_000);
        callLog(app, "13700000033", null, CallLog.Calls.INCOMING_TYPE, now - 2 * 3600_000);
        callLog(app, "13900000011", "Zoe Zhang", CallLog.Calls.MISSED_TYPE, now - 3600_000);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // Overlay permission is granted so the prompt only appears in the test that turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        // An empty area code makes short numbers ask for one instead of calling.
        AppCache.getSingle().setAreaCode("");
    }

    /** A contact as the phone's contacts app stores it: a raw contact, its name row and its number row. */
    public static void contact(Context context, String name, String number) {
        ContentResolver resolver = context.getContentResolver();
        // The name row and the number row both hang off this raw contact id.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    public static void callLog(Context context, String number, String name, int type, long date) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, 30);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    public static void tap(AdapterView<?> list, int position) {
        // A fresh item view is built for the click, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Fragment child(String tag) {
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        return root.getChildFragmentManager().findFragmentByTag(tag);
    }

    private View calls() {
        return child("callRecordFragment").requireView();
    }

    private void open() {
        activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        // The dial tab adds its child fragments after setup, so this waits for them.
        JobTest.await(() -> child("callRecordFragment") != null);
    }

    /** Opens the contacts tab, which loads the phone's contacts, and waits for them. */
    private View openContacts() {
        activity.findViewById(R.id.mailTextView).performClick();
        // The contacts load in the background and announce their end with this toast.
        JobTest.await(() -> "联系人加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        return child("contactFragment").requireView();
    }

    /** Places a call the user started and returns the screen that took it (CallBackActivity). */
    private CallBackActivity callBack() {
        // The call screen is built from the intent the app started, so the test sees what the user
        // would see.
        Intent next = started(app);
        assertEquals(CallBackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CallBackActivity.class, next).setup().get();
    }

    @Test
    public void dialTabSwitchesTabsAndAsksForTheOverlayPermission() {
        // Set before opening, so the prompt appears during setup.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        Dialog prompt = null;
        // Keeps the last CustomDialog among those shown. Other dialogs may also be open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            prompt = d instanceof com.bralevo.lib.custom.CustomDialog ? d : prompt;
        }
        assertEquals("通话需要开启悬浮窗权限", ((TextView) prompt.findViewById(R.id.contentText)).getText().toString());
        prompt.findViewById(R.id.confirmBtn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        openContacts();
        activity.findViewById(R.id.mailTextView).performClick();    // the header of the page that shows
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(child("callRecordFragment").isHidden());
        assertFalse(child("contactFragment").isHidden());
        // Clicking the shown tab's header again must not toggle it away.
        activity.findViewById(R.id.callTextView).performClick();
        activity.findViewById(R.id.callTextView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(child("callRecordFragment").isHidden());
        assertTrue(child("contactFragment").isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callLineView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mailLineView).getVisibility());
    }

    @Test
    public void theMainScreensFirstTabIsTheDialTab() {
        com.main.activity.MainActivity main = Robolectric.buildActivity(com.main.activity.MainActivity.class).setup().get();
        main.findViewById(R.id.bottomOneLayout).performClick();
        JobTest.await(() -> CallRecordFragment.callRecordFragment != null
                && CallRecordFragment.callRecordFragment.getActivity() == main
                && CallRecordFragment.callRecordFragment.isResumed());
        assertEquals(2, ((ListView) CallRecordFragment.callRecordFragment.requireView()
                .findViewById(R.id.call_record_list)).getAdapter().getCount());
    }

    @Test
    public void keypadBuildsTheNumberAndSearchesContacts() {
        contact(app, "张伟", "13500000055");
        open(); // the dial tab loads the contacts its search reads
        // Four contacts: the three from fillPhone plus 张伟.
        JobTest.await(() -> T9Service.getInstance().getContactListAll().size() == 4);
        GridView keys = calls().findViewById(R.id.gv_dia);
        EditText number = calls().findViewById(R.id.number_show);
        ListView found = calls().findViewById(R.id.lv_call_contacts);
        assertEquals(View.GONE, found.getVisibility());    // as the empty field has them
        assertEquals(View.GONE, number.getVisibility());

        // Keypad cells: 0–8 are digits 1–9, 10 is 0, 12 pastes, 13 calls and 14 deletes. Example:
        // cells 0, 2, 8 type "139".
        tap(keys, 13); // call with nothing typed
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        tap(keys, 0);
        tap(keys, 2);
        tap(keys, 8);
        assertEquals("139", number.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(2, found.getAdapter().getCount()); // Zoe and Alice have 139 numbers
        JobTest.layOut(activity);    // the results in the banner's place, all of it
        // The results take the banner's full height.
        assertEquals(calls().findViewById(R.id.call_record_ad_layout).getHeight(), found.getHeight());
        tap(keys, 14);
        assertEquals("13", number.getText().toString());
        tap(keys, 14);
        tap(keys, 14);
        // Once the field is empty again, the banner comes back.
        assertEquals("", number.getText().toString());
        assertEquals(View.VISIBLE, calls().findViewById(R.id.banner_layout).getVisibility());

        tap(keys, 8); // 9 = WXYZ: Zoe Zhang's initials and 张伟's (ZHANG WEI)
        tap(keys, 8);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, found.getAdapter().getCount());
        tap(keys, 14);
        tap(keys, 3); // 94: only 张伟's whole pinyin
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("张伟", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.t9_name)).getText().toString());
        tap(keys, 14);
        tap(keys, 14);

        tap(keys, 1); // 2 = ABC: Alice and Bob by their names' keypad letters
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, found.getAdapter().getCount());

        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(new ClipData("p", new String[]{"image/png"}, new ClipData.Item(android.net.Uri.parse("content://media/1"))));
        tap(keys, 12);    // a picture pastes nothing
        assertEquals("2", number.getText().toString());
        clip.setPrimaryClip(ClipData.newPlainText("n", "13700000033"));
        tap(keys, 12);
        assertEquals("13700000033", number.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getCount());
        // Tapping a result places the call and clears the typed number.
        tap(found, 0);
        CallBackActivity call = callBack();
        assertEquals("13700000033", ((TextView) call.findViewById(R.id.call_phonenum)).getText().toString());
        assertEquals("", number.getText().toString());
    }

    @Test
    public void placingACallGoesByServerCallBack() {
        open();
        GridView keys = calls().findViewById(R.id.gv_dia);
        JobTest.layOut(activity);    // as drawn: every key laid out, the call cell with its key
        // Fifteen cells: every key, including the call cell.
        assertEquals(15, keys.getChildCount());
        View callKey = keys.getChildAt(13).findViewById(R.id.iv_call);
        assertTrue(callKey.isShown() && callKey.getHeight() > 0 && ((android.widget.ImageView) callKey).getDrawable() != null);
        for (int k : new int[]{0, 2, 8, 10, 10, 10, 10, 10, 10, 0, 0}) {
            tap(keys, k);
        }
        // Only the number was typed. The name on the call screen comes from the contacts.
        calls().findViewById(R.id.call_record_calls).performClick();
        CallBackActivity call = callBack();
        assertEquals("Zoe Zhang", ((TextView) call.findViewById(R.id.name)).getText().toString());
        assertEquals("13900000011", ((TextView) call.findViewById(R.id.call_phonenum)).getText().toString());
        JobTest.await(() -> call.findViewById(R.id.textViewStatus) != null
                && "回拨成功，请注意接听来电".equals(((TextView) call.findViewById(R.id.textViewStatus)).getText().toString()));
        // The call goes through the server, which records the callee.
        assertTrue(Backend.state().contains("\"callee\":\"13900000011\""));
    }

    @Test
    public void shortNumbersGetTheAreaCodeAndOfflineThePhoneDials() {
        open();
        GridView keys = calls().findViewById(R.id.gv_dia);
        // no area code cached: a local (7- or 8-digit) number only asks for it
        for (int k : new int[]{0, 1, 2, 3, 4, 5, 6, 7}) {
            tap(keys, k);
        }
        tap(keys, 13);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.contact_dialogtitle),
                ((TextView) ask.findViewById(R.id.my_dialog_title)).getText().toString());
        // Asking for the area code starts no call.
        assertNull(started(app));

        // with one, 8-digit numbers get it in front
        AppCache.getSingle().setAreaCode("010");
        for (int k : new int[]{0, 1, 2, 3, 4, 5, 6, 7}) {
            tap(keys, k);
        }
        tap(keys, 13);
        // "010" + "12345678" = "01012345678".
        assertEquals("01012345678", started(app).getStringExtra(CallBackActivity.KEY_PHONENUMBER));
        // Cells 0, 10, 10, 7, 5 type "10086".
        for (int k : new int[]{0, 10, 10, 7, 5}) {    // a service number goes as it is
            tap(keys, k);
        }
        tap(keys, 13);
        assertEquals("10086", started(app).getStringExtra(CallBackActivity.KEY_PHONENUMBER));

        // offline the phone dials it itself
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Types "13900000022", Alice's number without its spaces.
        for (int k : new int[]{0, 2, 8, 10, 10, 10, 10, 10, 10, 1, 1}) {
            tap(keys, k);
        }
        tap(keys, 13);
        Intent dial = started(app);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000022", dial.getDataString());
    }

    @Test
    public void callLogIsGroupedPerNumberNewestFirstAndTapCalls() {
        open();
        ListView log = calls().findViewById(R.id.call_record_list);
        // Three log entries become two rows, one per number.
        assertEquals(2, log.getAdapter().getCount());
        View first = log.getAdapter().getView(0, null, log);
        assertEquals("Zoe Zhang", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(" (2)", ((TextView) first.findViewById(R.id.number)).getText().toString());
        View second = log.getAdapter().getView(1, null, log);
        assertEquals("13700000033", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("13", ((TextView) second.findViewById(R.id.imageView1)).getText().toString());
        assertEquals(2, log.getCount());

        // Row 1 is Bob's number. The call screen still names him from the contacts, though the log
        // has no name cached for it.
        tap(log, 1);
        CallBackActivity call = callBack();
        assertEquals("Bob Li", ((TextView) call.findViewById(R.id.name)).getText().toString());
        // the call went into the log and the list re-read it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The new call makes Bob's number the newest, now with two calls.
        assertEquals(" (2)", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.number)).getText().toString());
        assertEquals("13700000033", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void callLogShowsOnceTheLogMayBeReadAndIsLetGoAtDestroy() {
        // Denied first, so the log starts empty.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        org.robolectric.android.controller.ActivityController<DialActivity> dial = Robolectric.buildActivity(DialActivity.class).setup();
        activity = dial.get();
        JobTest.await(() -> child("callRecordFragment") != null);
        ListView log = calls().findViewById(R.id.call_record_list);
        assertEquals(0, log.getCount());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);    // the user allows it
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            // A grant result of 0 is PERMISSION_GRANTED. Every fragment gets the result, so
            // whichever asked receives it.
            f.onRequestPermissionsResult(0x4a51, new String[]{Manifest.permission.READ_CALL_LOG}, new int[]{0});
        }
        assertEquals(2, log.getCount());
        JobTest.layOut(activity);
        dial.destroy();
        // After destroy, nothing may still observe the call log.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
    }

    @Test
    public void dialBannersFromTheCachedDataOpenTheirPage() {
        open();
        ViewPager pager = calls().findViewById(R.id.autoTurnViewPager);
        // Two banners come from the cached data.
        assertEquals(2, pager.getAdapter().getCount());
        // Turning is not checked: Robolectric keeps the window marked not shown to the user, and the
        // pager turns only in a shown one.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false); // the user swipes to the second page
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = pager.getChildAt(0);
        // A ViewPager's child order need not follow page order, so the page on screen is the one
        // whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.image).performClick();
        Intent web = started(app);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // This is the link of the second banner.
        assertEquals("http://api.bralevo.example/sync/activity/id/2", web.getStringExtra("url"));
    }

    @Test
    public void contactsAreSortedIndexedSearchedAndCalled() {
        contact(app, "王小明", "13500000066");
        contact(app, "李娜", "13500000077");
        open();
        View mail = openContacts();
        ListView list = mail.findViewById(R.id.contactListView);
        assertEquals(5, list.getAdapter().getCount());
        // Names sort by first letter, with Chinese names by their pinyin: 李 (L) and 王 (W) fall
        // between Bob and Zoe.
        String[] names = {"Alice Wang", "Bob Li", "李娜", "王小明", "Zoe Zhang"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((com.bralevo.data.bean.ContactInfo) list.getAdapter().getItem(i)).name);
        }
        View bar = mail.findViewById(R.id.sideBar);
        // The bar is treated as 27 equal rows with Z the 26th. 25.5/27 of the height is the middle
        // of Z's row.
        float zY = bar.getHeight() * 25.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, zY, 0));
        assertEquals("Z", ((TextView) mail.findViewById(R.id.dialog)).getText().toString());
        // No name starts with X or Y, so W's section starts at 3 and Z's at 4.
        assertEquals(4, ((com.bralevo.activity.adapter.SortAdapter) list.getAdapter()).getPositionForSection('Z'));
        assertEquals(3, ((com.bralevo.activity.adapter.SortAdapter) list.getAdapter()).getPositionForSection('W'));

        ((EditText) mail.findViewById(R.id.searchContact)).setText("wxm");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王小明", ((com.bralevo.data.bean.ContactInfo) list.getAdapter().getItem(0)).name);
        ((EditText) mail.findViewById(R.id.searchContact)).setText("bob");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        CallBackActivity call = callBack();
        assertEquals("Bob Li", ((TextView) call.findViewById(R.id.name)).getText().toString());
        assertEquals("13700000033", ((TextView) call.findViewById(R.id.call_phonenum)).getText().toString());
    }
}
