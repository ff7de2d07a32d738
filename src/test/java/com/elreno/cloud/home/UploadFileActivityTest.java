/*
 * Tests UploadFileActivity, the upload picker. Files written to Robolectric's shared storage are
 * listed, picked by name and sent to the host's FileApi, after which the picker starts
 * UploadedActivity with the device id as an int. open passes deviceId as a string and grants all
 * of PERMISSIONS first when asked to. The permission test opens without them to go through the
 * prompt and the settings paths. The other helpers read the list, switch tabs and read back the
 * files stored for a phone.
 */
package com.elreno.cloud.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.UploadFileTask;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ui.SettingsPromptDialog;
import host.AppHost;
import host.CloudServer;
import host.FileApi;
import testing.Screens;
import testing.Ui;
import ui.PermissionRequestDialog;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class UploadFileActivityTest {
    /**
     * The exact set and order the prompt must request; the permission test compares the whole
     * array.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** A file on the phone's shared storage. */
    static byte[] put(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Each byte is i*31 plus the path length, wrapped to a byte, so content depends on
        // position and path. With a 20-character path, byte 1 is 51. The byte-for-byte asserts
        // then catch reordering or truncation.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + path.length());
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Files.write does not create parent folders, so they are made first.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return bytes;
    }

    static UploadFileActivity open(String deviceId, boolean granted) {
        // Granted before setup, so the activity already has the permissions when it is created.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFileActivity.class).putExtra("deviceId", deviceId);
        UploadFileActivity a = Robolectric.buildActivity(UploadFileActivity.class, intent).setup().get();
        Ui.settle();
        return a;
    }

    static RecyclerView list(UploadFileActivity a) {
        return a.findViewById(R.id.recycler_view);
    }

    static void selectTab(UploadFileActivity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
        Ui.settle();
    }

    static List<FileApi.StoredFile> serverFiles(String phone) {
        return AppHost.server().files.filesOf(phone);
    }

    @Test
    public void uploadFromFileTab_storesBytesInLibrary_andOpensUploadedList() throws Exception {
        String phone = Screens.newUser();
        byte[] bytes = put("Documents/report.txt", 40_000);
        // The picker gets deviceId -1 as a string, while the stored file records deviceId 0.
        UploadFileActivity a = open("-1", true);

        Screens.tap(list(a), "report.txt");
        a.findViewById(R.id.upload_button).performClick();

        Intent next = Ui.nextStarted(a);
        assertEquals(UploadedActivity.class.getName(), next.getComponent().getClassName());
        // The string -1 passed in comes out as the int -1 on the started intent.
        assertEquals(-1, next.getIntExtra("deviceId", 0));
        Ui.until(() -> serverFiles(phone).size() == 1);
        FileApi.StoredFile stored = serverFiles(phone).get(0);
        assertEquals("report.txt", stored.name);
        assertEquals(0, stored.deviceId);
        assertArrayEquals(bytes, stored.bytes);
        UploadedActivity uploaded = Ui.launch(next);
        Ui.until(() -> Screens.texts(uploaded.findViewById(R.id.file_list)).contains("report.txt"));
    }

    @Test
    public void uploadToDevice_browsesFoldersAndBack_sendsApkToThatDevice() throws Exception {
        String phone = Screens.newUser();
        CloudServer.Device device = Screens.newDevice(phone);
        // Both files sit under Download, so the APK tab and the folder browser read the same
        // folder.
        byte[] apk = put("Download/game.apk", 3000);
        put("Download/notes.txt", 10);
        UploadFileActivity a = open(String.valueOf(device.id), true);

        selectTab(a, 1);                                             // APKs only
        Ui.until(() -> Screens.texts(list(a)).contains("game.apk"));
        // The APK tab must leave out the text file.
        assertTrue(!Screens.texts(list(a)).contains("notes.txt"));
        selectTab(a, 2);                                             // browse: into the folder, back, in again
        Screens.tap(list(a), "Download");
        Ui.until(() -> Screens.texts(list(a)).contains("notes.txt"));
        Screens.tap(list(a), "..");
        Ui.until(() -> !Screens.texts(list(a)).contains("notes.txt") && Screens.texts(list(a)).contains("Download"));
        Screens.tap(list(a), "Download");
        // The apk is picked after going up and back in, so the pick comes from the folder open at
        // that moment.
        Screens.tap(list(a), "game.apk");
        a.findViewById(R.id.upload_button).performClick();

        assertEquals(device.id, Ui.nextStarted(a).getIntExtra("deviceId", 0));
        Ui.until(() -> serverFiles(phone).size() == 1);
        FileApi.StoredFile stored = serverFiles(phone).get(0);
        assertEquals(device.id, stored.deviceId);
        assertEquals(1, stored.typeId);
        assertArrayEquals(apk, stored.bytes);
    }

    @Test
    public void uploadWithNoFilePicked_doesNothing() throws Exception {
        String phone = Screens.newUser();
        put("Documents/a.txt", 10);
        UploadFileActivity a = open("-1", true);
        // The task count before the click; an unchanged count afterward shows no upload task was
        // queued.
        int tasks = CloudApplication.getInstance().getUploadManager().getTasks().size();

        a.findViewById(R.id.upload_button).performClick();
        Ui.settle();

        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(tasks, CloudApplication.getInstance().getUploadManager().getTasks().size());
        assertTrue(serverFiles(phone).isEmpty());
    }

    @Test
    public void withoutPermission_promptAsksSystem_thenListsFiles_laterRefusalOffersSettings() throws Exception {
        Screens.newUser();
        put("Documents/plan.txt", 10);
        UploadFileActivity a = open("-1", false);
        PermissionRequestDialog prompt = Ui.fragment(a, PermissionRequestDialog.class);
        assertNotNull(prompt);
        // Confirming the app's own prompt is what triggers the system request, which is then read
        // back from the activity shadow.
        prompt.getDialog().findViewById(R.id.permission_confirm).performClick();
        Ui.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A zero-filled array is PERMISSION_GRANTED (0) for every entry. It is fed to the callback
        // by hand, because Robolectric does not answer permission requests itself.
        int[] granted = new int[PERMISSIONS.length];
        a.onRequestPermissionsResult(request.requestCode, PERMISSIONS, granted);
        Ui.until(() -> Screens.texts(list(a)).contains("plan.txt"));

        // Asked once and refused for good: the next visit only offers the app's settings page.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // The first request set isFirst_PERMISSION; with that flag set and permissions denied, the
        // next open must skip the prompt and offer SettingsPromptDialog.
        assertTrue(PreferenceUtils.getInstance().getBoolean("isFirst_PERMISSION"));
        UploadFileActivity again = open("-1", false);
        assertNull(Ui.fragment(again, PermissionRequestDialog.class));
        Ui.fragment(again, SettingsPromptDialog.class).getDialog().findViewById(R.id.permission_confirm).performClick();
        Ui.settle();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app through a package: URI.
        assertEquals("package:" + again.getPackageName(), settings.getDataString());
    }
}
