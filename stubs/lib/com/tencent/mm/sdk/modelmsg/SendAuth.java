/*
 * Stand-in for the old WeChat SDK's sign-in messages (com.tencent.mm.sdk is not served by Maven
 * Central; WeChat is never installed here, so no answer ever comes).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        /** 1: a sign-in request. */
        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {

        /** The sign-in code WeChat hands back. */
        public String code;
    }
}
