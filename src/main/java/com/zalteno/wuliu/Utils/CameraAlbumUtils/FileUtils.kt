package com.zalteno.wuliu.Utils.CameraAlbumUtils

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileNotFoundException

/**
 * Turns a picked image Uri into a File: a file or content Uri is copied into the cache folder, so
 * deleting a replaced pick never erases the user's own photo. Null when it cannot be opened.
 */
object FileUtils {

    @JvmStatic
    fun getFileFromUri(uri: Uri, context: Context): File? {
        val file = File(context.cacheDir, "album_" + System.currentTimeMillis() + ".jpg")
        val input = try {
            context.contentResolver.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            null
        } ?: return null
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file
    }
}
