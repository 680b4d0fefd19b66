/*
 * Stand-in for OkGo's GET request (OkGo is not served by Maven Central): params go into the query.
 */
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
