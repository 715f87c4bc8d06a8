package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralevo.activity.LoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.main.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the jobs' tests share: waiting for the stand-in's answers, and a signed-in seed user. */
public final class JobTest {

    private JobTest() {
    }

    /** Replies come on background threads and are handed to the main looper: run it until done holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs a seed user in the way register and recharge do (LoginActivity.doLogin, apisc/loginStep1), up to
     * the start of the main screen; that start and the sign-in's permission requests are taken off the queue
     * of started activities.
     */
    public static void signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.doLogin(login, phone, "1");
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertEquals(phone, UserDataCache.getSingle().getAccount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // and the permission requests the sign-in made
        }
    }
}
