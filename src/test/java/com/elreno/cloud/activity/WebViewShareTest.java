/*
 * Exercises the share dialog that a web page opens through the JsBridge share call, and checks
 * what each share target does after a click. The share helper launches WebViewActivity with url
 * and title extras. It then calls the bridge with a JSON payload holding the icon URL, link, title
 * and abstract, and returns the ShareDialog once that fragment is attached. Each test clicks one
 * entry in that dialog and then checks the server's request log, the share SDK's log lines, the
 * clipboard or the toast. Logs are cleared after the dialog appears, so only lines written because
 * of the click are searched.
 */
package com.elreno.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.elreno.cloud.fragment.JsBridge;
import app.dialog.ShareDialog;
import host.AppHost;
import host.CloudServer;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class WebViewShareTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** The help page open, and its share call made as the page's script makes it (window.android.share). */
    static ShareDialog share(WebViewActivity[] page, String link, String icon) {
        // The activity is handed back through the one-element page array, because the method
        // already returns the dialog.
        CloudServer s = AppHost.server();
        page[0] = Ui.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", s.abs("h5/help")).putExtra("title", "帮助中心"));
        WebView web = page[0].findViewById(R.id.web_view);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
        // The icon path is made absolute here, while the server's request log is later searched
        // for the relative path. Callers therefore pass the path as written, query string
        // included.
        bridge.share("{\"shareIcon\":\"" + s.abs(icon) + "\",\"navigateUrl\":\"" + link
                + "\",\"shareTitle\":\"邀请有礼\",\"shareAbstract\":\"送你一台云手机\"}");
        ShareDialog[] d = new ShareDialog[1];
        // The assignment inside the condition keeps the dialog that was found, so the caller gets
        // that same instance.
        Ui.until(() -> (d[0] = Ui.fragment(page[0], ShareDialog.class)) != null);
        return d[0];
    }

    @Test
    public void shareToWeChatIsRefusedWithoutTheApp() {
        Screens.newUser();
        WebViewActivity[] page = new WebViewActivity[1];
        String icon = "img/share.png?c=FF5A5A&w=96&h=96";
        ShareDialog d = share(page, AppHost.server().abs("h5/invite"), icon);
        ShadowLog.clear();
        d.getDialog().findViewById(R.id.share_type_zero).performClick();
        Ui.until(() -> Ui.fragment(page[0], ShareDialog.class) == null);    // closes once handed to the SDK
        // Shows the icon was fetched from the server before the share was handed to the SDK.
        assertTrue(AppHost.server().requests().contains("GET " + icon));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature check failed")));
        // A send the SDK refuses must not start any other activity.
        assertNull(shadowOf(page[0]).getNextStartedActivity());
    }

    @Test
    public void shareGoesOnWithoutTheIconWhenItFailsToLoad() {
        Screens.newUser();
        WebViewActivity[] page = new WebViewActivity[1];
        ShareDialog d = share(page, AppHost.server().abs("h5/invite"), "img/share.png?c=none");
        ShadowLog.clear();
        d.getDialog().findViewById(R.id.share_type_one).performClick();
        Ui.until(() -> Ui.fragment(page[0], ShareDialog.class) == null);
        // ShadowDialog reports the most recently created dialog, which is a different object from
        // the share fragment checked just above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());                 // the loading box is gone
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed")));
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        Screens.newUser();
        WebViewActivity[] page = new WebViewActivity[1];
        String link = AppHost.server().abs("h5/invite?from=share");
        ShareDialog d = share(page, link, "img/share.png");
        d.getDialog().findViewById(R.id.copy_link).performClick();
        Ui.until(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) page[0].getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the navigateUrl given to the bridge, query string
        // included, and the share dialog must be gone afterwards.
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(Ui.fragment(page[0], ShareDialog.class));
    }
}
