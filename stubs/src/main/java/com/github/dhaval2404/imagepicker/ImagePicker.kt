// Stand-in for com.github.dhaval2404.imagepicker.ImagePicker 1.x (not served): asks the gallery
// (ACTION_GET_CONTENT, the default) or the camera (ACTION_IMAGE_CAPTURE, thumbnail) for an image,
// copies it to a file in the cache and hands back an Intent that getFile reads. compress, crop and
// maxResultSize leave the image as picked.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener
import java.io.File

/**
 * With neither galleryOnly nor cameraOnly set, ImagePicker asks the user to choose camera or
 * gallery, but this stub goes straight to the gallery. Its start also casts the activity to
 * FragmentActivity, so a plain Activity throws here, where the library accepts any Activity.
 */
class ImagePicker {

    companion object {
        const val RESULT_ERROR = 64
        private const val EXTRA_FILE_PATH = "extra.file_path"
        private const val EXTRA_ERROR = "extra.error"

        fun with(activity: Activity) = Builder(activity)

        fun getFile(data: Intent?): File? = data?.getStringExtra(EXTRA_FILE_PATH)?.let { File(it) }

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }

    class Builder(private val activity: Activity) {
        private var camera = false

        fun compress(maxSize: Int) = this

        fun crop() = this

        fun galleryOnly() = apply { camera = false }

        fun cameraOnly() = apply { camera = true }

        fun maxResultSize(width: Int, height: Int) = this

        fun start(completionHandler: (Int, Intent?) -> Unit) {
            val intent = if (camera) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            InlineActivityResult.startForResult(activity as FragmentActivity, intent, object : ActivityResultListener {
                override fun onSuccess(result: Result) {
                    try {
                        val file = File.createTempFile("IMG_", ".jpg", activity.cacheDir)
                        val uri = result.data?.data
                        val bitmap = result.data?.extras?.get("data") as? Bitmap
                        file.outputStream().use { out ->
                            when {
                                uri != null -> activity.contentResolver.openInputStream(uri)!!.use { it.copyTo(out) }
                                bitmap != null -> bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                                else -> throw IllegalStateException("No image picked")
                            }
                        }
                        completionHandler(Activity.RESULT_OK, Intent().putExtra(EXTRA_FILE_PATH, file.absolutePath))
                    } catch (e: Exception) {
                        completionHandler(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, e.toString()))
                    }
                }

                override fun onFailed(result: Result) = completionHandler(result.resultCode, result.data)
            })
        }
    }
}
