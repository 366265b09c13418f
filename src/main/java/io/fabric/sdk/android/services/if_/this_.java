/*
 * Keeps a queue file (backingFileName inside directory) wrapped by const_, plus a subdirectory for
 * rolled-over files. raro appends to the queue. gX closes the queue, copies its bytes through vel
 * into a named file in the subdirectory, deletes the source and opens a new const_. iE and ayQ
 * list the subdirectory, and fessus deletes files that have been sent.
 */
package io.fabric.sdk.android.services.if_;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.const_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class this_ implements byte_ {
    private File eav;
    private final Context context;
    private final File eas;
    private final File aqo;
    private final String eat;
    /**
     * Not final, because gX replaces it after each roll-over.
     */
    private const_ eau;

    public this_(Context context, File directory, String backingFileName, String subDirName) throws IOException {
        this.context = context;
        this.eas = directory;
        this.eat = subDirName;
        this.aqo = new File(this.eas, backingFileName);
        this.eau = new const_(this.aqo);
        // Creates the subdirectory if it does not exist yet.
        ayS();
    }

    private void ayS() {
        this.eav = new File(this.eas, this.eat);
        if (!this.eav.exists()) {
            this.eav.mkdirs();
        }
    }

    @Override
    public void raro(byte[] bytes) throws IOException {
        this.eau.raro(bytes);
    }

    @Override
    public int ayO() {
        return this.eau.ayu();
    }

    // Closes the current queue file, moves its content into the target file and starts a fresh queue.
    @Override
    public void gX(String targetFileName) throws IOException {
        this.eau.close();
        try__3(this.aqo, new File(this.eav, targetFileName));
        // Reopens at the same path after try__3 has deleted the old file.
        this.eau = new const_(this.aqo);
    }

    private void try__3(File sourceFile, File targetFile) throws IOException {
        FileInputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new FileInputStream(sourceFile);
            // Subclasses can override vel to change how output is written; long_ gzips it.
            outStream = vel(targetFile);
            CommonUtils.do__9(inStream, outStream, new byte[1024]);
        } finally {
            CommonUtils.do__7(inStream, "Failed to close file input stream");
            CommonUtils.do__7(outStream, "Failed to close output stream");
            // This runs in finally, so the source file is deleted even when the copy throws.
            sourceFile.delete();
        }
    }

    public OutputStream vel(File targetFile) throws IOException {
        return new FileOutputStream(targetFile);
    }

    @Override
    public List<File> iE(int batchSize) {
        // Collects up to batchSize files in listFiles order; for example, 5 files with batchSize 3
        // gives the first 3. When batchSize is 0 or less, one file is still added before the
        // check, and an empty directory gives an empty list.
        List<File> batch = new ArrayList();
        for (File file : this.eav.listFiles()) {
            batch.add(file);
            if (batch.size() >= batchSize) {
                break;
            }
        }
        return batch;
    }

    @Override
    public void fessus(List<File> files) {
        for (File file : files) {
            CommonUtils.concordia(this.context, String.format("deleting sent analytics file %s", new Object[]{file.getName()}));
            file.delete();
        }
    }

    @Override
    public List<File> ayQ() {
        return Arrays.asList(this.eav.listFiles());
    }

    @Override
    public void ayR() {
        try {
            // Close errors are ignored so that the queue file is still deleted.
            this.eau.close();
        } catch (IOException e) {
        }
        this.aqo.delete();
    }

    @Override
    public boolean ayP() {
        return this.eau.isEmpty();
    }

    @Override
    public boolean pulchrum(int storeSize, int maxRawSamplesInStore) {
        return this.eau.pulcher(storeSize, maxRawSamplesInStore);
    }
}
