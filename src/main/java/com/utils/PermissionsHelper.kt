package com.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

object PermissionsHelper {
    private const val REQUEST_CONTACTS = 1001
    private val requestSeq = AtomicInteger()

    /**
     * 是否已有通讯录权限；没有时从 Activity 发起申请
     */
    fun getContactsPermission(context: Context): Boolean {
        // When the permission is not yet granted, the request result arrives in the Activity's
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // A non-Activity context cannot ask, so the call only reports false.
        if (context is Activity) {
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS)
        }
        return false
    }

    /**
     * 申请拍照所需权限（相机；Android 10 以下还需写存储，照片先写入相册），全部授予时回调 "1"，否则回调 "0"
     */
    fun requestCameraPermission(activity: FragmentActivity, callback: (String) -> Unit) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(Manifest.permission.CAMERA)
        else arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback("1")
            return
        }
        val registry = activity.activityResultRegistry
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // A fresh key per call keeps overlapping requests apart, and the launcher unregisters
        // after its one result.
        launcher = registry.register("camera_permission_" + requestSeq.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // An empty result, as when the request is cancelled, counts as denied.
            callback(if (result.isNotEmpty() && result.values.all { it }) "1" else "0")
        }
        launcher.launch(permissions)
    }
}
