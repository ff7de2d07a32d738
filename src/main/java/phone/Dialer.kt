package phone

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 客服电话: opens the system dialer with the support number (a placeholder number).
 */
class Dialer private constructor(private val context: Context) {

    fun call() {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        fun create(context: Context) = Dialer(context)
    }
}
