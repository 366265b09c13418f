/*
 * Sends one Request through the shared OkHttp client and turns the reply into a ResponseData,
 * asking the request's RetryPolicy whether to try again after a socket or connect timeout, a
 * connection reset, or a 401/403. performRequest collects conditional cache headers and common
 * headers, then hands them to executeOkHttpRequest, which merges them with the request's own
 * headers and params. entityToBytes then reads the body, either unzipping gzip or copying into a
 * pooled buffer while posting progress. Codes outside 2xx become ServerError, NetworkError or
 * AuthFailureError, and a 304 returns the cached data. The last Call and the progress counters are
 * instance fields shared by every call on the same instance.
 */
package com.template.util.http;

import android.os.SystemClock;

import com.template.util.NetworkUtils;
import com.template.util.Ticker;
import com.template.util.http.httpsparser.HttpsParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

public class BaseNetwork implements Network {

  /**
   * Mutable static threshold in milliseconds; logSlowRequests logs only lifetimes strictly above
   * it, and only in debug mode.
   */
  protected static int SLOW_REQUEST_THRESHOLD_MS = 3000;

  /**
   * Set through setCommonHeaders and copied into each attempt's extra headers; null or empty adds
   * nothing.
   */
  protected static Map<String, String> COMMON_HEADERS;

  /**
   * Substring searched for in a SocketException message to decide whether the failure is a
   * retryable connection reset.
   */
  protected static final String SOCKET_ERR_RESET_BY_PEER = "Connection reset by peer";
  /**
   * Default divisor for progress reporting: one update per roughly 1/100 of the content length.
   */
  protected static final long DEFAULT_PROGRESS_PERCENT = 100;

  /**
   * Holds the call from the latest attempt so abort can cancel it; each retry overwrites it.
   */
  protected Call mCall;
  protected okhttp3.Request mRequest;

  public BaseNetwork() {
  }

