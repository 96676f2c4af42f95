package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.widget.TitleBar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Opening the app's web pages as their callers do, and reading what their WebView was given. */
public final class WebPages {

    private WebPages() {
    }

    /** A screen of the app's to start pages from (the callers are activities). */
    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the page the caller started, resumed, with its delayed first load run. */
    public static <T extends Activity> T open(Class<T> page, Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        if (!page.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent());
        }
        T a = Robolectric.buildActivity(page, started).setup().get();
        idle();
        return a;
    }

    /** The main looper, 1.5 s on (pages load after their first resume, polled every 500 ms). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The android.webkit WebView of the page's view id (an X5 WebView runs one inside). */
    public static WebView web(Activity a, int id) {
        View v = a.findViewById(id);
        return (WebView) (v instanceof com.tencent.smtt.sdk.WebView ? ((com.tencent.smtt.sdk.WebView) v).getView() : v);
    }

    public static ShadowWebView shadow(Activity a, int id) {
        return shadowOf(web(a, id));
    }

    /** The text of the page's title bar. */
    public static String title(Activity a) {
        return ((TitleBar) a.findViewById(R.id.titleBar)).getTitle().getText().toString();
    }

    /** Taps the one link in a text view, after checking the characters it covers; returns the
     * address of the web page it opens. */
    public static String tapLink(Activity screen, int textId, String covered) {
        TextView text = screen.findViewById(textId);
        Spanned s = (Spanned) text.getText();
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        assertEquals(covered, s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString());
        link.onClick(text);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(CommonWebviewActivity.EXTRE_WEB_URL_STRING);
    }

    /** Taps the title bar's left (back) or right button, as a user does after a pause (the bar
     * drops taps within 1.2 s of wall-clock time of the last one). */
    public static void tapTitle(Activity a, boolean right) {
        ReflectionHelpers.setField(a.findViewById(R.id.titleBar), "lastClickTime", 0L);
        a.findViewById(right ? R.id.llayout_menu_right : R.id.llayout_menu_left).performClick();
        idle();
    }
}
