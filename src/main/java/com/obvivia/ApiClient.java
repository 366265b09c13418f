/*
 * Builds a Retrofit service of type A once, in the constructor. It uses the base URL and interface
 * class that subclasses supply, a shared OkHttp client and an RxJava2 call adapter. ResultChecker
 * can be mapped over a response stream so that any Result with a nonzero code becomes a
 * ServerException.
 */
package com.obvivia;

import com.template.util.GsonUtil;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.http.Result;
import com.template.util.http.ServerException;
import com.template.util.retrofithttpclient.NullOnEmptyConverterFactory;

import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClient<A> {
   protected A service;

   public ApiClient() {
      this(true);
   }

   public ApiClient(boolean init) {
      // getHost, getType and getOkHttpClient run here, before subclass field initializers, so
      // their overrides must not rely on subclass fields.
      this.initService(this.getHost());
   }

   protected void initService(String baseurl) {
      // Retrofit tries converter factories in the order they are added, so
      // NullOnEmptyConverterFactory is consulted before Gson.
      this.service = (new Retrofit.Builder()).baseUrl(baseurl).addConverterFactory(new NullOnEmptyConverterFactory()).addConverterFactory(GsonConverterFactory.create(GsonUtil.DEFAULT)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(this.getOkHttpClient()).build().create(this.getType());
   }

   protected OkHttpClient getOkHttpClient() {
      return OkhttpClientMgr.getIns().getOkHttpClient(4);
   }

   private void checkResult(Result result) throws ServerException {
      if (result.code != 0) {
         throw new ServerException(result.code);
      }
   }

   protected abstract String getHost();

   protected abstract Class<A> getType();

   // Passes the result through, throwing ServerException when its code is not 0.
   public class ResultChecker<T extends Result> implements Function<T, T> {
      @Override
      public T apply(T t) throws Exception {
         ApiClient.this.checkResult(t);
         return t;
      }
   }
}
