/*
 * Loads an effect configuration by reading the effectconfig.conf file in a given directory and
 * parsing its JSON with GsonUtil into this bean's public fields. Read errors are printed and yield
 * an empty string. A null parse result is replaced by a default bean, so beanWithDirectory gives a
 * non-null bean whenever GsonUtil returns rather than throws.
 */
package com.template.edit.videoeditor.bean;

import com.template.util.GsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class EffectConfigBean implements Serializable {
    public List<String> effectList;
    public List<Integer> effectTypeList;
    public int supportSeeking;
    public int voiceChangeMode;

    public static EffectConfigBean beanWithDirectory(String directory) {
        // The file name is fixed and joined with File.separator, so "/sd/fx" gives
        // "/sd/fx/effectconfig.conf".
        String json = readFile(directory + File.separator + "effectconfig.conf");
        EffectConfigBean config = GsonUtil.fromJson(json, EffectConfigBean.class);
        // The default bean has null lists and zero ints, so callers still need to null-check
        // effectList and effectTypeList.
        if (config == null) {
            config = new EffectConfigBean();
        }
        return config;
    }

    /**
     * Returns the file's lines concatenated without separators, or an empty string if opening or
     * reading fails; errors are only printed.
     */
    private static String readFile(String pathname) {
        BufferedReader reader = null;
        String jsonString = "";
        try {
            reader = new BufferedReader(new FileReader(pathname));
            String tempString;
            StringBuilder sb = new StringBuilder();
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            // Assigned only after the whole file is read, so an error partway through still
            // returns the empty string.
            jsonString = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs in finally whether or not reading succeeded; a failure to close is printed and
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }
}
