package com.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bralevo.JobTest;
import com.bralevo.R;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's five tabs and the double back press that leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Bottom labels in tab order: index i must be the label of pager page i, which assertOn relies
     * on.
     */
    private static final int[] TEXTS = {R.id.bottomOneText, R.id.bottomTwoText, R.id.bottomThreeText,
            R.id.bottomFourText, R.id.bottomFiveText};

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() throws Exception {
        JobTest.signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getItemCount());
        // The screen opens on the middle of the five tabs.
        assertOn(main, pager, 2);
        main.findViewById(R.id.bottomFiveLayout).performClick();
        assertOn(main, pager, 4);
        main.findViewById(R.id.bottomOneLayout).performClick();
        assertOn(main, pager, 0);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // a second press after more than two seconds only warns again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Both the looper clock and the wall clock pass two seconds, so the window has lapsed
        // whichever one the activity measures.
        Thread.sleep(2100);
        // The toast text repeats, so only the count shows that a second toast appeared.
        int shown = ShadowToast.shownToastCount();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // one within two seconds finishes and ends the process
        SecurityManager noExit = new SecurityManager() {
            // Every permission is allowed, so the run and the later reset to null go on; only
            // checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        // From JDK 18 this throws UnsupportedOperationException unless the JVM runs with
        // java.security.manager=allow.
        System.setSecurityManager(noExit);
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // This holds only if finish() ran before the exit call threw.
        assertTrue(main.isFinishing());
    }

    private static void assertOn(MainActivity main, ViewPager2 pager, int tab) {
        assertEquals(tab, pager.getCurrentItem());
        for (int i = 0; i < TEXTS.length; i++) {
            int colour = ContextCompat.getColor(main, i == tab ? R.color.main_color : R.color.gray_B3);
            assertEquals(colour, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor());
        }
    }
}
