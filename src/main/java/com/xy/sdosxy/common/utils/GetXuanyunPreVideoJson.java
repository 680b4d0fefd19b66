/*
 * Fetches a JSON array of free-video entries from the base API on a new thread and hands the
 * parsed list to a Handler. getJsonFromInternet starts FetchJsonTask, whose run opens a GET
 * connection and passes the body to parseJson. parseJson reads it through convertIsToByteArray and
 * builds one FreeVideosDataBean per array element. Only a non-empty list is sent, as a Message
 * whose what is PARSESUCCWSS and whose obj is the List; failures are logged and send nothing. The
 * url field is fixed when the instance is created.
 */
package com.xy.sdosxy.common.utils;

import android.os.Handler;
import android.os.Message;

import com.xy.sdosxy.common.AppApplication;
import com.xy.sdosxy.common.bean.FreeVideosDataBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXuanyunPreVideoJson {
    /**
     * Handlers compare msg.what with this value to recognise the parsed list.
     */
    public static final int PARSESUCCWSS =8216;
    private String url=AppApplication.getBaseApi()+"/demo/freedata.json";
    private Handler handler;
    public GetXuanyunPreVideoJson(Handler handler){
this.handler=handler;
    }
    /**
     * Each call starts a separate thread, so repeated calls fetch and post independently.
     */
    public  void getJsonFromInternet(){
        java.lang.Runnable runnable=new FetchJsonTask();
        Thread thread=new Thread(runnable);
        thread.start();

    }
    /**
     * Every element must have all eight keys; a missing or mistyped one throws JSONException,
     * which is caught here, so the list parsed up to that element is returned.
     */
    protected List<FreeVideosDataBean> parseJson(InputStream is)throws Exception{
        List<FreeVideosDataBean> videosDataBeans=new ArrayList<FreeVideosDataBean>();
        byte[] buffer=convertIsToByteArray(is);
        // Decoded with the platform default charset.
        String json =new String(buffer);
        try {
            int fileid;
            int gotobuy;
            String product;
            String thum;
            String title;
            String desc;
            String prevideo;
            String  ossvideo;
            JSONArray  freedatajson=new JSONArray(json);
            for (int i=0;i<freedatajson.length();i++){
                JSONObject jsonObject=freedatajson.getJSONObject(i);
                fileid  = jsonObject.getInt("fileid");
                gotobuy =jsonObject.getInt("gotobuy");
                product=jsonObject.getString("product");
                thum  = jsonObject.getString("thum");
                title =jsonObject.getString("title");
                desc  = jsonObject.getString("desc");
                prevideo = jsonObject.getString("prevideo");
                ossvideo = jsonObject.getString("ossvideo");
                FreeVideosDataBean videosDataBean=new FreeVideosDataBean(fileid,gotobuy,product,thum,desc,title,prevideo,ossvideo);
                videosDataBeans.add(videosDataBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videosDataBeans;
    }

    /**
     * Reads in 1 KB chunks until end of stream; on IOException it returns whatever was read before
     * the error.
     */
    private byte[] convertIsToByteArray(InputStream is) {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len=0;
        try {
            while((len=is.read(buffer))!=-1){
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }
    // 下载视频列表 JSON，解析成功后发给 handler
    class FetchJsonTask implements java.lang.Runnable{

        @Override
        public void run() {

            HttpURLConnection conn=null;
            try {
                URL UrlLink=new URL(url);
                conn= (HttpURLConnection) UrlLink.openConnection();
                // This sets a 3 second connect timeout and a 3 second read timeout.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("GET");
                // Any status other than 200 is dropped without a message.
                int code=conn.getResponseCode();
                if (code==200){
                    InputStream is=conn.getInputStream();
                    List<FreeVideosDataBean> freeVideosDataBeans=parseJson(is);
                    if(freeVideosDataBeans.size()>0){
                        Message msg=new Message();
                        msg.what=PARSESUCCWSS;
                        msg.obj=freeVideosDataBeans;
                        handler.sendMessage(msg);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the connection is released on every path once
                // it was opened.
                if (conn!=null){
                    conn.disconnect();
                }
            }

        }
    }
}
