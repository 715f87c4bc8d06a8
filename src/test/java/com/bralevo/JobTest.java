package com.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.main.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

/** What the jobs' tests share: waiting for the stand-in's answers, a signed-in seed user, and reading screens. */
public final class JobTest {

    /**
     * Static helpers only.
     */
    private JobTest() {
    }

    /** Replies come on background threads and are handed to the main looper: run it until done holds. */
    public static void await(BooleanSupplier done) {
        // The limit is 15 seconds of wall-clock time. Each pass sleeps 20 ms so background replies
        // can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle() runs only what is due now and does not move the looper's clock. Delayed
            // messages need until or later.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after done, so a condition met on the last pass still passes.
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
        // Each check takes one started activity off the queue, so everything started before
        // MainActivity is dropped.
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertEquals(phone, UserDataCache.getSingle().getAccount());
        // Gives the main screen one second of looper time for its delayed start-up work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes what it returns, so this empty loop drains the queue. A
        // test's next() then sees only what the test itself started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // and the permission requests the sign-in made
        }
    }

    /** Runs the main looper with its clock moving (animations, delayed refreshes) until done holds. */
    public static void until(BooleanSupplier done) {
        await(() -> {
            // Every pass moves the looper clock on by 100 ms before checking.
            later(100);
            return done.getAsBoolean();
        });
    }

    /** Lets the main looper's clock run on (delayed messages, animations). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity started. */
    public static Intent next(Activity a) {
        // Removes the intent from the queue. Returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next activity started, past any permission request. */
    public static Intent started(Activity a) {
        Intent i;
        // Intents with no component, such as permission requests, are skipped and dropped.
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        return i;
    }

    /** A user as the stand-in holds it now, or null. */
    public static JSONObject user(String phone) {
        for (Object u : JSON.parseObject(Backend.state()).getJSONArray("users")) {
            if (phone.equals(((JSONObject) u).getString("username"))) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    /** Measures and lays out the activity's window at the screen's size, as it is drawn. */
    public static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Follows the display metrics, so a test's @Config qualifiers decide the size.
        android.util.DisplayMetrics m = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown alert whose message holds the text (the app's loading dialogs are alerts too). */
    public static AlertDialog alert(String text) {
        // A one-element array, because the lambda cannot assign a local variable.
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // When several dialogs match, the last one shown wins. String.valueOf turns a null
                // message into "null" instead of throwing.
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first view of the type in the tree under v. */
    public static <T> T find(View v, Class<T> type) {
        // Pre-order depth-first: v itself is checked before its children.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The texts a list row shows, bound the way the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Builds a fresh, unattached holder, so this works before the list has been laid out.
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(rv, adapter.getItemViewType(position));
        adapter.onBindViewHolder(h, position);
        return texts(h.itemView);
    }

    /** The texts shown in the tree under v, each followed by '|'. */
    public static String texts(View v) {
        StringBuilder s = new StringBuilder();
        // Buttons and edit fields are TextViews too, so their texts are included.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** A field that type keeps to itself, read from of (null for a static one). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Class<?> type, String name, Object of) {
        try {
            // getDeclaredField finds only fields declared on type itself, not inherited ones.
            // Reflection failures become an AssertionError.
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
