/*
 * Routes an external link into the app without showing any screen of its own and finishes in the
 * same onCreate. The link arrives either as intent data, handled by routeUri through its host, or
 * as a path_url extra set by open, handled by route. Both end in a MainActivity launch with a tab
 * key or device id, a browser view, or an in-app web page.
 */
package com.elreno.cloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.elreno.cloud.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import util.RxSchedulers;

public class RouterActivity extends AppCompatActivity {
    private List<Disposable> disposables = new ArrayList<>();
    protected Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Uri uri = getIntent().getData();
        String path_url = getIntent().getStringExtra("path_url");
        // With neither a URI nor a path_url there is nothing to route.
        if (uri == null && path_url == null) {
            finish();
            return;
        }
        if (uri != null) {
            routeUri(uri);
        } else if (path_url != null) {
            // route's boolean result is not used here; the activity finishes either way.
            route(this, path_url);
        }

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxSchedulers.disposeAll(disposables);
    }

    public static boolean route(Context context, String url) {
        // Deep links carry the route in the host part
        if (url.startsWith("cloudmobile")) {
            Uri uri = Uri.parse(url);
            url = uri.getHost();
        }
        String[] parts = url.split("-", 2);
        if (parts.length == 2) {
            switch (parts[0]) {
                case "active":
                    MainActivity.startWithTab(context, url);
                    return true;
                case "web":
                    Uri uri = Uri.parse(parts[1]);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    return true;
                case "h5":
                    WebViewActivity.Companion.start(context, parts[1]);
                    return true;
            }
        }
        return false;
    }

    public static void open(Context context, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(context, RouterActivity.class);
        intent.putExtra("path_url", url);
        context.startActivity(intent);
    }

    /**
     * A host such as "active-1" reaches MainActivity as the tab key; only "openDevice" is handled
     * differently.
     */
    public void routeUri(Uri uri) {
        String route = uri.getHost();
        if (TextUtils.isEmpty(route)) {
            finish();
            return;
        }

        switch (route) {
            case "openDevice":
                String deviceIdText = uri.getQueryParameter("deviceId");
                int deviceId = -1;
                try {
                    // A missing or non-numeric id throws here and leaves deviceId at -1, so only
                    // positive ids are forwarded, and they are forwarded as the original text.
                    deviceId = Integer.parseInt(deviceIdText);
                } catch (Exception ex) {

                }

                if (deviceId > 0) {
                    MainActivity.startWithDevice(context, deviceIdText);
                }
                break;
            default:
                MainActivity.startWithTab(this, route);

        }
    }
}
