/*
 * Static facade over the single AppApplication stored by setAppApplication. Activity-stack calls,
 * string lookup and the default toast forward to that instance, and the network and screen-size
 * helpers use it as their Context. setAppApplication must therefore run before any of them, or
 * they throw NullPointerException. Apart from the getter and setter, only the Context-taking
 * showToast works without the stored instance.
 */
package com.xy.sdosxy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.xy.sdosxy.common.AppApplication;

public class SystemUtil {

    /**
     * Shared by every helper here; it is null until setAppApplication is called.
     */
    private static AppApplication appApplication;

    public static AppApplication getAppApplication() {
        return appApplication;
    }

    public static void setAppApplication(AppApplication appApp) {
        appApplication = appApp;
    }

    /**
     * Forwarded unchanged; the activity list lives in AppApplication.
     */
    public static  void addActivity(Activity activity){
        getAppApplication().addActivity(activity);
    }
    public static  void removeActivity(Activity activity){
        getAppApplication().removeActivity(activity);
    }
    /**
     * Delegates; AppApplication decides which activities are closed.
     */
    public static  void finishOthers(){
        getAppApplication().finishOthers();
    }

    public static  void finishAllButMain(){
        getAppApplication().finishAllButMain();
    }
    public static  void vertigoPaymentFinishAllButMain(){
        getAppApplication().vertigoPaymentFinishAllButMain();
    }
    public static  void vertigoUnClockInFinishAllButMain(){
        getAppApplication().vertigoPaymentFinishAllButMain();
    }
    public static  void finishPageByNum(int num){
        getAppApplication().finishPageByNum(num);
    }
    public static  void finish(){
        getAppApplication().finish();
    }

    public static  void exitApplication(){
        getAppApplication().exit();
    }

    /**
     * Uses the application context, so the toast does not depend on any Activity.
     */
    public static  void showToast( String message){
        showToast(getAppApplication().getApplicationContext(), message);
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static  void showToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // 读取string String
    public static String getString(int resId) {

        return getAppApplication().getString(resId);
    }
    /**
     * 检查网络是否可用
     *
     * @return
     */
    public static boolean isNetWork() {
        Context context = getAppApplication();
        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager)context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Returns false when the connectivity service or an active network is missing; otherwise
        // it returns whether the active network reports itself available.
        if (connManager != null) {
            NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }

        }
        return false;
    }


    /**
     * Width in pixels of the default display, read from its DisplayMetrics; getMobileHeight does
     * the same for height.
     */
    public static int getMobileWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getAppApplication().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        // x轴分辨率
        int xPixels = dm.widthPixels;
        return xPixels;
    }

    public static int getMobileHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getAppApplication().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        // y轴分辨率
        int yPixels = dm.heightPixels;
        return yPixels;
    }
}
