/*
 * Compresses and decompresses whole byte arrays in the gzip format in memory; null or empty input
 * comes back unchanged rather than wrapped in a gzip header, and stream errors, such as input that
 * is not gzip data, are thrown as IOException.
 */
package cn.jiguang.d.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static byte[] compress(byte[] content) throws IOException {

        if (null == content || content.length == 0) {
            return content;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputStream compressor = null;

        try {
            compressor = new GZIPOutputStream(byteArrayOutputStream);
            compressor.write(content);
            // Closing the compressor before reading the bytes flushes the remaining deflate data
            // and the gzip trailer; without it the returned array would be truncated.
            compressor.close();
            return byteArrayOutputStream.toByteArray(); // to compressed bytes
        } finally {
            cn.jiguang.util.StreamUtils.closeQuietly(byteArrayOutputStream);
            cn.jiguang.util.StreamUtils.closeQuietly(compressor);
        }
    }

    public static byte[] decompress(byte[] content) throws IOException {

        if (null == content || content.length == 0) {
            return content;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);

        GZIPInputStream decompressor = null;

        try {

            decompressor = new GZIPInputStream(byteArrayInputStream);

            byte[] buffer = new byte[0x100];

            int bytesRead = 0;

            // read returns -1 only at the end of the stream, so data is copied in chunks of at
            // most 256 bytes until then.
            while ((bytesRead = decompressor.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            return byteArrayOutputStream.toByteArray(); // to decompressed bytes

        } finally {
            cn.jiguang.util.StreamUtils.closeQuietly(byteArrayOutputStream);
            cn.jiguang.util.StreamUtils.closeQuietly(byteArrayInputStream);
            cn.jiguang.util.StreamUtils.closeQuietly(decompressor);
        }
    }
}
