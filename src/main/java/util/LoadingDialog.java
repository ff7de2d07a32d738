/*
 * Reusable spinner dialog built lazily in code. The first show builds the view tree and the
 * Dialog; later calls only swap the message, set the dim amount and show the dialog if it is
 * hidden. Both public show methods go through one private show that takes the dim flag. dismiss
 * hides the same Dialog, which is kept for the next show.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A small loading box: a spinner with an optional message. showPlaceholder shows the same box
 * without dimming the screen behind it.
 */
public class LoadingDialog {
    private final Context context;
    /**
     * Null until the first show, then kept for reuse.
     */
    private Dialog dialog;
    /**
     * Created together with dialog, so it is non-null whenever dialog is.
     */
    private TextView messageView;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(@Nullable String msg) {
        show(msg, true);
    }

    public void showPlaceholder(@Nullable String msg) {
        show(msg, false);
    }

    public void dismiss() {
        // Does nothing when the dialog was never shown or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
    }

    private void show(@Nullable String msg, boolean dim) {
        if (dialog == null) {
            create();
        }
        messageView.setText(msg == null ? "" : msg);
        // Both null and "" hide the text view, so the box does not keep an empty padded line under
        // the spinner.
        messageView.setVisibility(msg == null || msg.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // Set on every call because the same window serves both the dimmed and the undimmed
            // variant.
            window.setDimAmount(dim ? 0.3f : 0f);
        }
        // A second show while the dialog is visible only updates the text and the dim.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                // The activity is finishing; nothing to show on.
            }
        }
    }

    private void create() {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, this gives 40 px of padding and a 16 px corner radius.
        int padding = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Semi-opaque black box behind the spinner and the white text.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        box.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back presses and outside taps do not close it; only dismiss() does.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the rounded box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
