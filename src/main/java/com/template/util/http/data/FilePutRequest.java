/*
 * Writes the request's bytes over its data file, making missing parent folders first, and reports
 * the path and the number of bytes written; a folder that can't be made, or an IOException,
 * becomes an error response.
 */
package com.template.util.http.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Replaces the data file with the given bytes, making its folder when needed.
 */
public class FilePutRequest extends FileRequest<FilePutResult> {

    private final byte[] mData;

    public FilePutRequest(Context context, FileDataParam dataParam, byte[] data) {
        super(context, dataParam);
        mData = data;
    }

    @Override
    public FileResponse<FilePutResult> perform() {
        File file = getFile();
        File dir = file.getParentFile();
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return FileResponse.error(new FileRequestException("cannot make " + dir));
        }
        // FileOutputStream truncates an existing file, so the old contents are replaced and not
        // appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(mData);
            return FileResponse.success(new FilePutResult(file.getPath(), mData.length));
        } catch (IOException e) {
            return FileResponse.error(new FileRequestException(e));
        }
    }
}
