package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bralevo.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theApplicationAndTheLauncherStart() {
        // The application running is JmApp, and its static accessor returns that same instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof JmApp);
        assertEquals(JmApp.getApplication(), RuntimeEnvironment.getApplication());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone and code fields use another package's R. The checkbox and the policy text use
        // the app's own R.
        EditText phone = login.findViewById(com.dalvorix.lanxuntong.R.id.input_phone);
        EditText code = login.findViewById(com.dalvorix.lanxuntong.R.id.input_code);
        CheckBox agreement = login.findViewById(R.id.login_checkbox);
        TextView policy = login.findViewById(R.id.login_text_policy);
        // isShown holds only if the view and all its ancestors are visible.
        assertTrue(phone.isShown() && code.isShown() && agreement.isShown());
        assertTrue(policy.getText().toString().contains("隐私政策"));
    }
}
