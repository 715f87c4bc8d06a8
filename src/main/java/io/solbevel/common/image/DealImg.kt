package io.solbevel.common.image

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * 选取或拍摄一张照片，回调其文件路径。
 * 结果由本类通过 ActivityResultRegistry 自己接收，宿主不需要转发 onActivityResult。
 */
class DealImg private constructor(private val activity: ComponentActivity) {

    companion object {
        private val requestSeq = AtomicInteger()

        fun getOne(activity: ComponentActivity): DealImg = DealImg(activity)

        /**
         * This uses the fragment's host activity, so the fragment must be attached.
         */
        fun getOne(fragment: Fragment): DealImg = DealImg(fragment.requireActivity())
    }

    /**
     * 从相册选择图片
     */
    fun pickPhoto(onPath: (String) -> Unit) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        launch(intent) { result ->
            val uri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                // The content is copied to a cache file. On cancellation or a failed copy, nothing
                // is called.
                copyToFile(uri)?.let(onPath)
            }
        }
    }

    /**
     * 拍照：相机把照片写入相册的新条目，取回后复制为应用缓存文件
     */
    fun takePhoto(onPath: (String) -> Unit) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // If the entry cannot be created, no camera is opened and nothing is called back.
        val output = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        launch(intent) { result ->
            val path = if (result.resultCode == Activity.RESULT_OK) copyToFile(output) else null
            // The gallery entry is deleted whatever the result, so the photo remains only as the
            // cache file.
            activity.contentResolver.delete(output, null, null)
            path?.let(onPath)
        }
    }

    private fun launch(intent: Intent, onResult: (ActivityResult) -> Unit) {
        var launcher: ActivityResultLauncher<Intent>? = null
        // A new key per call keeps overlapping requests apart. Registering on the registry
        // directly works at any lifecycle state, and each launcher unregisters after its one
        // result.
        launcher = activity.activityResultRegistry.register("deal_img_" + requestSeq.incrementAndGet(),
                ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            onResult(result)
        }
        launcher.launch(intent)
    }

    private fun copyToFile(uri: Uri): String? {
        // Files go to cacheDir/images, which is created on first use.
        val dir = File(activity.cacheDir, "images")
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "img_" + System.currentTimeMillis() + ".jpg")
        return try {
            val input = activity.contentResolver.openInputStream(uri) ?: return null
            input.use { ins -> FileOutputStream(file).use { ins.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
