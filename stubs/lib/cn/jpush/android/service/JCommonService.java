/*
 * Stand-in for JPush's common service (cn.jpush.android is not served by Maven Central): an empty
 * service, as no push service runs here.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
