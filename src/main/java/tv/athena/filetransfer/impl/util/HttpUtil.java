package tv.athena.filetransfer.impl.util;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\b\n\u0000\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Ltv/athena/filetransfer/impl/util/HttpUtil;", "", "()V", "checkStatusCode", "", "httpCode", "", "filetransfer_release"})
public final class HttpUtil {
    public static final tv.athena.filetransfer.impl.util.HttpUtil INSTANCE = new tv.athena.filetransfer.impl.util.HttpUtil();

    public final boolean checkStatusCode(int httpCode) {
        return 200 <= httpCode && 299 >= httpCode;
    }

    private HttpUtil() {
        super();
    }
}
