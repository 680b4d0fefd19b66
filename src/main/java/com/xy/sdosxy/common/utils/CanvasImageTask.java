/*
 * Loads a bitmap off the main thread, preferring a local file and falling back to an HTTP
 * download, then shows any non-null result in the ImageView.
 */
package com.xy.sdosxy.common.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class CanvasImageTask extends AsyncTask<Void, Void, Bitmap> {

    private ImageView view;
    private String url;
    public CanvasImageTask(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        String path = url.substring(url.lastIndexOf("/"));
        Bitmap bitmap = BitMapUtil.fileToBitmap(path);
        if(bitmap == null){
            bitmap = BitMapUtil. getHttpBitmap(url);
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
