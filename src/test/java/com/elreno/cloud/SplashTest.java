/*
 * Robolectric tests of the splash screen's branches. On a first run it shows the agreement:
 * refusing finishes, agreeing records "is_showed" and leads through the intro to sign-in. Later
 * runs without a token open sign-in after one second; with a token it fetches the splash image,
 * counts down on the skip label and opens main, and opens main after one second when the image is
 * switched off, the server is unreachable or never answers. Time is moved on by hand through
 * idle().
 */
package com.elreno.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elreno.cloud.activity.WebViewActivity;
import com.elreno.cloud.introduce.IntroduceActivity;
import com.elreno.cloud.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

import app.dialog.AgreementDialog;
import app.network.CloudApiService;
import core.ApiServiceLocator;
import config.AppConfig;
import host.AppHost;
import host.CloudServer;
import testing.Ui;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String signedIn(String phone) {
        // Creates the account only when missing, so several tests can call this against the shared
        // server, then signs in and returns the token.
        if (AppHost.server().account(phone) == null) AppHost.server().addAccount(phone, "pass1234");
        AppHost.signIn(phone);
        return CloudApplication.getInstance().getToken();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due by then, so delays are
        // tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunAgreementThenIntroThenSignIn() {
        SplashActivity refused = splash();
        AgreementDialog dialog = Ui.fragment(refused, AgreementDialog.class);
        assertNotNull("the agreement shows on a first run", dialog);
        // Refusing finishes the screen, leaves "is_showed" false and starts nothing, so the next
        // launch asks again.
        dialog.requireView().findViewById(R.id.disagree).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(PreferenceUtils.getInstance().getBoolean("is_showed"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        SplashActivity a = splash();
        dialog = Ui.fragment(a, AgreementDialog.class);
        TextView content = dialog.requireView().findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("《用户协议》"));
        // The two clickable spans are in text order: the first opens the agreement URL and the
        // second the privacy URL, each in WebViewActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {AppConfig.getAgreement(), AppConfig.getPrivacy()};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent web = Ui.nextStarted(a);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }

        dialog.requireView().findViewById(R.id.agree).performClick();
        assertTrue(PreferenceUtils.getInstance().getBoolean("is_showed"));
        Intent intro = Ui.nextStarted(a);
        assertEquals(IntroduceActivity.class.getName(), intro.getComponent().getClassName());
        IntroduceActivity i = Ui.launch(intro);
        i.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(i).getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutTokenSignsInAfterOneSecond() {
        PreferenceUtils.getInstance().putBoolean("is_showed", true);
        SplashActivity a = splash();
        assertNull(Ui.fragment(a, AgreementDialog.class));
        // 900 ms is short of the one-second delay, so nothing has started yet; 200 ms more, 1100
        // in all, passes it.
        idle(900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashImageCountsDownAndOpensMain() {
        CloudServer s = AppHost.server();
        signedIn("13900000301");
        SplashActivity a = splash();
        View image = a.findViewById(R.id.splash_image);
        TextView skip = a.findViewById(R.id.skip);
        Ui.until(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, skip.getVisibility());
        idle(100);
        String first = skip.getText().toString();
        // After 1100 ms more the count has dropped; comparing the labels as strings works because
        // both are "跳过 " followed by a single digit.
        idle(1100);
        assertTrue(first + " then " + skip.getText(), first.matches("跳过 \\d") && skip.getText().toString().matches("跳过 \\d")
                && skip.getText().toString().compareTo(first) < 0);
        // Idling the full configured seconds covers whatever countdown remains, after which main
        // opens with an empty KEY_TAB and the splash finishes.
        idle(s.settings.splashSeconds * 1000L);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", main.getStringExtra(MainActivity.KEY_TAB));
        assertTrue(a.isFinishing());

        SplashActivity skipped = splash();
        Ui.until(() -> skipped.findViewById(R.id.skip).getVisibility() == View.VISIBLE);
        // Tapping skip ends the countdown early and opens main with the same empty tab extra.
        skipped.findViewById(R.id.skip).performClick();
        assertEquals("", Ui.nextStarted(skipped).getStringExtra(MainActivity.KEY_TAB));

        SplashActivity b = splash();
        Ui.until(() -> b.findViewById(R.id.splash_image).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.splash_image).performClick();
        // Tapping the image instead passes the server's splash link, in the form s.link gives, as
        // KEY_TAB.
        assertEquals(s.link(s.settings.splashLink), Ui.nextStarted(b).getStringExtra(MainActivity.KEY_TAB));
    }

    @Test
    public void noImageOrServerErrorOpensMainAfterOneSecond() {
        CloudServer s = AppHost.server();
        signedIn("13900000302");
        // With the server's splash switch off the image stays hidden and main opens after the same
        // one-second delay.
        s.settings.splashOn = false;
        try {
            SplashActivity a = splash();
            Ui.settle();
            assertEquals(View.GONE, a.findViewById(R.id.splash_image).getVisibility());
            idle(1000);
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            s.settings.splashOn = true;
        }
        System.setProperty(AppHost.BASE_URL_PROPERTY, "http://127.0.0.1:1/");  // no server answers there
        try {
            SplashActivity b = splash();
            Ui.settle();
            // Even with the request failing, main opens after the second and the image stays
            // hidden.
            idle(1000);
            assertEquals(MainActivity.class.getName(), Ui.nextStarted(b).getComponent().getClassName());
            assertEquals(View.GONE, b.findViewById(R.id.splash_image).getVisibility());
        } finally {
            System.setProperty(AppHost.BASE_URL_PROPERTY, s.baseUrl());
        }
    }

    @Test
    public void leavingWhileTheImageLoadsStillOpensMainOnReturn() throws Exception {
        signedIn("13900000304");
        try (ServerSocket silent = new ServerSocket(0)) {                       // takes the call, never answers
            System.setProperty(AppHost.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
            Ui.settle();
            // Leaving and returning while the request hangs must not lose the pending step: one
            // second after resume, main still opens.
            c.pause().stop().restart().resume();
            idle(1000);
            assertEquals(MainActivity.class.getName(), Ui.nextStarted(c.get()).getComponent().getClassName());
        } finally {
            System.setProperty(AppHost.BASE_URL_PROPERTY, AppHost.server().baseUrl());
        }
    }

    @Test
    public void tokenExpiringWhileSplashShowsOpensSignIn() {
        signedIn("13900000303");
        SplashActivity a = splash();
        Ui.until(() -> a.findViewById(R.id.splash_image).getVisibility() == View.VISIBLE);
        // With a token the server rejects in place, any call through the shared API service ends
        // the splash at sign-in, even while the image is showing.
        CloudApplication.getInstance().setToken("expired-token");
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getOpenScreenDiagram().blockingSubscribe(x -> { }, e -> { });
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
    }
}
