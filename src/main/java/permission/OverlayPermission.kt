package permission

import android.content.Context
import android.os.Build
import android.provider.Settings

object OverlayPermission {
    /** Whether the app may draw over other apps; granted at install below API 23. */
    @JvmStatic
    fun isGranted(context: Context?): Boolean {
        if (context == null) return false
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }
}
