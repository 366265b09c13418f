/*
 * Implements both methods as no-ops, so a request given this callback runs with its success and
 * failure both discarded.
 */
package com.template.common.network.http.callback;

import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.DataFrom;

public class EmptyCallback<T> implements Callback2<T> {

    @Override
    public void onSuccess(DataFrom from, T result) {
        /// do nothing
    }

    @Override
    public void onFailure(DataFrom from, HttpError error) {
        /// do nothing
    }
}
