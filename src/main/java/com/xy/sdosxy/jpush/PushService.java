/*
 * Extends the JPush JCommonService with no added behaviour.
 */
package com.xy.sdosxy.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
