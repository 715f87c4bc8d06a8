package com.braratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The job "open a web page", on both web screens, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Checks that the intent targets the given screen, then starts the screen from that same
     * intent. It reads back the loaded URL and the title, and returns the page for further checks.
     */
    private static Activity assertShows(Class<? extends Activity> screen, Intent intent, String title, String url) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.centerText)).getText().toString());
        return page;
    }

    @Test
    public void bothWebScreensLoadTheGivenPageUnderTheGivenTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through the companion's helper, as its callers do, so the extras are the ones
        // that helper puts in.
        WebViewTwoActivity.Companion.startActivity(caller, "show", "Help", "http://api.bralevo.example/help");
        Activity two = assertShows(WebViewTwoActivity.class, shadowOf(caller).getNextStartedActivity(), "Help",
                "http://api.bralevo.example/help");
        assertEquals("返回|", com.bralevo.JobTest.texts(two.findViewById(R.id.webBackLayout)));    // steps back through the pages
        assertEquals("关闭|", com.bralevo.JobTest.texts(two.findViewById(R.id.backLayout)));
        // The close row ends the screen itself, where the back row steps back through the pages.
        two.findViewById(R.id.backLayout).performClick();
        assertTrue(two.isFinishing());

        // Built by hand with the "title" and "url" extras this screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Rules").putExtra("url", "https://api.bralevo.example/rules");
        assertShows(WebViewActivity.class, intent, "Rules", "https://api.bralevo.example/rules");
    }
}
