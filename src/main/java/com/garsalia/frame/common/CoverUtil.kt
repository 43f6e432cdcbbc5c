/*
 * Image and file helpers: bytes2Bitmap decodes a byte array, and uri2File turns a file or content
 * Uri into a File. A content Uri is copied into the cache directory, named after its display name
 * when the provider gives one.
 */
package com.garsalia.frame.common

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** 图片字节转 Bitmap, 不是图片时为 null */
fun bytes2Bitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

/**
 * Uri 对应的文件: file:// 直接取路径; content:// 复制到缓存目录下的同名文件。
 */
fun uri2File(context: Context, uri: Uri): File {
    if (ContentResolver.SCHEME_FILE == uri.scheme) {
        // A file Uri is used in place, with no copy.
        return File(uri.path!!)
    }
    val resolver = context.contentResolver
    // Fallback name, used when the provider gives no usable display name.
    var name = "tmp_" + System.currentTimeMillis()
    resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst() && !it.isNull(0)) {
            // File(...).name keeps only the last path segment, so the copy lands directly in
            // cacheDir; "." and ".." are refused.
            val display = File(it.getString(0)).name
            if (display.isNotEmpty() && display != "." && display != "..") name = display
        }
    }
    // A later Uri with the same name overwrites this file.
    val file = File(context.cacheDir, name)
    // openInputStream can answer null; the !! then throws NullPointerException.
    resolver.openInputStream(uri)!!.use { input ->
        file.outputStream().use { output -> input.copyTo(output) }
    }
    return file
}
