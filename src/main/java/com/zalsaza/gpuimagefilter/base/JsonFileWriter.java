/*
 * Runnable that writes the json string to the path in the group's jsonName; both fields must be
 * set before run. Open, write and close errors are logged, not thrown.
 */
package com.zalsaza.gpuimagefilter.base;

import com.zalsaza.toolbox.log.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class JsonFileWriter implements Runnable {
    String json;
    FilterGroup group;

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(group.jsonName.get());
            try {
                // getBytes() encodes with the platform's default charset.
                fos.write(json.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Logger.error(this, "[exception] filter group write json:" + e.toString());
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error(this, "[exception] filter group close json:" + e.toString());
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(this, "[exception] filter group write json:" + e.toString());
            e.printStackTrace();
        }
        Logger.info(this, "filter group write json end: " + group.jsonName.get());
    }
}
