/*
 * Drives the support request screen: picking a request type, choosing devices in a choice dialog,
 * filling in the description and contact, ticking the agreement and submitting. Each test signs up
 * a fresh user through Screens.newUser, so the feedback stored on the server can be filtered by
 * that user's phone. A refused submission is detected by the toast it raises. Success is detected
 * by the activity finishing and by the record the server stored.
 */
package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.dialog.ChoiceDialogFragment;
import databinding.SupportBinding;
import host.AppHost;
import host.CloudServer;
import host.ProfileApi;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /**
     * The filter runs while holding the feedback list's monitor, so it cannot interleave with
     * other code that synchronizes on the same list. toList returns a snapshot that callers can
     * read after the lock is released.
     */
    static List<ProfileApi.Feedback> feedbackOf(String phone) {
        synchronized (AppHost.server().profile.feedback) {
            return AppHost.server().profile.feedback.stream().filter(f -> f.owner.equals(phone)).toList();
        }
    }

    /**
     * The toast record is cleared first so that an older toast with the same text cannot satisfy
     * the wait. The click must then leave message as the latest toast.
     */
    static void submitRefused(SupportActivity a, SupportBinding b, int message) {
        ShadowToast.reset();
        b.submitButton.performClick();
        Ui.until(() -> a.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deviceRequestSendsThePickedDevices() {
        String phone = Screens.newUser();
        CloudServer.Device first = Screens.newDevice(phone), second = Screens.newDevice(phone), third = Screens.newDevice(phone);
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SupportBinding b = Ui.binding(a);
        assertFalse(b.devicePickerText.isShown());
        b.typeTwoLabel.performClick();
        assertTrue(b.devicePickerText.isShown());
        b.devicePickerText.performClick();
        // A one-slot array lets the lambda given to Ui.until hand back the fragment it found,
        // because a lambda can only capture effectively final locals.
        ChoiceDialogFragment[] picker = new ChoiceDialogFragment[1];
        Ui.until(() -> (picker[0] = Ui.fragment(a, ChoiceDialogFragment.class)) != null);
        RecyclerView rows = picker[0].getDialog().findViewById(R.id.list);
        // Picks the row at position 2 and then the row at position 0. The stored device list keeps
        // this click order, which is why the expected list below is third then first rather than
        // creation order.
        for (int i : new int[] {2, 0}) {
            Ui.until(() -> rows.findViewHolderForAdapterPosition(i) != null);
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.label).performClick();
        }
        picker[0].getDialog().findViewById(R.id.confirm).performClick();
        assertEquals("已选择2台设备", b.devicePickerText.getText().toString());

        b.descInput.setText("无法连接");
        b.contactInput.setText("13912345678");
        b.agreeCheck.performClick();
        b.submitButton.performClick();
        // Finishing is the screen's success signal, so the toast and the server record are read
        // only after it.
        Ui.until(a::isFinishing);
        assertEquals(a.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        ProfileApi.Feedback f = feedbackOf(phone).get(0);
        assertEquals(2, f.type);
        assertEquals("无法连接", f.desc);
        assertEquals("13912345678", f.contact);
        assertEquals(Arrays.asList(third.id, first.id), f.devices);
    }

    @Test
    public void checksRunInOrderThenAGeneralRequestIsSent() {
        String phone = Screens.newUser();
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SupportBinding b = Ui.binding(a);
        // Each refused click pins one check, in order: an empty description first, then a missing
        // contact, then the agreement. Only when all three pass does the device rule for type two
        // apply.
        submitRefused(a, b, R.string.input_condition);
        b.descInput.setText("怎么续费");
        submitRefused(a, b, R.string.input_contact);
        b.contactInput.setText("wx-abc");
        submitRefused(a, b, R.string.toast_tiaokuan);
        // Tapping the agreement text toggles the same box as the checkbox does, so this click and
        // the next one cancel out and the agreement check still refuses.
        b.agreementText.performClick();
        b.agreeCheck.performClick();                                // ticked, then unticked again
        submitRefused(a, b, R.string.toast_tiaokuan);
        b.agreeCheck.performClick();
        b.typeTwoRadio.performClick();
        // Type two with no devices picked is refused with the help_center_device message. None of
        // the refused clicks reached the server, as the empty feedback list shows.
        submitRefused(a, b, R.string.help_center_device);
        assertTrue(feedbackOf(phone).isEmpty());

        // Switching back to type one removes the device requirement. The stored record has type 1
        // and an empty device list.
        b.typeOneRadio.performClick();
        b.submitButton.performClick();
        Ui.until(a::isFinishing);
        ProfileApi.Feedback f = feedbackOf(phone).get(0);
        assertEquals(1, f.type);
        assertEquals("wx-abc", f.contact);
        assertTrue(f.devices.isEmpty());
    }
}
