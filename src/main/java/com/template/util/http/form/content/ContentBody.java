/*
 * Describes a content part that has a file name and can write its own bytes to an output stream.
 */
package com.template.util.http.form.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    
    public abstract String getFilename();

    public abstract void writeTo(OutputStream out) throws IOException;

}
