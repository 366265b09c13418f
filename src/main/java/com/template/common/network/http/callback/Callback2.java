/*
 * Receives one request's outcome, either success data or an HttpError, each tagged with its
 * DataFrom source.
 */
package com.template.common.network.http.callback;

import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.DataFrom;

public interface Callback2<T> {

    void onSuccess(DataFrom from, T result);

    void onFailure(DataFrom from, HttpError error);
}
