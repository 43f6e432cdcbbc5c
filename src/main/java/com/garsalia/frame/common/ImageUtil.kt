/*
 * Writes a bitmap into the shared image collection through MediaStore and returns the new entry's
 * Uri. From Android Q the row is inserted as pending under a relative Pictures path and published
 * once the bytes are written; earlier versions create the folder on external storage and record
 * the file's absolute path. A failure after the insert deletes the row before returning null.
 */
package com.garsalia.frame.common

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * 把图片存进相册的 Pictures/[relativePath] 下, 名为 displayName (.png 存 PNG, 否则 JPEG),
 * 返回媒体库中的 Uri, 失败时为 null。
 */
fun saveToAlbum(context: Context, bitmap: Bitmap, displayName: String, relativePath: String?, quality: Int): Uri? {
    // Case is ignored, so "a.PNG" is saved as PNG; any other name, such as "a.webp", becomes JPEG.
    val png = displayName.lowercase().endsWith(".png")
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
    values.put(MediaStore.Images.Media.MIME_TYPE, if (png) "image/png" else "image/jpeg")
    // relativePath "Frame" gives "Pictures/Frame"; null or "" gives just "Pictures".
    val dir = if (relativePath.isNullOrEmpty()) Environment.DIRECTORY_PICTURES
    else Environment.DIRECTORY_PICTURES + File.separator + relativePath
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir)
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
    } else {
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStorageDirectory(), dir)
        folder.mkdirs()
        @Suppress("DEPRECATION")
        values.put(MediaStore.Images.Media.DATA, File(folder, displayName).absolutePath)
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    val saved = resolver.openOutputStream(uri)?.use {
        bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality, it)
    } ?: false
    if (!saved) {
        resolver.delete(uri, null, null)
        return null
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Cleared so that the update writes only the pending flag and not the name, type or path
        // again.
        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
    }
    return uri
}
