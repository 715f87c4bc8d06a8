package com.bralevo.activity.manager;

import static com.bralevo.JobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.activity.Search_ListActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The shop owner's screens and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {

    /**
     * Every test starts from the backend's initial data and the same signed-in user, whose number
     * is part of the signed URLs checked below.
     */
    @Before
    public void setUp() {
        Backend.reset();
        JobTest.signIn("13800000001");
    }

    @Test
    public void ownerLoginRefusesAWrongPasswordThenOpensTheOwnerScreens() {
        ManagerStoreLoginActivity a = Robolectric.buildActivity(ManagerStoreLoginActivity.class).setup().get();
        // With both fields empty, the toast comes at once, before any request, so it is read
        // without waiting.
        a.findViewById(R.id.manager_login_btn).performClick();
        assertEquals("请输入店主账号和密码", ShadowToast.getTextOfLatestToast());
        // A wrong password first. Its toast comes from a server reply, so toast() waits for it
        // rather than reading it at once.
        login(a, "teahouse", "654321");
        toast("商户账号或密码错误");
        login(a, "teahouse", "123456");
        // The owner menu only shows after a successful login, so this wait also proves the right
        // password was accepted.
        JobTest.await(() -> a.findViewById(R.id.manager_menu).isShown());
        assertEquals("teahouse", UserDataCache.getSingle().getMzAccount());
        a.findViewById(R.id.manager_consume).performClick();
        assertEquals(ConsumptionCouponActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void clerkManagementLoadsTheOwnersSignedPage() throws Exception {
        ownerLogin();
        Activity a = Robolectric.buildActivity(ManagerBossActivity.class).setup().get();
        // The sign is the lowercase MD5 of "account,password,key" in that order. Changing the
        // order, the separator or the case in the app breaks the URL match.
        String sign = EncryptionUtil.md5Encode("teahouse,123456," + GlobalData.getInstance().appInfoUtil.getMain_manager_key()).toLowerCase();
        page(a, R.id.manager_web, HttpRequest.getSingle().getApiDomain() + "sync/agentmanage/?username=teahouse&p=123456&sign=" + sign);
    }

    @Test
    public void consumesTypedAndScannedCodesAndRefusesAUsedOne() {
        ownerLogin();
        ConsumptionCouponActivity a = Robolectric.buildActivity(ConsumptionCouponActivity.class).setup().get();
        a.findViewById(R.id.toConsumption).performClick();
        assertEquals("优惠码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.couponId)).setText("C1001");
        a.findViewById(R.id.toConsumption).performClick();
        dialog("消费成功");
        // The same code a second time: the backend now has it marked used, so a different dialog
        // must come.
        a.findViewById(R.id.toConsumption).performClick();
        dialog("该优惠券已使用");
        a.findViewById(R.id.toQrcode).performClick();
        Intent scan = started(a);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's reply carries "code:C1002". The screen asks for confirmation first, so two
        // dialogs follow, each tapped in turn.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", "code:C1002"));
        dialog("是否确定消费此优惠券？");
        dialog("消费成功");
        assertEquals("1", JSON.parseObject(Backend.state()).getJSONArray("coupons").getJSONObject(1).getString("used"));    // C1002
    }

    @Test
    public void merchantApplicationChecksTheFormThenIsSent() {
        BusinessesAD a = Robolectric.buildActivity(BusinessesAD.class).setup().get();
        a.findViewById(R.id.confirmapply).performClick();
        dialog("请输入店名");
        int[] ids = {R.id.editbusinesses, R.id.editcontacts, R.id.editcontactsphone, R.id.editadress};
        String[] texts = {"Tea Corner", "Li Si", "13900000009", "9 Tea Road"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        a.findViewById(R.id.confirmapply).performClick();
        // The form finishes its screen only after the server accepts, so this waits before reading
        // the toast.
        JobTest.await(a::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.state().contains("9 Tea Road"));
    }

    @Test
    public void feedbackNeedsTextThenIsSent() {
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        a.findViewById(R.id.submit).performClick();
        assertEquals("请将问题与意见反馈补充完整", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feedmsg)).setText("The call back rang twice");
        a.findViewById(R.id.submit).performClick();
        JobTest.await(a::isFinishing);
        assertEquals("问题反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.state().contains("The call back rang twice"));
    }

    @Test
    public void callRecordsHelpAndNearbyStoresLoadTheirSignedPages() throws Exception {
        // k is the device's unique sign. The call-record sign is MD5 over "number,k,key",
        // lowercased.
        String api = HttpRequest.getSingle().getApiDomain(), k = GlobalData.getInstance().deviceData.getUniqueSign();
        String key = GlobalData.getInstance().appInfoUtil.getMain_manager_key();
        page(Robolectric.buildActivity(Search_ListActivity.class).setup().get(), R.id.webView1, api + "sync/cdr/username/?username=13800000001&k="
                + k + "&sign=" + EncryptionUtil.md5Encode("13800000001," + k + "," + key).toLowerCase());
        page(Robolectric.buildActivity(CounselingHelpActivity.class).setup().get(), R.id.help_webview, api + "sm/index?u=13800000001");

        Context app = RuntimeEnvironment.getApplication();
        // The nearby-stores URL takes longitude then latitude from the default preferences, in
        // that order, in both the location parameter and the sign.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Longitude", "116.4").putString("Latitude", "39.9").commit();
        // The device id becomes k, and reading it needs READ_PHONE_STATE, so the grant and the id
        // are set before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        page(Robolectric.buildActivity(AttachmentStoreActivity.class).setup().get(), R.id.near_shop_web,
                "http://m.shop.example:88/sync/login?username=13800000001&k=860000000000001&location=116.4,39.9&sign="
                        + EncryptionUtil.md5Encode("13800000001,860000000000001,116.4,39.9,SIGN_SALT_PLACEHOLDER").toLowerCase());
    }

    @Test
    public void nearbyStoresCloseOnBackButNotOnOtherKeys() {
        // Granted before the screen is built, as in the test above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AttachmentStoreActivity a = Robolectric.buildActivity(AttachmentStoreActivity.class).setup().get();
        // A key other than back must leave the screen open.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    private static void login(ManagerStoreLoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.manager_account)).setText(account);
        ((EditText) a.findViewById(R.id.manager_password)).setText(password);
        a.findViewById(R.id.manager_login_btn).performClick();
    }

    /**
     * Several screens read the owner account cached by login, so they are opened only after the
     * menu shows.
     */
    private static void ownerLogin() {
        ManagerStoreLoginActivity a = Robolectric.buildActivity(ManagerStoreLoginActivity.class).setup().get();
        login(a, "teahouse", "123456");
        JobTest.await(() -> a.findViewById(R.id.manager_menu).isShown());
    }

    private static void toast(String text) {
        JobTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog with this message and taps its positive button. */
    private static void dialog(String message) {
        // The latest dialog can still be the previous one, so the message text is what tells
        // successive dialogs apart.
        JobTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted, so the next dialog or state change is in place before
        // the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The web view loaded this URL, and the stand-in serves the page. */
    private static void page(Activity a, int webId, String url) throws Exception {
        // Checks the exact URL the web view loaded, then fetches it from the backend. Example: for
        // path "/sync/agentmanage/" the body must contain "Page: /sync/agentmanage", because both
        // slashes are stripped.
        assertEquals(url, shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The "\A" delimiter makes the whole stream a single token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(body, c.getResponseCode() == 200 && body.contains("Page: /" + new URL(url).getPath().replaceAll("^/|/$", "")));
    }
}
