package com.template.edit.videoeditor.event;

import kotlin.Metadata;
import tv.athena.core.sly.SlyMessage;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/template/edit/videoeditor/event/CameraPermissionGrantedEvent;", "Ltv/athena/core/sly/SlyMessage;", "requestId", "", "(I)V", "getRequestId", "()I", "template_edit_release"})
public final class CameraPermissionGrantedEvent implements SlyMessage {
}
