/*
 * Card cell that holds either an mv layout or a new-style layout and routes binding and click
 * calls to whichever is present. Calls go to mvLayout when it is non-null, otherwise to newLayout.
 * Preview, reset and make-button calls do nothing without mvLayout. initView creates only the new
 * layout.
 */
package com.template.list.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.MaterialItem;

/**
 * 兼容老落地页和新模板
 */
public class CompatMateialCardCell extends RelativeLayout {

    /**
     * When non-null, it takes precedence over newLayout in bindItem and setOnClickListener.
     */
    private MaterialCardCellLayoutMv mvLayout;
    private MaterialCardCellLayoutNew newLayout;

    public CompatMateialCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompatMateialCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both constructors call this, so every cell starts with the new layout as its child at ratio
     * 1.333.
     */
    private void initView(Context context) {
        newLayout = new MaterialCardCellLayoutNew(context);
        newLayout.setRatio(1.333f);
        addView(newLayout);
    }

    /**
     * The mv layout receives only secondaryFlag; primaryFlag reaches only the new layout.
     */
    public void bindItem(MaterialItem item, boolean primaryFlag, boolean secondaryFlag) {
        if (mvLayout != null) {
            mvLayout.bindItem(item, secondaryFlag);
        } else {
            if (newLayout != null) {
                newLayout.bindData(item, primaryFlag, secondaryFlag);
            }
        }
    }

    public void setPreview(VideoPreviewView previewView) {
        if (mvLayout != null) {
            mvLayout.attachPlayer(previewView);
        }
    }

    public void resetView() {
        if (mvLayout != null) {
            mvLayout.detachPlayer();
        }
    }

    public void bindMakeButton(int materialId, int entId, String traceId, int type) {
        if (mvLayout != null) {
            mvLayout.setSourceInfo(materialId, entId, traceId, type);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener flags) {
        if (mvLayout != null) {
            mvLayout.setOnClickListener(flags);
        } else {
            super.setOnClickListener(flags);
        }
    }

    /**
     * Null while there is no mv layout, as only that layout has a make button.
     */
    public TextView getMakeButtonView() {
        return mvLayout != null ? mvLayout.makeText : null;
    }
}
