package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtil {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shows msg as a short toast, posted to the main thread. Does nothing without a context or
     * text.
     */
    fun show(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        val appContext = context.applicationContext ?: context
        handler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
    }
}
