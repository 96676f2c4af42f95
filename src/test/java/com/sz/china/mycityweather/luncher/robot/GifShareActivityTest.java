/*
 * Opens the GIF share activity from a caller with a radar page URL through the WebPages helper,
 * then checks that the WebView loaded that URL and that the title is right. It then feeds
 * JavaScript alerts to the WebView's chrome client. A plain message opens nothing, while a JSON
 * message carrying a url opens a share sheet, which its cancel button closes.
 */
package com.sz.china.mycityweather.luncher.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sz.china.mycityweather.AppTestSupport;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GifShareActivityTest {
    @After public void freshProcess() throws Exception { AppTestSupport.freshProcess(); }

    /**
     * onJsAlert needs a JsResult; this one's completion callback does nothing, and a new one is
     * made for each alert.
     */
    private static JsResult result() {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
    }

    @Test
    public void radarPageLoadsAndAJsonAlertOpensTheShareSheetWhichCancelCloses() throws Exception {
        Activity caller = WebPages.caller();
        String url = "http://data.weather.example/phone/app/webPage/radar.html";
        caller.startActivity(new Intent(caller, GifShareActivity.class).putExtra("url", url));
        GifShareActivity page = WebPages.open(GifShareActivity.class, caller);
        WebView web = WebPages.web(page, R.id.agt_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("雷达图像", WebPages.title(page));

        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "loaded", result());
        // No dialog may exist after a non-JSON alert; the check relies on the fresh process
        // leaving no earlier dialog behind.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "{\"url\":\"http://data.weather.example/r.gif\"}", result());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // ds_but is the sheet's cancel button, and it must close the sheet.
        sheet.findViewById(R.id.ds_but).performClick();
        assertFalse(sheet.isShowing());
    }
}
