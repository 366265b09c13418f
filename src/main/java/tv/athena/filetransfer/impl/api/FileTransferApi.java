package tv.athena.filetransfer.impl.api;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\u0006H'J\u0018\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u0006H'JN\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00060\n2\b\b\u0001\u0010\u0005\u001a\u00020\u00062\u000e\b\u0001\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f2$\b\u0001\u0010\u000e\u001a\u001e\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u00060\u000fj\u000e\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u0006`\u0010H'\u00a8\u0006\u0011"}, d2 = {"Ltv/athena/filetransfer/impl/iface/FileTransferApi;", "", "downloadContinueFile", "Ltv/athena/http/api/IRequest;", "Ljava/io/InputStream;", "url", "", "range", "downloadFile", "uploadFile", "Ltv/athena/http/api/IUpLoadRequest;", "file", "", "Ltv/athena/http/api/MultipartBody;", "map", "Ljava/util/HashMap;", "Lkotlin/collections/HashMap;", "filetransfer_release"})
public abstract interface FileTransferApi {


    @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Get()
    public abstract tv.athena.http.api.IRequest<java.io.InputStream> downloadContinueFile(@org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Url()
    java.lang.String url, @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Header(value = "Range")
    java.lang.String range);

    @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Get()
    public abstract tv.athena.http.api.IRequest<java.io.InputStream> downloadFile(@org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Url()
    java.lang.String url);

    @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Post()
    public abstract tv.athena.http.api.IUpLoadRequest<java.lang.String> uploadFile(@org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.Url()
    java.lang.String url, @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.PartList()
    java.util.List<? extends tv.athena.http.api.IMultipartBody> file, @org.jetbrains.annotations.NotNull()
    @tv.athena.http.api.annotations.PostParamMap()
    java.util.HashMap<java.lang.String, java.lang.String> map);
}
