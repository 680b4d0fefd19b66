/*
 * Turns an HTML string into styled text off the UI thread, then shows it in a TextView. Each image
 * the HTML references goes to an ImageGetter. A relative path is prefixed with the server base.
 * The getter first tries a cached file named after the path's last segment. If that fails, it
 * reads the image straight from the URL, while a separate thread fetches it through BitMapUtil.
 * Each image is scaled to the given width and keeps its aspect ratio. onPostExecute then clears
 * the TextView background and sets the text.
 */
package com.xy.sdosxy.common.weblogic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.BitMapUtil;

import java.io.InputStream;
import java.net.URL;

public class HtmlTask extends AsyncTask<Void, Void, Spanned> {

		private TextView textview;
		private String htmlString;
		private String imgHtmlPath;
		private int width;

		public HtmlTask(int width, TextView textview, String htmlString) {
			this.textview = textview;
			this.htmlString = htmlString;
			this.width = width;
		}

		@Override
		protected Spanned doInBackground(Void... param) {
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String path) {
					// A path such as "/img/a.png" becomes Const.SERVERIP + "/img/a.png"; absolute
					// http and https paths are left as they are.
					if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
						path = Const.SERVERIP + path;
					}
					imgHtmlPath = path;
					final String imgPath = path;
					Drawable drawable;
					try {
						URL url;
						url = new URL(path);
						// The cache name keeps the leading slash of the last segment, so
						// ".../x/a.png" is looked up as Const.CACHE + "/a.png".
						drawable = Drawable.createFromPath(Const.CACHE
								+ path.substring(path.lastIndexOf("/")));
						if (drawable == null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									BitMapUtil.getHttpBitmap(imgPath);
								}
							}).start();
							InputStream in = url.openStream();
							try {
								drawable = Drawable.createFromStream(in, "");
							} finally {
								in.close();
							}
						}
					} catch (Exception e) {
						// Any failure, such as a malformed URL or a read error, makes the getter
						// return null for that image.
						return null;
					}

					if (drawable != null) {
						// For example, width 600 and an intrinsic size of 400 by 300 give height
						// 600 * 300 / 400 = 450.
						int height = (width
								* drawable.getIntrinsicHeight() / drawable
								.getIntrinsicWidth());
						drawable.setBounds(0, 0, width, height);
					}
					return drawable;
				}
			};
			return Html.fromHtml(htmlString, imgGetter, null);
		}

		@Override
		protected void onPostExecute(Spanned result) {
			// 在界面上显示内容
			textview.setBackgroundColor(Color.TRANSPARENT);
			textview.setText(result);
		}

	}
