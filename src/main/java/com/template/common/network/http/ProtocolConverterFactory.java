package com.template.common.network.http;

import com.template.common.network.http.respon.ResponseBase;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter for the protocol envelopes (ResponseBase types such as HttpResponse): an empty body
 * reads as null, so ProtocolCall/ProtocolCallV2 report it as a service error; any other body goes
 * to the next converter (Gson). Other types are left to the following factories.
 */
public class ProtocolConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (!(raw instanceof Class) || !ResponseBase.class.isAssignableFrom((Class<?>) raw)) {
            return null;
        }
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                if (body.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
