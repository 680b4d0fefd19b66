package com.xy.sdosxy.common.weblogic;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs the listener's getData off the main thread and hands its result, null included, to
 * onSuccess on the main thread.
 */
public class HttpTask extends AsyncTask<Void, Void, Object> {

	public interface HttpTaskListener {
		Object getData(int id);

		void onSuccess(int id, Object result);
	}

	private int id;
	private HttpTaskListener listener;

	public HttpTask(int id, HttpTaskListener listener) {
		this.id = id;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return listener.getData(id);
		} catch (Exception e) {
			Log.e("HttpTask", "request " + id + " failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		listener.onSuccess(id, result);
	}
}
