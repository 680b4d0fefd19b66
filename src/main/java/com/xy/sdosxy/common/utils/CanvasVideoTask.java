/*
 * Produces a video thumbnail off the main thread, first from a cached ".jpg" named after the video
 * file, otherwise from BitMapUtil.getVideoBitmap, and shows any non-null result in the ImageView.
 */
package com.xy.sdosxy.common.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class CanvasVideoTask extends AsyncTask<Void, Void, Bitmap> {

    private ImageView view;
    private String url;
    public CanvasVideoTask(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        int slash = url.lastIndexOf("/");
        int dot = url.lastIndexOf(".");
        String path = url.substring(slash, dot > slash ? dot : url.length())+".jpg";
        Bitmap bitmap = BitMapUtil.fileToBitmap(path);
        if(bitmap == null){
            bitmap = BitMapUtil.getVideoBitmap(url);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            view.setImageBitmap(result);
        }
    }
}
