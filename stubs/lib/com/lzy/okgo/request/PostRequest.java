/*
 * Stand-in for OkGo's POST request (OkGo is not served by Maven Central): params go into a
 * form-encoded body.
 */
package com.lzy.okgo.request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
