/*
 * Drives one help page through WebViewActivity from start to finish. The activity is started by
 * its static start method, and the intent that method queued is launched. The JsBridge instance
 * registered on the page's WebView is then called directly, as page script would call it. Every
 * step runs against the same page and WebViewFragment, so the order matters, and closePage comes
 * last because it finishes the activity.
 */
package com.elreno.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.fragment.WebViewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.elreno.cloud.fragment.JsBridge;
import app.dialog.ShareDialog;
import host.AppHost;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @Test
    public void pageLoadsAndItsBridgeSetsTitleSharesPicksFilesAndCloses() {
        String url = AppHost.server().baseUrl() + "h5/help?deviceId=3";
        WebViewActivity.start(RuntimeEnvironment.getApplication(), url);
        // start was given the application context, so the queued intent is read from the
        // application's shadow, not from an activity's.
        WebViewActivity page = Ui.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Ui.settle();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
        js.showTitle("{\"title\":\"帮助中心\"}");
        Ui.settle();
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        js.share("{\"shareTitle\":\"邀请\",\"navigateUrl\":\"" + url + "\",\"shareIcon\":\"\"}");
        Ui.until(() -> Ui.fragment(page, ShareDialog.class) != null);
        // A one-slot array lets the lambda below store the chooser result, since a lambda can only
        // capture effectively final locals.
        Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        Intent chooser = Ui.nextStarted(page);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        WebViewFragment f = Ui.fragment(page, WebViewFragment.class);
        // The first URL keeps its form even though its query string names the app's domain. The
        // second, whose host sits under that domain, gets the current token appended as a token
        // parameter, so the choice depends on the host, not on the whole string.
        f.loadUrlWithToken("https://other.example/ad?from=cloudhost.example");
        assertEquals("https://other.example/ad?from=cloudhost.example", shadowOf(web).getLastLoadedUrl());
        f.loadUrlWithToken("https://h5.cloudhost.example/invite");
        assertEquals("https://h5.cloudhost.example/invite?token=" + CloudApplication.getInstance().getToken(),
                shadowOf(web).getLastLoadedUrl());
        // The chooser callback registered above must exist before this result arrives. The data
        // URI sent with request code 1000 and RESULT_OK is expected as the first element of the
        // array handed to that callback.
        f.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/a.txt")));
        assertEquals(Uri.parse("content://files/a.txt"), picked[0][0]);
        js.closePage();
        Ui.settle();
        assertTrue(page.isFinishing());
    }
}
