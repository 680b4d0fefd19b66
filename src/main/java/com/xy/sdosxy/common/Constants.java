/*
 * Holds fixed WeChat Pay settings as public static constants. The payment callback address is
 * built by appending a portal path to the server base in Const.SERVER.
 */
package com.xy.sdosxy.common;

import com.xy.sdosxy.common.server.Const;

public class Constants {
    //=======微信支付需要的参数======
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 商户号
        public static final String MCH_ID = "YOUR_MCH_ID";
    public static final  String secretkey = "YOUR_SECRET_KEY";
    // API密钥
    public static final String API_KEY = "YOUR_API_KEY";
    // 支付成功回调链接
    public static final String notifyUrl = Const.SERVER + "/portal/wxOrderBack.shtml";
    //============微信支付end=========
}
