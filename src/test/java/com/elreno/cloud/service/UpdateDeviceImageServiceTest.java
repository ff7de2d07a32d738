/*
 * Runs the device-screenshot service against the local test host with an account of three devices,
 * where the first two serial numbers get an "MH" prefix. The home screen is opened only to capture
 * the intent it starts for the service, and the test then drives the service itself from that
 * intent. It expects the two prefixed devices in one API request and cached as JPEG files, the
 * third to be served by its socket, and an update event per device. A second phase makes the
 * socket close when a picture is asked for, and checks that a later start connects again.
 */
package com.elreno.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.home.HomeFragmentTest;
import com.elreno.cloud.model.event.UpdateImageEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import core.EventBus;
import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceImageServiceTest {
    @BeforeClass
    public static void host() throws Exception {
        // Starts the shared test host once, before any test in the class.
        AppHost.start();
    }

    @Test
    public void visibleDevicesGetScreenshotsFromTheApiOrTheirSocket() throws Exception {
        CloudServer s = AppHost.server();
        CloudServer.Account a = HomeFragmentTest.account(3, 1);
        List<CloudServer.Device> d = s.devicesOf(a.phone);
        // Only the first two serials change, and the assertions below expect exactly those two ids
        // in the API request and the third device on the socket.
        d.get(0).deviceSn = "MH" + d.get(0).deviceSn;
        d.get(1).deviceSn = "MH" + d.get(1).deviceSn;
        MainActivity main = HomeFragmentTest.main();
        HomeFragmentTest.home(main);
        // A one-slot array lets the lambda keep the intent it finds; started services without the
        // device-id extra are skipped until one carries it.
        Intent[] start = new Intent[1];
        Ui.until(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].hasExtra(UpdateDeviceImageService.didExtraKey));
        List<String> events = new ArrayList<>();
        EventBus.Companion.getInstance().toObservable(UpdateImageEvent.class).subscribe(e -> events.add(e.id));
        // Building the service from the captured intent has the test call onCreate and
        // onStartCommand itself instead of waiting on the app.
        Robolectric.buildService(UpdateDeviceImageService.class, start[0]).create().startCommand(0, 1);
        Ui.until(() -> events.size() >= 3);
        // The request log is URL-decoded because the comma between ids may arrive encoded; the
        // trailing "&" proves the id list ends after the second id.
        assertTrue(s.requests().stream().anyMatch(r -> java.net.URLDecoder.decode(r, java.nio.charset.StandardCharsets.UTF_8)
                .contains("d_ids=" + d.get(0).id + "," + d.get(1).id + "&")));
        for (CloudServer.Device x : d) {
            // Each device's picture is cached as its id followed by "release.jpg", and a JPEG
            // begins with the bytes FF D8.
            byte[] jpeg = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), x.id + "release.jpg").toPath());
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // Event ids are strings, so the numeric device id is turned into text before
            // comparing.
            assertTrue(events.contains("" + x.id));
        }
        assertEquals(1, (int) s.device.shots.get(d.get(2).id));   // the socket's picture

        AtomicInteger asked = new AtomicInteger();   // a server that closes the socket once asked
        s.device.onSocket("ws/instruct/", (conn, text, b) -> {
            // ISO-8859-1 maps every byte to one character, so any binary frame can be searched as
            // text.
            if (b != null && new String(b, "ISO-8859-1").contains("picCommand")) { asked.incrementAndGet(); conn.close(); }
        });
        try {
            ServiceController<UpdateDeviceImageService> service = Robolectric.buildService(UpdateDeviceImageService.class, start[0]).create().startCommand(0, 1);
            // Waits both for the picture request and for the service to drop the closed connection
            // from its cache.
            Ui.until(() -> asked.get() == 1 && service.get().connectionCache.size() == 0);
            service.startCommand(0, 2);   // a later start connects again
            Ui.until(() -> asked.get() == 2);
        } finally {
            // Runs whether or not the waits succeed, since this phase replaced the host's socket
            // handler.
            AppHost.fresh();
        }
    }
}
