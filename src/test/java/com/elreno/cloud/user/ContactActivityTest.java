/*
 * Tests the contact screen with a new user: the phone entry opens the dialer, feedback opens the
 * web page with its title, support opens the support screen, and the QR-code dialog's copy button
 * puts the contact text on the clipboard, shows the saved toast and closes.
 */
package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.elreno.cloud.R;
import com.elreno.cloud.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ImageDialogFragment;
import binding.ContactBinding;
import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @Test
    public void callFeedbackSupportAndQrCode() {
        Screens.newUser();
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ContactBinding b = Ui.binding(a);
        b.phone.performClick();
        Intent dial = Ui.nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:4000000000", dial.getDataString());

        b.feedback.performClick();
        Intent web = Ui.nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The feedback page is told apart by its title extra rather than its address.
        assertEquals(a.getString(R.string.feedback), web.getStringExtra("title"));

        b.support.performClick();
        assertEquals(SupportActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());

        b.qrCode.performClick();
        Ui.settle();
        ImageDialogFragment qr = Ui.fragment(a, ImageDialogFragment.class);
        qr.getDialog().findViewById(R.id.copy).performClick();
        // Polled because the saved toast appears only after the copy finishes.
        Ui.until(() -> a.getString(R.string.label_saved).equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("examplecontact", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The image dialog is dismissed once the copy is done.
        assertNull(Ui.fragment(a, ImageDialogFragment.class));
    }
}