  /**
   * Each loop pass is one attempt. A retryable failure calls attemptRetryOnException, which either
   * throws to end the loop or returns so the next pass repeats the request. For example, a 404
   * body is read, the IOException at the status check is caught with response and contents set,
   * and a ServerError carrying the 404 data is thrown.
   */
  @SuppressWarnings("deprecation")
  @Override
  public ResponseData performRequest(Request<?> request) throws RequestError {
    // Taken once before the loop, so the slow-request lifetime includes time spent on earlier
    // failed attempts.
    final long requestStart = SystemClock.elapsedRealtime();
    // 一旦某次请求开启了计时，后续重试也沿用计时
    boolean tickerEnabled = false;
    Ticker ticker = null;
    int count = 0;
    try {
      while (true) {
        // A non-null ticker here means the previous debug-timed attempt failed; its timings are
        // logged with the attempt count and then discarded.
        if (ticker != null) {
          count++;
          String tickerString = ticker.toString();
          HttpLog.v(Thread.currentThread().getName() + "loopcnt:" + count + tickerString);
          ticker = null;
        }
        Response response = null;
        // Recreated per attempt so the handlers below only see headers and body from the attempt
        // that failed.
        Map<String, String> responseHeaders = new HashMap<String, String>();
        byte[] responseContents = null;
        try {
          Map<String, String> additionalRequestHeaders = new HashMap<String, String>();
          addCacheHeaders(additionalRequestHeaders, request.getCacheEntry());
          if (HttpLog.isDebug()) {
            ticker = new Ticker(request.getUrl());
            tickerEnabled = true;
          }
          // Common headers go in after the cache headers, so putAll replaces any cache header with
          // the same name.
          addCommonHeaders(additionalRequestHeaders);

          HttpLog.i("HttpRequestUrl:" + request.getUrl());
          if (tickerEnabled) {
            ticker.start("executeRequest", false);
          }
          response = executeOkHttpRequest(request, additionalRequestHeaders);
          if (tickerEnabled) {
            ticker.stop("executeRequest", false);
          }
          int responseStatusCode = response.code();
          HttpLog.i("response:" + responseStatusCode + " HttpRequestUrl:" + request.getUrl());
          HttpLog.v(Thread.currentThread().getName() + " Network status code is %d", responseStatusCode);

          responseHeaders = convertHeaders(response.headers());
          // A 304 confirms the cached copy is still current; the cached entry's data is returned
          // with the not-modified flag set and no body is read.
          if (responseStatusCode == HttpStatus.SC_NOT_MODIFIED) {
            ResponseData notModifiedResponse = new ResponseData(HttpStatus.SC_NOT_MODIFIED,
                    request.getCacheEntry().data,
                    responseHeaders,
                    true);
            if (tickerEnabled) {
              HttpLog.v(Thread.currentThread().getName() + ticker.toString());
            }
            return notModifiedResponse;
          }

          if (response != null && response.body() != null) {
            if (tickerEnabled) {
              ticker.start("entityToBytes", false);
            }
            responseContents = entityToBytes(request, response);
            if (tickerEnabled) {
              ticker.stop("entityToBytes", false);
            }
          } else {
            // No body still yields a non-null empty array, so the error path below builds a
            // ServerError rather than a NetworkError.
            responseContents = new byte[0];
          }
          // 记录慢请求
          long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
          logSlowRequests(requestLifetime, request, responseStatusCode);
          // Any code outside 200–299 throws a bare IOException after the body has been read, so
          // the IOException handler can classify it using response and responseContents.
          if ((responseStatusCode < HttpStatus.SC_OK) || (responseStatusCode > 299)) {
            if (tickerEnabled) {
              HttpLog.v(Thread.currentThread().getName() + " Seq=" + request.getSequence() + " " + ticker
                      .toString());
            }
            throw new IOException();
          }
          ResponseData parsedResponse = new ResponseData(responseStatusCode, responseContents,
                  responseHeaders, false);
          if (tickerEnabled) {
            HttpLog.v(Thread.currentThread().getName() + ticker.toString());
          }
          return parsedResponse;
        } catch (SocketTimeoutException e) {
          HttpLog.e("zhangsan,localIP:" + NetworkUtils.getIpDnsInfo().getIp() +
                  " SocketTimeoutException " + e.getMessage() + ",url:" + request.getUrl());
          attemptRetryOnException("Socket", request, new TimeoutError(e));
        } catch (ConnectTimeoutException e) {
          HttpLog.e("zhangsan,localIP:" + NetworkUtils.getIpDnsInfo().getIp() + " no connection error " + e
              .getMessage() + ",url:" + request.getUrl());
          attemptRetryOnException("Connection", request, new TimeoutError(e));
        } catch (MalformedURLException e) {
          String ip = NetworkUtils.getIpDnsInfo().getIp();
          HttpLog.e(e, Thread.currentThread().getName() + " localIP:" + ip + " Bad URL " + request
              .getUrl());
          throw new RuntimeException("localIP:" + ip + " Bad URL :" + request.getUrl(), e);
        } catch (IOException e) {
          // Only a connection reset is retried this way; continue skips the classification below
          // and starts the next attempt.
          if ((e instanceof SocketException) && handleSocketException(request, (SocketException) e)) {
            // 已重试请求
            continue;
          }
          int statusCode = 0;
          ResponseData networkResponse = null;
          // A response means the server answered. Contents are null only when reading the body
          // threw, which becomes a NetworkError.
          if (response != null) {
            statusCode = response.code();
            HttpLog.e(e, Thread.currentThread().getName() + "zhangsan, Unexpected response code %d for %s", statusCode,
                    request.getUrl());
            if (responseContents != null) {
              networkResponse = new ResponseData(statusCode, responseContents,
                      responseHeaders, false);
              // 401 and 403 go to the retry policy as an AuthFailureError; if it allows another
              // try, the loop repeats.
              if (statusCode == HttpStatus.SC_UNAUTHORIZED ||
                      statusCode == HttpStatus.SC_FORBIDDEN) {
                attemptRetryOnException("auth",
                        request, new AuthFailureError(networkResponse));
              } else {
                // The body is logged as text only when it starts with a UTF-8 byte order mark;
                // otherwise only its length is logged.
                String data = isUTF_8(networkResponse.data) ? new String(networkResponse.data) : "not utf8 format, length=" + networkResponse.data.length;
                String ip = NetworkUtils.getIpDnsInfo().getIp();
                HttpLog.e(e, Thread.currentThread().getName() + " localIP:" + ip + " Server error code:" + networkResponse.statusCode + ", url:" + request.getUrl() + ", data:" + data);
                throw new ServerError(networkResponse);
              }
            } else {
              throw new NetworkError(e);
            }
          } else {
            // No response at all means the request never got an answer, and it is reported without
            // retrying.
            HttpLog.e(Thread.currentThread().getName() + "zhangsan, no connection error " + e.getMessage() + ",url:" + request
                    .getUrl());
            throw new NoConnectionError(e);
          }
        } finally {
          // Runs on every exit from an attempt, including the return paths, so each attempt's body
          // is released before the next one starts.
          if (response != null && response.body() != null) {
            response.body().close();
          }
        }
      }
    } catch (Throwable e) {
      throw e;
    }
  }

