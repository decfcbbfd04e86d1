/*
 * Supports the first network-setup screen. It runs a timed Wi-Fi connection attempt, decides
 * whether the connect button is enabled, and checks or opens the system location and app settings.
 * Wi-Fi, button-state and timeout values are exposed as LiveData. startConnectWifi cancels any
 * running countdown before it creates a new one, so only one attempt's timer is held at a time.
 * release cancels that timer.
 */
package com.velrivik.setupnet.vm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.tsmart.tcp.entity.ApWifiInfo

class NetFirstVM : BaseNetViewModel() {
    private var mTimer: CountDownTimer? = null
    /**
     * Held in seconds; startConnectWifi turns 30.0f into 30 * 1000 = 30000 ms.
     */
    internal val timeOut = 30.0f
    private val currentWifiLiveData = MutableLiveData<ApWifiInfo>()
    private val isConnectBtnClickable = MutableLiveData<Boolean>()
    private val mTimeOutLiveData = MutableLiveData<Boolean>()

    fun getCurrentWifiLiveData(): MutableLiveData<ApWifiInfo> {
        return currentWifiLiveData
    }

    fun isConnectBtnClickable(): MutableLiveData<Boolean> {
        return isConnectBtnClickable
    }

    fun getTimeOutLiveData() = mTimeOutLiveData

    /**
     * 连接wifi
     */
    fun startConnectWifi(context: Context?, targetSsid: String?, targetPsd: String?, enc: String?, showloading: Boolean) {
        cancelCountdown()
        val millisInFuture = (timeOut.toInt() * 1000).toLong()
        // Ticks every 1000 ms, so the 30000 ms span gives about 30 ticks. The view model itself is
        // passed in with the connection parameters.
        mTimer = ConnectWifiCountdown(this, context, targetSsid, targetPsd, enc, showloading, millisInFuture, 1000)
        mTimer?.start()
    }

    fun checkConnectBtnClickable(apWifiInfo: ApWifiInfo) {
        // TextUtils.isEmpty treats null and "" alike, so the button is enabled only for a
        // non-empty SSID. postValue allows calls from a background thread.
        isConnectBtnClickable.postValue(!TextUtils.isEmpty(apWifiInfo.ssid))
    }

    fun openLocation(context: Activity) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The result comes back to this activity's onActivityResult with request code 100.
        context.startActivityForResult(intent, 100)
    }

    fun isOpenLocation(context: Context): Boolean {
        var locationMode = 0
        var locationProviders: String
        // On API 19 and later, LOCATION_MODE is read. If the setting is missing, locationMode
        // stays 0, which equals LOCATION_MODE_OFF, so location is reported as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Older versions keep a list of enabled providers instead. A null or empty value means
            // no provider is on.
            locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    fun starAppSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI points the details screen at this app rather than the settings list.
        intent.data = Uri.parse("package:${activity.packageName}")
        activity.startActivity(intent)
    }

    private fun cancelCountdown() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    fun release() {
        cancelCountdown()
    }
}
