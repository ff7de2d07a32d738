/*
 * Robolectric tests of RouterActivity, which finishes at once and forwards a link to the matching
 * screen. route() starts it with a given intent, checks that it finished and returns the intent it
 * started, or null when it started none. Links in the cloudmobile scheme and banner paths given in
 * the "path_url" extra both end as MainActivity extras or a page URL.
 */
package com.elreno.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static Intent route(Intent in) {
        RouterActivity r = Robolectric.buildActivity(RouterActivity.class, in).setup().get();
        assertEquals(true, r.isFinishing());
        return shadowOf(r).getNextStartedActivity();
    }

    static Intent link(String uri) {
        return route(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void deepLinksReachTheMainScreen() {
        // The openDevice link's deviceId becomes KEY_DEVICE and a bare host such as "active-3"
        // becomes KEY_TAB; a non-numeric id starts nothing.
        Intent open = link("cloudmobile://openDevice?deviceId=12");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12", open.getStringExtra(MainActivity.KEY_DEVICE));
        assertEquals("active-3", link("cloudmobile://active-3").getStringExtra(MainActivity.KEY_TAB));
        assertNull(link("cloudmobile://openDevice?deviceId=abc"));
    }

    @Test
    public void bannerLinksGoThroughTheRouter() {
        String page = AppHost.server().baseUrl() + "h5/help";
        android.app.Activity banner = Robolectric.setupActivity(android.app.Activity.class);
        // open puts the path into "path_url"; the same intent is then routed again with that extra
        // replaced, showing that "h5-" is stripped, a query string is kept and an "active-" path
        // becomes KEY_TAB.
        RouterActivity.open(banner, "h5-" + page);
        Intent in = shadowOf(banner).getNextStartedActivity();
        assertEquals("h5-" + page, in.getStringExtra("path_url"));
        assertEquals(page, route(in).getStringExtra("url"));
        assertEquals(page + "?from=a-b", route(in.putExtra("path_url", "h5-" + page + "?from=a-b")).getStringExtra("url"));
        in.putExtra("path_url", "active-1");
        assertEquals("active-1", route(in).getStringExtra(MainActivity.KEY_TAB));
    }
}
