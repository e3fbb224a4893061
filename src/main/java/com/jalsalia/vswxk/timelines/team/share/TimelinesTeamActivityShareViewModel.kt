package com.jalsalia.vswxk.timelines.team.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsalia.vswxk.crop.Base64Decoder
import java.io.File

/**
 * State of the team activity share page: the route's scene, team number and activity link, and
 * the poster the landing page handed over as base64 text (in the cache file at bizDataPath, or
 * in bizData itself).
 */
class TimelinesTeamActivityShareViewModel : ViewModel() {

    var scene: String? = null
    var teamNo: String? = null
    var activityUrl: String? = null

    /** The decoded poster, shown on the page and saved by the download button */
    val posterBitmap = MutableLiveData<Bitmap?>()

    /** A local copy of the poster, seeded as the first image to publish */
    val posterUri = MutableLiveData<Uri?>()

    /** True when there was no poster text or it did not decode */
    val decodeFailed = MutableLiveData<Boolean>()

    fun loadPoster(context: Context, bizDataPath: String?, bizData: String?) {
        val appContext = context.applicationContext
        Thread {
            val text = readBizData(bizDataPath) ?: bizData
            val bitmap = Base64Decoder.decodeToBitmap(text)
            if (bitmap == null) {
                decodeFailed.postValue(true)
                return@Thread
            }
            posterBitmap.postValue(bitmap)
            posterUri.postValue(savePosterCopy(appContext, bitmap))
        }.start()
    }

    private fun readBizData(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        return try {
            File(path).readText(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    private fun savePosterCopy(context: Context, bitmap: Bitmap): Uri? {
        return try {
            val dir = File(context.cacheDir, "team_activity_share")
            dir.mkdirs()
            val file = File(dir, "poster_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            null
        }
    }
}
