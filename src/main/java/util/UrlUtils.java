package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * Decides where a link tapped in a web page goes. Web links (http/https) stay in the WebView and
     * false is returned. Any other scheme (the app's own cloudmobile:// links, tel:, mailto:, other
     * apps) is handed to the system as ACTION_VIEW and true is returned, also when no app takes it,
     * so the WebView never tries to load it.
     */
    public static boolean handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles this scheme; the link is dropped.
        }
        return true;
    }
}
