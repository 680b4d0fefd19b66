/*
 * Stand-in for OkGo's request callback base (OkGo is not served by Maven Central). onSuccess and
 * onError are called on the Android main thread; convertResponse turns the body bytes into T on
 * the background thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(byte[] body);

    /** Called for a 2xx answer. */
    public abstract void onSuccess(Response<T> response);

    /** Called for any other answer (body as sent, if any) or a failed connection (body null). */
    public void onError(Response<T> response) {
    }
}
