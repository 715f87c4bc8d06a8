package com.bralevo.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bralavik.bean.LoginBean;
import com.bralevo.JobTest;
import com.bralevo.R;
import com.bralevo.ShopHttpBaseParams;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.bean.GetClassBean;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.lib.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

/** The app's two request clients against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

    /**
     * Turns the callback into a return value. The reply lands in an AtomicReference, and the test
     * waits until it is non-null, so a callback that never fires holds the test in JobTest.await.
     */
    private static <T> HttpResult<T> post(String path, Map<String, String> params, Class<?> bean) {
        AtomicReference<HttpResult<T>> reply = new AtomicReference<>();
        HttpRequest.getSingle().<T>post(path, params, bean, reply::set);
        JobTest.await(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void theApiClientSendsSignedParamsAndParsesObjectsAndLists() {
        // Set before the first post so that every request below carries the shop's base params.
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", "1");
        HttpResult<UserLoginBean> login = post("apisc/loginStep1", params, UserLoginBean.class);
        assertEquals(0, login.errcode);
        assertEquals("13800000001", login.data.username);
        assertTrue(login.text.contains("\"balance\""));

        // The same map is reused, so the username still goes with the class request and only the
        // password is dropped.
        params.remove("password");
        // This path has a leading slash where the login path has none. The bean class names the
        // element type, and the reply is read as a list of two.
        HttpResult<List<GetClassBean>> classes = post("/need3/getclass", params, GetClassBean.class);
        assertEquals(0, classes.errcode);
        assertEquals(2, classes.data.size());
        assertEquals("Gifts", classes.data.get(0).name);
    }

    @Test
    public void theShopClientParsesItsEnvelopeAndKeepsTheCallersTag() {
        AtomicReference<HttpResultNew> reply = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("n_username", "13800000002");
        // The tag 7 must come back unchanged as reply.what, so the caller can tell its reply from
        // others.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "https://shop.example/api/getconfig", params,
                null, LoginBean.class, model -> reply.set((HttpResultNew) model), 7, false);
        JobTest.await(() -> reply.get() != null);
        assertEquals(7, reply.get().what);
        assertEquals(200, reply.get().getErrcode());
        LoginBean bean = (LoginBean) reply.get().getData();
        assertNotNull(bean.getApp_config().getLed());
    }

    @Test
    public void anErrorReplyReachesTheCallersErrorBranch() {
        // A number the backend does not know. The error has to reach the screen's own branch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(login, "13900000009", "1");
        JobTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        // On the error branch the toast shows and no next screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
