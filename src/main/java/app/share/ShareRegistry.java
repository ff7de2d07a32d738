package app.share;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * Remembers the share dialog that started last. The reference is weak, so a closed dialog is not
 * kept alive.
 */
public class ShareRegistry {
    private static WeakReference<DialogFragment> current = new WeakReference<>(null);

    public static void register(DialogFragment dialog) {
        current = new WeakReference<>(dialog);
    }
}