  private void addCommonHeaders(Map<String, String> additionalRequestHeaders) {
    if (COMMON_HEADERS != null && !COMMON_HEADERS.isEmpty()) {
      additionalRequestHeaders.putAll(COMMON_HEADERS);
    }
  }

  /**
   * Stores the caller's map itself, not a copy, and is static, so it affects every instance and
   * later changes to that map are seen.
   */
  public static void setCommonHeaders(Map<String, String> commonHeaders) {
    COMMON_HEADERS = commonHeaders;
  }

  /**
   * 处理SocketException
   *
   * @return true请求已被重试，false此异常无法解决
   */
  protected boolean handleSocketException(Request request, SocketException e)
          throws RequestError {
    // A null message, or any other socket error, returns false and falls through to the generic
    // IOException handling in performRequest.
    if (e.getMessage() != null && e.getMessage().contains(SOCKET_ERR_RESET_BY_PEER)) {
      attemptRetryOnException(SOCKET_ERR_RESET_BY_PEER, request, new TimeoutError());
      return true;
    }

    return false;
  }

  /**
   * The current retry count is logged, so a slow lifetime can be matched to the number of attempts
   * it covered.
   */
  protected void logSlowRequests(long requestLifetime, Request<?> request, int responseCode) {
    if (requestLifetime > SLOW_REQUEST_THRESHOLD_MS && HttpLog.isDebug()) {
      HttpLog.d("Slow request lifetime=%d, sc=%d, retryCount=%s, request=%s ", requestLifetime,
              responseCode, request.getRetryPolicy().getCurrentRetryCount(), request);
    }
  }

  /**
   * 对于某种异常是否能够重试
   *
   * @param request 请求
   */
  protected void attemptRetryOnException(String logPrefix, Request<?> request,
                                         RequestError exception) throws RequestError {
    RetryPolicy retryPolicy = request.getRetryPolicy();
    // Read before retry is called, so the log shows the timeout that applied to the attempt that
    // just failed.
    int oldTimeout = request.getTimeoutMs();

    try {
      // The policy signals that retries are exhausted by throwing; rethrowing here ends
      // performRequest's loop.
      retryPolicy.retry(request, exception);
    } catch (RequestError e) {
      HttpLog.e("%s timeout giveup,timeout=%s", logPrefix, oldTimeout);
      throw e;
    }

    HttpLog.v("%s %s retry,timeout=%s", Thread.currentThread().getName(), logPrefix, oldTimeout);
  }

  /**
   * 将缓存的etag和lastmodify头，添加到请求头中
   *
   * @param headers 请求头
   * @param entry   缓存
   */
  protected void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
    // If there's no cache entry, we're done.
    if (entry == null) {
      return;
    }

    // An etag becomes If-None-Match. A positive serverDate becomes If-Modified-Since, formatted as
    // an HTTP date; zero or negative means unknown and is skipped.
    if (entry.etag != null) {
      headers.put("If-None-Match", entry.etag);
    }

