package com.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.bralevo.lib.BaseApplication

/**
 * 定位：用系统 LocationManager 取位置，保存为默认配置里的 "Longitude"/"Latitude"，
 * 网络请求头 location 取保存的经纬度
 */
class BaiDuLocationHelper private constructor() {

    companion object {
        private const val KEY_LONGITUDE = "Longitude"
        private const val KEY_LATITUDE = "Latitude"

        private val instance = BaiDuLocationHelper()

        @JvmStatic
        fun getInstance(): BaiDuLocationHelper = instance
    }

    /**
     * This is one-shot: the first fix is saved and the listener then unregisters itself.
     */
    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            save(location)
            locationManager()?.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * 保存的位置，"经度,纬度"；没有定位过时为空
     */
    fun getLocation(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
        val longitude = prefs.getString(KEY_LONGITUDE, "")
        val latitude = prefs.getString(KEY_LATITUDE, "")
        // Both values are needed; a half-saved pair counts as no location.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) return ""
        return "$longitude,$latitude"
    }

    /**
     * 更新位置：先存最近一次已知位置，再请求一次新的定位；没有定位权限时不做任何事
     */
    fun uploadLocation() {
        val context = BaseApplication.appContext
        // Either fine or coarse permission is enough to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val manager = locationManager() ?: return
        // The try covers a permission withdrawn after the check above.
        try {
            val providers = manager.getProviders(true)
            var last: Location? = null
            // The newest cached fix across the enabled providers is kept, so a stale one does not
            // win.
            for (provider in providers) {
                val location = manager.getLastKnownLocation(provider) ?: continue
                if (last == null || location.time > last.time) last = location
            }
            last?.let { save(it) }
            val provider = when {
                // Network is preferred over GPS. With neither enabled, only the cached fix is
                // saved.
                providers.contains(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
                providers.contains(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
                else -> return
            }
            // A zero interval and distance ask for the next fix at once, and the callbacks run on
            // the main thread.
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun locationManager(): LocationManager? =
            BaseApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private fun save(location: Location) {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
                .putString(KEY_LONGITUDE, location.longitude.toString())
                .putString(KEY_LATITUDE, location.latitude.toString())
                .apply()
    }
}
