package tv.athena.filetransfer.impl.api;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0001H&¨\u0006\t"}, d2 = {"Ltv/athena/filetransfer/impl/iface/SendMessageClient;", "", "sendMessage", "", "url", "", "status", "", "response", "filetransfer_release"})
public abstract interface SendMessageClient {

    public abstract void sendMessage(@org.jetbrains.annotations.NotNull()
    java.lang.String url, int status, @org.jetbrains.annotations.NotNull()
    java.lang.Object response);

    @kotlin.Metadata(mv = {1, 1, 15})
    public final class Companion {
    }
}
