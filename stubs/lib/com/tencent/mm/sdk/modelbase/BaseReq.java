/*
 * Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk is not served by Maven
 * Central; WeChat is never installed here): a request to the WeChat app, typed by getType().
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
