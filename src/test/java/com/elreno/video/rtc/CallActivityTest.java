package com.elreno.video.rtc;

import static org.junit.Assert.assertEquals;


import com.elreno.video.MobileActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.CloudServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @Test
    public void aDeviceHeldByAnotherSessionClosesTheScreen() {
        CloudServer.Device d = MobileActivityTest.device(3);
        AppHost.server().video.sessions.put(d.id, "trace-elsewhere");
        CallActivity c = MobileActivityTest.open(d);
        Ui.until(c::isFinishing);
        assertEquals("该设备已被连接", ShadowToast.getTextOfLatestToast());
    }
}
