/*
 * Stand-in for the old WeChat SDK's answer base (com.tencent.mm.sdk is not served by Maven
 * Central; WeChat is never installed here): errCode 0 is success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
