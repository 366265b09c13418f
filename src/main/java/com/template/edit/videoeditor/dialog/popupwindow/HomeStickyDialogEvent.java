package com.template.edit.videoeditor.dialog.popupwindow;

import kotlin.Metadata;

/**
 * 首页：粘滞弹窗关闭事件
 */

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0002\u0010\u0005\u00a8\u0006\u0006", d2 = {"Lcom/template/edit/videoeditor/dialog/popupwindow/HomeStickyDialogEvent;", "Ltv/athena/core/sly/SlyMessage;", "isDismiss", "", "(Z)V", "()Z", "template_edit_release"})
public final class HomeStickyDialogEvent implements tv.athena.core.sly.SlyMessage {
    private final boolean isDismiss;
    
    public final boolean isDismiss() {
        return isDismiss;
    }
    
    public HomeStickyDialogEvent(boolean isDismiss) {
        this.isDismiss = isDismiss;
    }
}
