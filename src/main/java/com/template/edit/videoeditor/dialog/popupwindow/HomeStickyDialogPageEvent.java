package com.template.edit.videoeditor.dialog.popupwindow;

import kotlin.Metadata;

/**
 * 首页：设置粘滞弹窗页面类型事件
 */

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/template/edit/videoeditor/dialog/popupwindow/HomeStickyDialogPageEvent;", "Ltv/athena/core/sly/SlyMessage;", "pageType", "", "(I)V", "getPageType", "()I", "template_edit_release"})
public final class HomeStickyDialogPageEvent implements tv.athena.core.sly.SlyMessage {
    private int pageType;
    
    public final int getPageType() {
        return pageType;
    }
}
