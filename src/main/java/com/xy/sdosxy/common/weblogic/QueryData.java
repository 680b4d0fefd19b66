/*
 * Starts an HttpTask for a fixed id and listener, but only when SystemUtil reports a network.
 * Otherwise it sends an empty Message to a handler whose handleMessage does nothing, so an offline
 * call has no visible effect.
 */
package com.xy.sdosxy.common.weblogic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.xy.sdosxy.common.utils.SystemUtil;

public class QueryData {
	private int id;
	private HttpTask.HttpTaskListener listener;

	public QueryData(int id, HttpTask.HttpTaskListener listener) {
		this.id = id;
		this.listener = listener;
	}

	/**
	 * 获取数据
	 */
	public synchronized void getData() {

		// Each call creates and executes a new HttpTask, so two calls start two requests.
		if (checkNetWork()) {
			HttpTask httpTask = new HttpTask(id, listener);
			httpTask.execute();
		}

	}

	/**
	 * 检查网络是否可用，不可用时向networkHandler发送消息
	 * 
	 * @return
	 */
	protected boolean checkNetWork() {
		if (SystemUtil.isNetWork()) {
			return true;
		} else {
			Message mes = new Message();
			networkHandler.sendMessage(mes);
			return false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler networkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};
}
