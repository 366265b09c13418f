/*
 * Posts a single string body, by default as application/octet-stream in utf-8, through either an
 * Apache HttpEntity or an OkHttp RequestBody built from the same fields. Callers set the body,
 * type and charset with the setters before the request runs. Both body builders read those fields
 * at call time.
 */
package com.template.util.http;

import java.nio.charset.UnsupportedCharsetException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StringPostRequest<T> extends AbstractUploadRequest<T> {
    /** 默认的字符集 */
    public static final String DEFAULT_CHARSET = "utf-8";
    /**
     * 默认的内容类型
     */
    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /** 请求的String*/
    protected String mJsonString = "";
    /** 请求的ContentType */
    protected String mContentType = DEFAULT_CONTENT_TYPE;
    /** 请求的charset */
    protected String mCharset = DEFAULT_CHARSET;

    /**
     * 以post的方式来进行数据的传递
     *
     * @param url             请求的地址
     * @param param           请求参数
     * @param listener        正常返回的数据
     * @param errorListener   错误情况下返回的数据
     * @param progressListener 进度监听的对象
     */
    public StringPostRequest(String url, RequestParam param, ResponseListener listener, ResponseErrorListener errorListener
            , ProgressListener progressListener){
        super(url, param, listener, errorListener, progressListener);
    }

    public StringPostRequest(String url, RequestParam param, ResponseListener listener, ResponseErrorListener errorListener){
        this(url, param, listener, errorListener, null);
    }

    @Override
    public HttpEntity getPostEntity() {
        StringEntity entity = null;
        try {
            // An unsupported charset is logged, and the method then returns null instead of
            // throwing.
            entity = new StringEntity(mJsonString, mCharset);
            entity.setContentType(mContentType + ";charset=" + mCharset);
        } catch (UnsupportedCharsetException e1) {
            HttpLog.e(e1, "StringPostRequest create StringEntity error.");
        }
        return entity;
    }

    /**
     * 构建新的requestBody，请求头中有非空Content-Type时以其为准
     * @return
     */
    @Override
    public RequestBody getRequestBody() {
        // A non-empty Content-Type header overrides mContentType and permanently replaces it, so
        // the application/json type set by RequestManager yields to a caller's header.
        if(getHeaders().get("Content-Type")!=null && !getHeaders().get("Content-Type").toString().equals("")) {
            mContentType = getHeaders().get("Content-Type").toString();
        }
        // With no header and default fields, the media type is
        // application/octet-stream;charset=utf-8.
        return RequestBody.create(MediaType.parse(mContentType+";charset="+mCharset),mJsonString);
    }

    /**
     * 需要post传递的参数
     * @param s
     */
    public void setString(String s) {
        mJsonString = s;
    }

    /**
     * 设置传递的参数类型
     * @param contentType
     */
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    /**
     * 设置传递的字符集
     * @param charset
     */
    public void setCharset(String charset) {
        // The charset is appended to the content type of both the entity and the request body.
        mCharset = charset;
    }
}
