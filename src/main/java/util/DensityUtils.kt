package util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.elreno.cloud.CloudApplication

/**
 * Sizes, formatted strings, clipboard and device facts. Methods without a context use the
 * application's resources.
 */
object DensityUtils {

    fun dpToPx(dp: Float): Int {
        return (dp * CloudApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dpToPx(dp: Int): Int {
        return dpToPx(dp.toFloat())
    }

    fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp.toFloat(),
            CloudApplication.getInstance().resources.displayMetrics
        ).toInt()
    }

    fun getScreenWidth(ctx: Context): Int {
        return ctx.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(ctx: Context): Int {
        return ctx.resources.displayMetrics.heightPixels
    }

    fun getDimensionPixelSize(ctx: Context, @DimenRes id: Int): Int {
        return ctx.resources.getDimensionPixelSize(id)
    }

    /**
     * The pixel size of a dimension attribute of the context's theme, 0 if the theme has none.
     */
    fun resolvePixelSize(ctx: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!ctx.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return TypedValue.complexToDimensionPixelSize(value.data, ctx.resources.displayMetrics)
    }

    /**
     * The string resource, formatted with args when there are any.
     */
    fun formatString(@StringRes id: Int, vararg args: Any?): String {
        val ctx = CloudApplication.getInstance()
        return if (args.isEmpty()) ctx.getString(id) else ctx.getString(id, *args)
    }

    fun copyText(ctx: Context, text: String) {
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * The id of this phone (ANDROID_ID), "" when the system has none.
     */
    fun getDeviceId(ctx: Context): String {
        return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * The text on the clipboard, "" when there is none.
     */
    fun getClipboardText(ctx: Context): String {
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount == 0) {
            return ""
        }
        return clip.getItemAt(0).coerceToText(ctx)?.toString() ?: ""
    }

    fun getVersionName(ctx: Context): String {
        return try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun shouldShowRationale(perms: Array<String>, act: Activity): Boolean {
        for (perm in perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, perm)) {
                return true
            }
        }
        return false
    }

    /**
     * Facts about this phone sent with a report: brand, model, system and app version.
     */
    fun getReportParam(ctx: Context): String {
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getVersionName(ctx)
    }

    /**
     * The stream size this screen can show, as "<width>x<height>".
     */
    fun getStreamParam(ctx: Context): String {
        return getScreenWidth(ctx).toString() + "x" + getScreenHeight(ctx)
    }
}
