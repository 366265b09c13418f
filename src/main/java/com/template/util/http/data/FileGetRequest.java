/*
 * Reads a data file whole into memory as a successful response; a path that is not a regular file,
 * or an IOException, becomes an error response instead.
 */
package com.template.util.http.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole data file; a missing file is an error.
 */
public class FileGetRequest extends FileRequest<byte[]> {

    public FileGetRequest(Context context, FileDataParam dataParam) {
        super(context, dataParam);
    }

    @Override
    public FileResponse<byte[]> perform() {
        File file = getFile();
        if (!file.isFile()) {
            return FileResponse.error(new FileRequestException("no file " + file));
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int done = 0;
            // Loops because a single read may return fewer bytes than asked for.
            while (done < data.length) {
                int n = in.read(data, done, data.length - done);
                // If the file shrank after its length was taken, reading stops at end of stream
                // and the rest of the array stays zero.
                if (n < 0) {
                    break;
                }
                done += n;
            }
            return FileResponse.success(data);
        } catch (IOException e) {
            return FileResponse.error(new FileRequestException(e));
        }
    }
}
