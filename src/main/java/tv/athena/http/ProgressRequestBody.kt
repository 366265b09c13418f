package tv.athena.http

import android.util.Log
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import tv.athena.http.api.callback.IProgressListener

/**
 * Wraps another RequestBody and reports upload progress to the callback as the bytes are written.
 */
class ProgressRequestBody(var requestBody: RequestBody, var callback: IProgressListener?) : RequestBody() {

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        // A fresh counting sink is built on every writeTo around the sink given, so bytesWritten
        // starts again for each write.
        val bs = Okio.buffer(sink(sink))
        requestBody.writeTo(bs)
        // Bytes sit in the Okio buffer until flushed, so without this the end of the body may
        // never reach the delegate or be counted.
        bs.flush()
    }

    override fun contentLength(): Long = requestBody.contentLength()

    private fun sink(delegate: Sink): Sink { // wraps the sink so every write reports progress
        return object : ForwardingSink(delegate) {
            /**
             * 记录总共写入的字节数
             */
            private var bytesWritten: Long = 0

            /**
             * 请求体的总长度，首次写入时获取
             */
            private var contentLength: Long = 0

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The length is looked up on the first write. A result of 0 stays 0, so it is
                // looked up again on every write.
                if (contentLength == 0L) {
                    //得到请求体的 Content-Length
                    contentLength = contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $contentLength")
                }

                // Counted after super.write, so progress only covers bytes already passed on. For
                // example, a 4096-byte body written in 2048-byte chunks reports (4096, 2048) and
                // then (4096, 4096).
                bytesWritten += byteCount

                callback?.onProgress(contentLength, bytesWritten)
            }
        }
    }
}
