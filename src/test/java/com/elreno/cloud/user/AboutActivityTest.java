/*
 * Tests the About screen against the local test host. One test publishes a release on the host,
 * confirms the update dialog and follows the download to the install intent, reading the version
 * from the delivered archive; the release is unpublished again afterwards. The other, with no
 * release published, expects the already-latest toast and checks that the agreement and privacy
 * entries open the web page with the configured addresses.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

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

    /** Waits for the install intent of a finished download and reads the version inside the apk it hands over. */
    public static String installedApkVersion() throws Exception {
        // The started intent must be a view action with the Android package MIME type, as the
        // system installer expects.
        Intent install = Ui.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is read through the content resolver from the intent's data URI, the same way
        // the installer would open it.
        try (ZipInputStream zip = new ZipInputStream(
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()))) {
            // Only the first entry is read: the host's download must start with an entry named
            // "version" whose bytes are the release version in UTF-8.
            assertEquals("version", zip.getNextEntry().getName());
            return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newVersionIsConfirmedDownloadedAndHandedToTheInstaller() throws Exception {
        Screens.newUser();
        Ui.resetStatics();
        CloudServer s = AppHost.server();
        // Publishing the release makes the update check find a newer version; the finally block
        // turns it off so other tests see no update.
        s.release.published = true;
        try {
            AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
            ((AboutBinding) Ui.binding(a)).checkUpdate.performClick();
            ConfirmDialogFragment[] d = new ConfirmDialogFragment[1];
            // A one-slot array lets the lambda keep the dialog once it appears, since the check
            // runs asynchronously.
            Ui.until(() -> (d[0] = Ui.fragment(a, ConfirmDialogFragment.class)) != null);
            assertEquals(a.getString(R.string.new_version_found),
                    ((TextView) d[0].getDialog().findViewById(R.id.subtitle)).getText().toString());
            d[0].getDialog().findViewById(R.id.confirm).performClick();
            assertEquals(s.release.version, installedApkVersion());
            // The host logs requests as "METHOD path", so this proves the apk was fetched from the
            // release address.
            assertTrue(s.requests().contains("GET " + s.release.releaseUrl));
        } finally {
            s.release.published = false;
        }
    }

    @Test
    public void latestVersionIsSaidAndLegalPagesOpen() {
        Screens.newUser();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutBinding b = Ui.binding(a);
        // The label begins with the fixed version-number prefix; the number after it is not
        // checked.
        assertTrue(b.tvVersion.getText().toString().startsWith("版本号："));
        b.checkUpdate.performClick();
        // Polled because the update check answers asynchronously before the toast is shown.
        Ui.until(() -> a.getString(R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()));

        b.agreement.performClick();
        Intent page = Ui.nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.getAgreement(), page.getStringExtra("url"));
        b.privacy.performClick();
        // The privacy page is checked only by its URL extra, reusing the web view target shown for
        // the agreement.
        assertEquals(AppConfig.getPrivacy(), Ui.nextStarted(a).getStringExtra("url"));
    }
}
