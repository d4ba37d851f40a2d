package device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

/**
 * The device id sent with API requests.
 */
object DeviceInfo {
    const val defaultId = "0000000000000000"

    /** The phone-state identifier; needs READ_PHONE_STATE and works only below API 28. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun readPhoneId(context: Context): String {
        val id = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        return if (TextUtils.isEmpty(id)) defaultId else id
    }

    @SuppressLint("HardwareIds")
    fun readDeviceId(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (TextUtils.isEmpty(id)) defaultId else id
    }
}
