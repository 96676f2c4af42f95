/*
 * Checks WebViewActivity, started with "url" and "title" extras. It loads the URL under that
 * title. The right title button shows the share panel, which cancel hides again. Back first walks
 * the web history and only then finishes the screen. A page alert whose text is not JSON, even one
 * holding a brace, is still confirmed.
 */
package com.sz.china.mycityweather.luncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Resets the process after each test.
     */
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    @Test
    public void hotTopicLoadsWithItsTitleSharePanelOpensAndBackWalksHistory() throws Exception {
        Activity caller = WebPages.caller();
        // Carries the device type and id, so the loaded address can be compared exactly.
        String url = "http://app.weather.example/wnews/topic/7.html?&type=" + DeviceInfo.type + "&uid="
                + DeviceInfo.deviceId + "&lon=0&lat=0&gridcode=7";
        Intent intent = new Intent(caller, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "台风来了");
        caller.startActivity(intent);
        // WebPages.open checks that the caller started WebViewActivity, then resumes it and idles.
        WebViewActivity page = WebPages.open(WebViewActivity.class, caller);
        WebView web = WebPages.web(page, R.id.awv_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("台风来了", WebPages.title(page));

        // The share panel, hidden until the right title button is tapped.
        View panel = page.findViewById(R.id.awv_relative);
        // tapTitle clears the bar's last-click time first, so the tap is not dropped.
        WebPages.tapTitle(page, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Cancel hides the panel again.
        page.findViewById(R.id.am_text_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Two history entries let the first back press go back in the WebView.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("http://app.weather.example/wnews/topic/8.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press goes back in the web history and leaves the screen open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The shadow's history is now at its first entry, so this press finishes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAlertWithABraceInPlainTextIsConfirmed() throws Exception {
        Activity caller = WebPages.caller();
        Intent intent = new Intent(caller, WebViewActivity.class);
        intent.putExtra("url", "http://app.weather.example/wnews/topic/7.html");
        intent.putExtra("title", "台风来了");
        caller.startActivity(intent);
        WebViewActivity page = WebPages.open(WebViewActivity.class, caller);
        WebView web = WebPages.web(page, R.id.awv_webView);
        // The receiver does nothing; the result is read straight from the JsResult.
        JsResult result = new JsResult(r -> { });
        // Handled by the client, not left for a default dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://app.weather.example/wnews/topic/7.html", "今天{晴", result));
        // Confirmed even though the text could not be read as a share request.
        assertTrue(result.getResult());
    }
}
