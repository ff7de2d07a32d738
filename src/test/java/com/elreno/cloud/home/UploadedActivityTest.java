/*
 * Tests UploadedActivity, the list of uploaded files for a device id passed as an int extra. Rows
 * come from the host's FileApi filtered by device, and deleting a row goes through a confirm
 * dialog. Uploads started from UploadFileActivity show progress and waiting rows, and a refused
 * upload stays listed as failed. The last two tests reuse UploadFileActivityTest's put, open and
 * list helpers to start real uploads through the picker.
 */
package com.elreno.cloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.dialog.ConfirmDialogFragment;
import host.AppHost;
import host.CloudServer;
import host.FileApi;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class UploadedActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static UploadedActivity open(int deviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadedActivity.class).putExtra("deviceId", deviceId);
        return Robolectric.buildActivity(UploadedActivity.class, intent).setup().get();
    }

    static List<String> shown(UploadedActivity a) {
        return Screens.texts(a.findViewById(R.id.file_list));
    }

    @Test
    public void deviceList_showsOnlyThatDevicesFiles_deleteAfterConfirmRemovesFromServer() {
        String phone = Screens.newUser();
        CloudServer.Device d1 = Screens.newDevice(phone), d2 = Screens.newDevice(phone);
        FileApi files = AppHost.server().files;
        // One file each for d1, d2 and device 0, so the d1 list must show only a.txt.
        files.add(phone, d1.id, "a.txt", new byte[3]);
        files.add(phone, d2.id, "b.txt", new byte[3]);
        files.add(phone, 0, "c.txt", new byte[3]);
        UploadedActivity a = open(d1.id);
        Ui.until(() -> shown(a).contains("a.txt"));
        assertFalse(shown(a).contains("b.txt") || shown(a).contains("c.txt"));

        RecyclerView list = a.findViewById(R.id.file_list);
        // The first child is a.txt's row, the only one shown.
        list.getChildAt(0).findViewById(R.id.file_action).performClick();
        Ui.settle();
        Ui.fragment(a, ConfirmDialogFragment.class).getDialog().findViewById(R.id.confirm).performClick();

        Ui.until(() -> !shown(a).contains("a.txt"));
        // b.txt and c.txt stay on the server, and the emptied list must show its empty text.
        assertEquals(2, files.filesOf(phone).size());
        assertTrue(a.findViewById(R.id.file_empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void runningUploads_showProgressThenWaitingThenServerRows() throws Exception {
        String phone = Screens.newUser();
        // 100000 bytes for the first upload and 10 for the second.
        UploadFileActivityTest.put("Documents/one.txt", 100_000);
        UploadFileActivityTest.put("Documents/two.txt", 10);
        FileApi files = AppHost.server().files;
        CountDownLatch gate = new CountDownLatch(1);
        // The gate keeps the server from answering uploads while it is closed. The first upload
        // stays in flight, and the second must wait behind it.
        files.uploadGate = gate;
        try {
            UploadFileActivity picker = UploadFileActivityTest.open("-1", true);
            Screens.tap(UploadFileActivityTest.list(picker), "one.txt");
            picker.findViewById(R.id.upload_button).performClick();
            UploadedActivity a = Ui.launch(Ui.nextStarted(picker));
            Ui.until(() -> shown(a).contains("上传中 100%"));          // the whole body is sent, the answer pending
            Screens.tap(UploadFileActivityTest.list(picker), "two.txt");
            picker.findViewById(R.id.upload_button).performClick();
            Ui.until(() -> shown(a).contains("等待上传"));            // one upload at a time

            gate.countDown();
            // After the gate opens, both names must show as server rows with no waiting row left.
            Ui.until(() -> shown(a).containsAll(List.of("one.txt", "two.txt")) && !shown(a).contains("等待上传"));
            assertEquals(2, files.filesOf(phone).size());
        } finally {
            // Cleared and opened in finally so a failed assert cannot leave later uploads blocked;
            // an extra countDown at zero has no effect.
            files.uploadGate = null;
            gate.countDown();
        }
    }

    @Test
    public void refusedUpload_staysListedAsFailed() throws Exception {
        Screens.newUser();
        // The device belongs to SEED_PHONE, not the new user, so the upload is expected to be
        // refused.
        CloudServer.Device foreign = Screens.newDevice(CloudServer.SEED_PHONE);
        UploadFileActivityTest.put("Documents/x.txt", 10);
        UploadFileActivity picker = UploadFileActivityTest.open(String.valueOf(foreign.id), true);
        Screens.tap(UploadFileActivityTest.list(picker), "x.txt");
        picker.findViewById(R.id.upload_button).performClick();
        UploadedActivity a = Ui.launch(Ui.nextStarted(picker));
        // Both the file name and the failed status must stay on the list.
        Ui.until(() -> shown(a).containsAll(List.of("x.txt", "上传失败")));
    }
}
