/*
 * Stand-in for the Banner library's image loader (com.youth.banner is not served by Maven
 * Central): the app's subclass puts the image given to the banner (a path or URL) into the view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
