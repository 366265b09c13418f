/*
 * Describes one entry of an options dialog: its label text, the callback run when it is picked,
 * and whether it is drawn in the highlight color.
 */
package com.template.edit.videoeditor.dialog;

import java.io.Serializable;

public class Option implements Serializable {

    public String title;
    public OptionListener listener;
    public boolean isHighLight;

    public Option(String title, OptionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public Option(String title, OptionListener listener, boolean isHighLight) {
        this.title = title;
        this.listener = listener;
        this.isHighLight = isHighLight;
    }

    public interface OptionListener {
        void onSelected();
    }
}
