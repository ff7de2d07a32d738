package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elreno.cloud.R;
import com.elreno.cloud.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import app.dialog.ConfirmDialogFragment;
import binding.AboutBinding;
import config.AppConfig;
import host.AppHost;
import host.CloudServer;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static String apkVersion(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            return new String(zip.getInputStream(zip.getEntry("version")).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;                                            // not (completely) written yet
        }
    }

    @Test
    public void newVersionIsConfirmedAndDownloadedFromTheReleaseUrl() {
        Screens.newUser();
        CloudServer s = AppHost.server();
        CloudServer.Release r = new CloudServer.Release();
        r.published = true;
        r.version = "1.2.0";
        r.releaseUrl = "apk/cloud-1.2.0.apk";
        r.upgradeDesc = "修复问题";
        s.releases.put(2, r);                                       // the check from About asks with type 2
        try {
            AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
            ((AboutBinding) Ui.binding(a)).checkUpdate.performClick();
            ConfirmDialogFragment[] d = new ConfirmDialogFragment[1];
            Ui.until(() -> (d[0] = Ui.fragment(a, ConfirmDialogFragment.class)) != null);
            assertEquals(a.getString(R.string.new_version_found),
                    ((TextView) d[0].getDialog().findViewById(R.id.subtitle)).getText().toString());
            d[0].getDialog().findViewById(R.id.confirm).performClick();
            File apk = new File(a.getCacheDir(), "acme.apk");
            Ui.until(() -> "1.2.0".equals(apkVersion(apk)));
            assertTrue(s.requests().contains("GET apk/cloud-1.2.0.apk"));
        } finally {
            s.releases.remove(2);
        }
    }

    @Test
    public void latestVersionIsSaidAndLegalPagesOpen() {
        Screens.newUser();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutBinding b = Ui.binding(a);
        assertTrue(b.tvVersion.getText().toString().startsWith("版本号："));
        b.checkUpdate.performClick();
        Ui.until(() -> a.getString(R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        b.agreement.performClick();
        Intent page = Ui.nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.getAgreement(), page.getStringExtra("url"));
        b.privacy.performClick();
        assertEquals(AppConfig.getPrivacy(), Ui.nextStarted(a).getStringExtra("url"));
    }
}