    if (entry.serverDate > 0) {
      Date refTime = new Date(entry.serverDate);
      headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
    }
  }

  /**
   * 将返回的entity转换为byte数组
   */
  @SuppressWarnings("resource")
  public byte[] entityToBytes(Request<?> request, Response response) throws IOException,
          ServerError {
    // The header must equal "gzip" exactly, case-sensitively. Gzip bodies are inflated in 4 KB
    // chunks into an unpooled stream and post no progress; other bodies go through the pooled path
    // below.
    if (response.header("Content-Encoding") != null &&
            response.header("Content-Encoding").equals("gzip")) {
      long size1 = response.body().contentLength();
      byte[] result = new byte[4096];
      int len = 0;
      long copyBegin = SystemClock.uptimeMillis();
      GZIPInputStream gis = new GZIPInputStream(response.body().byteStream());
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while ((len = gis.read(result)) != -1) {
        bos.write(result, 0, len);
      }
      gis.close();
      byte[] v = bos.toByteArray();
      if (HttpLog.isDebug()) {
        HttpLog.v("%s copy Gzip response body timecost=%d", Thread.currentThread().getName(), SystemClock
                .uptimeMillis() - copyBegin);
      }
      return v;
    } else {
      // 由于响应数据的length是未知的，需要为响应的数据创建一个byte poolArray。
      ByteArrayPool poolBufferArray = request.getRequestProcessor().getByteArrayPool();
      PoolingByteArrayOutputStream byteBuffer = new PoolingByteArrayOutputStream(poolBufferArray,
              (int) response.body().contentLength());
      InputStream inStream = null;
      byte[] buf = null;

      try {
        inStream = response.body().byteStream();
        if (inStream == null) {
          throw new ServerError();
        }
        // A 1024-byte buffer borrowed from the request processor's pool, returned in the finally
        // block.
        buf = poolBufferArray.getBuf(1024);
        long processedBytes = 0;
        long fullSize = response.body().contentLength();
        for (int count; (count = inStream.read(buf)) != -1; ) {
          byteBuffer.write(buf, 0, count);
          processedBytes += count;
          // The chunk size is passed as the first argument and the running total as the last. With
          // a 100000-byte body, a 1000-byte step and 512-byte reads, the first read is skipped and
          // the second fires at 1024 accumulated bytes.
          if (needProgress(count, fullSize, request, processedBytes)) {
            request.postProgress(new ProgressInfo(processedBytes, fullSize));
          }
        }
        return byteBuffer.toByteArray();
      } catch (OutOfMemoryError e) {
        HttpLog.e(e, "Bytes.toByteArray from network oom.");
        System.gc();
      } finally {
        try {
          response.body().close();
          // inStream关闭会有io异常，不能保证这里的资源回收
          if (inStream != null) {
            try {
              inStream.close();
            } catch (IOException ioe) {
              HttpLog.e(ioe, "InputStream close error.", ioe);
            }
          }
        } catch (Exception e) {
          HttpLog.v("entity to bytes consumingContent error");
        }

        // 归还资源
        poolBufferArray.returnBuf(buf);
        byteBuffer.close();
      }
      throw new IOException("Bytes.toByteArray from network oom.");
    }
  }

  private InputStream getContentStream(Response response) throws IOException {
    if (response.header("Content-Encoding") != null &&
            response.header("Content-Encoding").equals("gzip")) {
      new GZIPInputStream(response.body().byteStream());
    }
    return response.body().byteStream();
  }

  /**
   * Checks every element of Content-Encoding case-insensitively for gzip; any other encoding, or
   * none, returns the raw content.
   */
  protected InputStream getContentStream(HttpEntity entity) throws IOException {
    Header encoding = entity.getContentEncoding();
    if (encoding != null) {
      HeaderElement[] codecs = encoding.getElements();
      for (HeaderElement codec : codecs) {
        if (codec.getName().equalsIgnoreCase("gzip")) {
          HttpLog.v("Use gzip decode");
          return new GZIPInputStream(entity.getContent());
        }
      }
      return entity.getContent();
    } else {
      return entity.getContent();
    }
  }

  /**
   * 是否需要刷新进度
   */
  protected boolean needProgress(long processedBytes, long fullSize, Request<?> request,
                                 long total) {
    // Without a listener, or with a negative (unknown) length, no progress is ever posted.
    if (request.getProgressListener() == null) {
      return false;
    }

    if (fullSize < 0) {
      return false;
    }

    // Fires once the accumulated bytes exceed fullSize/progressPercent, or once total reaches
    // fullSize, so the final chunk always reports. Integer division makes the step 0 for bodies
    // under 100 bytes, so every nonempty chunk reports.
    progressStep += processedBytes;
    if (progressStep <= fullSize / progressPercent && total < fullSize) {
      return false;
    }

    progressStep = 0;
    return true;
  }

  /**
   * 累计的进度步长，每达到总长度的1/progressPercent刷新一次进度
   */
  protected long progressStep = 0;
  /**
   * Instance field, so a subclass can change how often progress is reported; 100 means about once
   * per percent.
   */
  protected long progressPercent = DEFAULT_PROGRESS_PERCENT;

  /**
   * OkHttp's get returns the last value for a name, so repeated headers such as several Set-Cookie
   * lines collapse to one entry.
   */
  protected static Map<String, String> convertHeaders(Headers headers) {
    Map<String, String> result = new HashMap<String, String>();
    for (String name : headers.names()) {
      result.put(name, headers.get(name));
    }
    return result;
  }

  /**
   * setHeader replaces any existing header with the same name instead of adding a second one.
   */
  protected static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
    for (final String key : headers.keySet()) {
      httpRequest.setHeader(key, headers.get(key));
    }
  }

  protected static void addHttpParams(HttpUriRequest httpRequest, Map<String, Object> params) {
    for (String key : params.keySet()) {
      httpRequest.getParams().setParameter(key, params.get(key));
    }
  }

  /**
   * Method codes 0–3 map to GET, POST, PUT and DELETE, and any unknown code falls back to GET.
   * Headers merge in this order: extra headers, then request headers, then HttpParams as strings,
   * with later sources replacing earlier ones. For example, a User-Agent set in common headers and
   * in the request ends up with the request's value.
   */
  public Response executeOkHttpRequest(Request<?> request,
                                       Map<String, String> additionalRequestHeaders)
          throws IOException, AuthFailureError, IllegalStateException {
    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    switch (request.getMethod()) {
      case 0: // GET
        builder.get();
        break;
      case 3: // DELETE
        builder.delete();
        break;
      case 1: // POST
        builder.post(request.getRequestBody());
        break;
      case 2: // PUT
        builder.put(request.getRequestBody());
        break;
      default:
        HttpLog.e("Unknown request method.");
        builder.get();
        break;
    }

    Map<String, String> headersMap = new HashMap<>();
    //设置header中的自定义字段
    for (String key : additionalRequestHeaders.keySet()) {
      headersMap.put(key, additionalRequestHeaders.get(key));
    }
    //设置header中的自定义字段
    for (String key : request.getHeaders().keySet()) {
      headersMap.put(key, request.getHeaders().get(key));
    }
    //设置HttpParams参数中的字段
    for (String key : request.getHttpParams().keySet()) {
      headersMap.put(key, request.getHttpParams().get(key).toString());
    }

    //设置请求url
    builder.url(request.getUrl());

    // The virtual-host param is also copied above under its own key. Here it additionally replaces
    // Host with the host that HttpsParser extracts.
    if (request.getHttpParams().containsKey("http.virtual-host")) {
      //设置http.virtual-host
      String host = HttpsParser.getHost(request.getHttpParams().get("http.virtual-host").toString());
      headersMap.put("Host", host);
    }

    for (String key : headersMap.keySet()) {
      builder.addHeader(key, headersMap.get(key));
    }

    mRequest = builder.build();
    // The call is stored before the blocking execute, so abort from another thread can cancel it
    // while it is in flight.
    mCall = BaseHttpClient.getOkHttpClient().newCall(mRequest);
    return mCall.execute();
  }

  /**
   * Returns the text "null" for a null value. The first control character (≤31) or non-ASCII
   * character (≥127) causes the whole value to be URL-encoded with enc. Pure ASCII, or a failed
   * encoding, returns the value unchanged.
   */
  public static String getValueEncoded(String value, String enc) {
    if (value == null) {
      return "null";
    }
    for (int i = 0, len = value.length(); i < len; i++) {
      char ch = value.charAt(i);
      if (ch <= 31 || ch >= 127) {
        //含有中文使用URLEncode
        try {
          HttpLog.e("zhangsan,URLEncoder.encode 中文 :" + value);
          return URLEncoder.encode(value, enc);
        } catch (Exception e) {
          HttpLog.e("zhangsan,URLEncoder.encode error :" + value);
          return value;
        }
      }
    }
    return value;
  }

  /**
   * Builds the equivalent Apache request with the same method-code mapping, using the request's
   * post entity as the body for POST and PUT.
   */
  protected HttpUriRequest createHttpRequest(Request<?> request,
                                             Map<String, String> additionalRequestHeaders)
          throws AuthFailureError {
    switch (request.getMethod()) {
      case 0: // GET
        return new HttpGet(request.getUrl());
      case 3: // DELETE
        return new HttpDelete(request.getUrl());
      case 1: // POST
        HttpPost postRequest = new HttpPost(request.getUrl());
        postRequest.setEntity(request.getPostEntity());
        return postRequest;
      case 2: // PUT
        HttpPut putRequest = new HttpPut(request.getUrl());
        putRequest.setEntity(request.getPostEntity());
        return putRequest;
      default:
        HttpLog.e("Unknown request method.");
        return new HttpGet(request.getUrl());
    }
  }


  @Override
  public void abort() {
    // Only the most recent attempt's call is cancelled; before the first attempt this does
    // nothing.
    if (mCall != null) {
      mCall.cancel();
    }
  }

  /**
   * True only when the first three bytes are the UTF-8 byte order mark EF BB BF. Arrays shorter
   * than 3 bytes, and UTF-8 text without the mark, return false.
   */
  public static boolean isUTF_8(byte[] byteArray) {
    if (byteArray.length < 3) return false;
    boolean is_utf8 = false;
    if ((byteArray[0] & 0xff) == 0xef && (byteArray[1] & 0xff) == 0xbb
            && (byteArray[2] & 0xff) == 0xbf) {
      return true;
    }
    return is_utf8;
  }

}
