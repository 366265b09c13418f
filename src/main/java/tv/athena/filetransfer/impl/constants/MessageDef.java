package tv.athena.filetransfer.impl.constants;

import kotlin.Metadata;

/**
 * MessageDef
 *
 * 文件传输 消息定义
 *
 */
@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0010\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000f\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0010\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u0014\u0010\u0013\u001a\u00020\fX\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0014\u0010\u0015R\u000e\u0010\u0016\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0017\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0018\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0019\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001a\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001b\u001a\u00020\fX\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u001c"}, d2 = {"Ltv/athena/filetransfer/impl/constants/MessageDef;", "", "()V", "BUNDLE_RESPOND_KEY_MSG", "", "BUNDLE_RESPOND_KEY_STATUS", "BUNDLE_RESPOND_KEY_URL", "BUNDLE_SEND_DOWNLOAD", "BUNDLE_SEND_STATUS", "BUNDLE_SEND_UPLOAD", "BUNDLE_SEND_URL", "CANCEL_TASK", "", "CONTINUE", "CREATE_TASK", "DEFAULT", "DOWNLOAD", "FAILURE", "FINISH", "HEART", "getHEART", "()I", "PAUSE_TASK", "SERVICE_ACTION", "START_TASK", "STATUS", "TRANSMISSION", "UPLOAD", "filetransfer_release"})
public final class MessageDef {

    public static final MessageDef INSTANCE;
    private MessageDef() {
    }
    static {
        INSTANCE = new MessageDef();
    }

    /**
     * 定义用于 客户端心跳检测参数
     *
     * 默认3s检测一次
     *
     */
    private static int HEART = 3000;

    public final int getHEART() {
        return HEART;
    }
}
