package com.zaldezo.mobile.util

import android.content.ContentResolver
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException

/**
 * Streams the file at uri into the request instead of loading it into memory first. The length is
 * unknown, so it is sent chunked, and the file is opened anew on each write, so a retried request
 * sends it again.
 */
class InputStreamRequestBody(
    private val contentType: MediaType,
    private val contentResolver: ContentResolver,
    private val uri: Uri
) : RequestBody() {

    override fun contentType(): MediaType = contentType

    /**
     * Throws IOException when the resolver cannot open uri.
     */
    override fun writeTo(sink: BufferedSink) {
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw IOException("Could not open $uri")
        inputStream.source().use { source ->
            sink.writeAll(source)
        }
    }
}
