package com.bralevo.activity;

import static com.bralevo.JobTest.await;
import static com.bralevo.JobTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralavik.activity.SearchActivity;
import com.bralevo.R;
import com.bralevo.ShopHttpBaseParams;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.brivotra.activity.BindPhoneActivity;
import com.dalvorix.lanxuntong.wxapi.WXEntryActivity;
import com.main.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The login screen, its codes, WeChat, password login and registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The toast shown when a login action is tried before the agreement box is ticked.
     */
    private static final String AGREE = "您需要阅读并同意用户协议。";

    @Before
    public void reset() {
        // Each test starts from a reset stub backend, so codes and users from an earlier test are
        // not seen.
        Backend.reset();
    }

    @Test
    public void policyLinksOpenTheLoginAndPrivacyRules() {
        TextView policy = login().findViewById(R.id.login_text_policy);
        Spanned text = (Spanned) policy.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        // Pairs of link text and url suffix: link i is checked against expected[2 * i] and
        // expected[2 * i + 1]. The spans are taken in text order.
        String[] expected = {"用户协议", "type/login", "隐私政策", "type/private"};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[2 * i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(policy);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // browser opened by its own click.
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://api.bralevo.example/wap/rule/aid/1000/" + expected[2 * i + 1], browser.getDataString());
        }
    }

    @Test
    public void acceptingTheAgreementStartsTheSdksAndSignedRequests() throws Exception {
        LoginActivity login = login();
        type(login, com.dalvorix.lanxuntong.R.id.input_phone, "13800000002");
        type(login, com.dalvorix.lanxuntong.R.id.input_code, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        // A refused login must leave the agreement unrecorded.
        assertFalse(PreferenceUtils.getPrefBoolean(login, "userAgreement", false));

        // A real click, not setChecked as in the other tests, so the checkbox's click path runs.
        // The stored flag and the request parameters are checked after it.
        login.findViewById(R.id.login_checkbox).performClick();
        assertTrue(PreferenceUtils.getPrefBoolean(login, "userAgreement", false));
        // The parameters object is private to HttpRequest and is read by reflection.
        Field params = HttpRequest.class.getDeclaredField("httpBaseParams");
        params.setAccessible(true);
        assertTrue(params.get(HttpRequest.getSingle()) instanceof ShopHttpBaseParams);
        // a signed request (encoded username, appid, timeline, sign) is understood
        login.findViewById(com.dalvorix.lanxuntong.R.id.get_code).performClick();
        // A code exists only if the backend accepted the signed request.
        await(() -> Backend.code("13800000002") != null);
    }

    @Test
    public void getALoginCode() {
        LoginActivity login = login();
        TextView getCode = login.findViewById(com.dalvorix.lanxuntong.R.id.get_code);
        getCode.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        type(login, com.dalvorix.lanxuntong.R.id.input_phone, "138");
        // Replies arrive asynchronously, so wait for a new toast. Otherwise the latest toast could
        // still be the earlier one.
        toastAfter(getCode::performClick);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A three-digit number must be rejected before any request is sent.
        assertNull(Backend.code("138"));

        type(login, com.dalvorix.lanxuntong.R.id.input_phone, "13800000002");
        toastAfter(getCode::performClick);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Backend.code("13800000002").length());
        // The countdown starts at 60s and the button stays disabled during it.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void logInWithTheCode() {
        LoginActivity login = login();
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        requestCode(login, "13800000002");
        // Pick a code that surely differs from the real one: 111111 if the backend happened to
        // issue 000000.
        type(login, com.dalvorix.lanxuntong.R.id.input_code, "000000".equals(Backend.code("13800000002")) ? "111111" : "000000");
        toastAfter(() -> login.findViewById(R.id.login_btn).performClick());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Give any late reply time to run, then check that the failure neither closed login nor
        // opened a screen.
        settle(1500);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, com.dalvorix.lanxuntong.R.id.input_code, Backend.code("13800000002"));
        login.findViewById(R.id.login_btn).performClick();
        assertMainOpens(login);
        assertEquals("13800000002", UserDataCache.getSingle().getAccount());
        assertEquals("5.00", UserDataCache.getSingle().getUserInfo().balance);
        settle(500);
        // Drain every remaining started intent. Implicit intents have no component, hence the null
        // check.
        for (Intent more; (more = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse("the main screen opens once", MainActivity.class.getName().equals(more.getComponent() == null ? null : more.getComponent().getClassName()));
        }
    }

    @Test
    public void tooManyWrongCodesAskForAPhoneCheckWhoseEndLogsIn() {
        LoginActivity login = login();
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        type(login, com.dalvorix.lanxuntong.R.id.input_phone, "13800000003");
        type(login, com.dalvorix.lanxuntong.R.id.input_code, "999999");
        // The first three wrong codes each give the error toast; the fourth tap opens the phone
        // check instead.
        for (int i = 0; i < 3; i++) {
            toastAfter(() -> login.findViewById(R.id.login_btn).performClick());
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.login_btn).performClick();
        Intent check = awaitStarted(login);
        assertEquals(ValidateActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("13800000003", check.getStringExtra("number"));
        assertEquals("2", check.getStringExtra("type"));
        // "setp" is the extra key as spelled in the activity.
        assertEquals("1", check.getStringExtra("setp"));
        assertEquals("失败次数过多，请验证手机号码", check.getStringExtra("prompt"));

        ValidateActivity validate = Robolectric.buildActivity(ValidateActivity.class, check).setup().get();
        assertEquals("失败次数过多，请验证手机号码", ((TextView) validate.findViewById(R.id.validate_prompt)).getText().toString());
        validate.findViewById(R.id.validate_resend).performClick();
        await(() -> Backend.code("13800000003") != null);
        type(validate, R.id.validate_code, Backend.code("13800000003"));
        validate.findViewById(R.id.validate_submit).performClick();
        // The check's success closes the original login screen and opens the main screen.
        assertMainOpens(login);
        assertTrue(validate.isFinishing());
        assertEquals("13800000003", UserDataCache.getSingle().getAccount());
    }

    @Test
    public void theAppConfigReachesTheShopScreens() {
        LoginActivity login = login();
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        requestCode(login, "13900000001");
        type(login, com.dalvorix.lanxuntong.R.id.input_code, Backend.code("13900000001"));
        login.findViewById(R.id.login_btn).performClick();
        assertMainOpens(login);
        assertFalse(PreferenceUtils.getPrefString(login, "token", "").isEmpty());

        // The search screen is built after login; its four hot words are expected from the config
        // that login received.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.flowLayout);
        assertEquals(4, hot.getChildCount());
        assertEquals("phone", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals("shoes", ((TextView) hot.getChildAt(3)).getText().toString());
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsIn() {
        LoginActivity login = login();
        login.findViewById(R.id.wechat_login).performClick();
        assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        login.findViewById(R.id.wechat_login).performClick();
        // The pending WeChat request is marked as a login before the SDK answers.
        assertEquals("login", PreferenceUtils.getPrefString(login, "weChatType", ""));

        weChatAnswers("code-7");
        Intent bind = awaitStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The stub backend derives the open_id from the WeChat code.
        assertEquals("wx-code-7", bind.getStringExtra("open_id"));

        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(phone, R.id.bind_phone, "13800000002");
        phone.findViewById(R.id.bind_get_code).performClick();
        await(() -> Backend.code("13800000002") != null);
        type(phone, R.id.bind_code, Backend.code("13800000002"));
        phone.findViewById(R.id.bind_submit).performClick();
        assertMainOpens(login);
        assertEquals("wx-code-7", user("13800000002").getString("open_id"));

        // The same WeChat code a second time: the open_id is now bound, so the main screen opens
        // without the bind step.
        LoginActivity again = login();
        weChatAnswers("code-7");
        assertMainOpens(again);
        assertEquals("13800000002", UserDataCache.getSingle().getAccount());
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = login();
        // A wrong password opens the check with type 1, step 2, and leaves login open.
        login.doLogin(login, "13800000001", "wrong");
        Intent check = awaitStarted(login);
        assertEquals(ValidateActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("1", check.getStringExtra("type"));
        assertEquals("2", check.getStringExtra("setp"));
        assertFalse(login.isFinishing());

        login.doLogin(login, "13800000001", "1");
        assertMainOpens(login);
        assertEquals("13800000001", UserDataCache.getSingle().getAccount());
        assertEquals("20.00", UserDataCache.getSingle().getUserInfo().balance);
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = login();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits are rejected before any request.
        type(register, R.id.regist_editname, "1390000000");
        register.findViewById(R.id.bt_regist).performClick();
        assertEquals("请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());

        type(register, R.id.regist_editname, "13900000009");
        register.findViewById(R.id.bt_regist).performClick();
        // The dialog appears only after the backend created the user.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(user("13900000009") != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(register::isFinishing);
        // The login screen created before registering is the one that closes and opens main.
        assertMainOpens(login);
        assertEquals("13900000009", UserDataCache.getSingle().getAccount());
    }

    // ------------------------------------------------------------------ helpers

    private static LoginActivity login() {
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void requestCode(LoginActivity login, String phone) {
        type(login, com.dalvorix.lanxuntong.R.id.input_phone, phone);
        // Returns only after the reply's toast, so Backend.code(phone) is set by then.
        toastAfter(login.findViewById(com.dalvorix.lanxuntong.R.id.get_code)::performClick);    // the reply's toast
    }

    /** WeChat hands its answer to WXEntryActivity through the SDK's event handler. */
    private static void weChatAnswers(String code) {
        // Build a successful SendAuth response and hand it to onResp, as the SDK would.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static void toastAfter(Runnable tap) {
        // Count toasts rather than compare text, because the same text can repeat, as with the
        // three wrong-code toasts.
        int shown = ShadowToast.shownToastCount();
        tap.run();
        await(() -> ShadowToast.shownToastCount() > shown);
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda. The first non-null intent is
        // kept, since polling removes it.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertMainOpens(LoginActivity login) {
        await(login::isFinishing);
        // Only the next started intent is taken, so any intent queued earlier and not yet read
        // would make this fail.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets late replies arrive (e.g. a second request fired by the same tap). */
    private static void settle(long millis) {
        // Deadline in nanoseconds: 1500 ms gives 1_500_000_000.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            // Idle the main looper repeatedly so callbacks posted by background replies run. The
            // sleep lets worker threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
