/*
 * Loads a list of records from a server in the background and binds them to a choice widget in an
 * Activity. The constructor reads a JSON config holding two field names, the endpoint and the
 * dflag switch, and moves the URL's query pairs into a map that is sent as POST parameters.
 * doInBackground posts the request and unwraps the response's data. onPostExecute runs on the UI
 * thread: it fills parallel id and name lists, marks the preselected ids, then either wires up the
 * Spinner or builds a multi-choice AlertDialog. Choices are reported through
 * SpinnerSelectListener, and showSelDialog may only be called once the task has finished with
 * dflag true.
 */
package com.xy.sdosxy.tinnitus.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.weblogic.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoSpinner extends AsyncTask<Object, Void, Object> {
	private int id;
	/**
	 * Name of the JSON field read from each array element as its id.
	 */
	private String key;
	/**
	 * Name of the JSON field read from each array element as its display name.
	 */
	private String value;
	private String url;
	/**
	 * True only when the config's dflag string is exactly "true"; it selects the multi-choice
	 * dialog instead of the Spinner.
	 */
	private boolean dflag;
	private Activity activity;
	private Spinner spinner;
	/**
	 * Comma-separated preselected ids. In dialog mode it becomes the running selection, with each
	 * id followed by a comma.
	 */
	private String selIds = "";
	private String [] values;
	/**
	 * Parallel to values and to the server array: entry i is true when id i was preselected, and
	 * it seeds the dialog's checkboxes.
	 */
	private boolean [] msel;
	private String selNames = "";
	/**
	 * Query parameters cut from the configured URL, posted as the request body.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private SpinnerSelectListener listener;
	AlertDialog.Builder builder;
	
	
	private AdapterView.OnItemSelectedListener slistener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// AutoSpinner.this.id is needed because the callback's own id parameter shadows the
			// field; position indexes ids and names in the same order the adapter shows names.
			listener.selectId(AutoSpinner.this.id, ids.get(position), names.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	public AutoSpinner(int id, Spinner spinner, String jsonString, Activity activity, SpinnerSelectListener listener, String selIds) {
		this.id = id;
		this.selIds = selIds;
		this.spinner = spinner;
		this.activity = activity;
		// The config must carry a url, because the contains call below is made on it
		// unconditionally.
		JSONObject dict = JSONObject.parseObject(jsonString);
		this.key = dict.getString("key");
		this.value = dict.getString("value");
		this.url = dict.getString("url");
		this.dflag = "true".equals(dict.getString("dflag"));
		if (url.contains("?")) {
			int index = url.indexOf("?");
			String args = url.substring(index + 1);
			String [] ss = args.split("&");
			for (int i = 0; i < ss.length; i++) {
				// Each pair must contain '='. For example, "a/list?x=1&y=2" gives the map {x=1,
				// y=2} and leaves url as "a/list". A pair with no '=' throws
				// ArrayIndexOutOfBoundsException, and "x=1=2" keeps only "1".
				map.put(ss[i].split("=")[0], ss[i].split("=")[1]);
			}
			url = url.substring(0, index);
		}
		
		this.listener = listener;
	}
	
	/**
	 * Parses text with fastjson. If that fails and the target is JsonVOM, it wraps the text
	 * between the last <body> and the last </body>, with CR and LF removed, as the message with
	 * empty data. Any other failure yields null.
	 */
	private static Object parseObject(String text, Class clz) {
		try {
			return JSONObject.parseObject(text, clz);
		}catch (Exception e) {
			if (clz == JsonVOM.class) {
				if (text != null && text.contains("<body>") && text.contains("</body>")) {
					String temp = text.substring(text.lastIndexOf("<body>") + "<body>".length(), text.lastIndexOf("</body>"));
					temp = temp.replaceAll("\r", "").replaceAll("\n", "");
					JsonVOM vo = new JsonVOM();
					vo.setMsg(temp);
					vo.setData("");
					return vo;
				}else {
					return null;
				}
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// A null response skips parsing, so vom stays null.
		String json = HttpUtil.post(url, map);
		JsonVOM vom = null;
		if (json != null) {
			vom = (JsonVOM) parseObject(json, JsonVOM.class);
		}
		
		if (vom != null && vom.getData() != null) {
			// The data's string form is what onPostExecute parses as a JSON array.
			return vom.getData().toString();
		}
		// Without data the result is a Boolean: true when nothing parsed, false when parsed with
		// null data. Neither is an array text, so onPostExecute binds nothing.
		return vom == null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		try {
			// A trailing comma is added, and a leading one when matching, so each id is matched as
			// ",id,": "3,12" becomes ",3,12," where ",12," is found but ",2," is not.
			if (selIds == null) {
				selIds = "";
			}
			// Any exception in this block, including a non-array result, is swallowed by the catch
			// below and leaves the widget unbound.
			JSONArray array = JSONArray.parseArray(result.toString());
			msel = new boolean[array.size()];
			values = new String[array.size()];
			
			if (!"".equals(selIds)) {
				selIds += ",";
			}
			
			for (int i = 0; i < array.size(); i++) {
				ids.add(array.getJSONObject(i).getString(key));
				names.add(array.getJSONObject(i).getString(value));
				values[i] = array.getJSONObject(i).getString(value);
				// For example, with selIds "3,12," the element id 12 matches ",12," inside
				// ",3,12,".
				if (!"".equals(selIds) && ("," + selIds).contains("," + array.getJSONObject(i).getString(key) + ",")) {
					msel[i] = true;
					// Names of preselected items are collected in array order, each followed by a
					// comma, matching the format the dialog keeps.
					selNames += (array.getJSONObject(i).getString(value) + ",");
				}else {
					msel[i] = false;
				}
			}
			
			if (dflag) {
				duoxuan();
			}else {
				// The adapter shows names, so Spinner positions line up with the ids list for
				// slistener.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						activity, android.R.layout.simple_spinner_item, names);

				// 为适配器设置下拉列表下拉时的菜单样式
				adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将适配器添加到下拉列表上
				spinner.setAdapter(adapter);
				// 为下拉列表设置事件响应，菜单被选中时回调
				spinner.setOnItemSelectedListener(slistener);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only builds the dialog; showSelDialog displays it. builder stays null until this runs.
	 */
	protected void duoxuan() {
		builder = new AlertDialog.Builder(activity);// 先得到构造器
		builder.setTitle("");// 设置对话框标题
		// 设置多选列表
		builder.setMultiChoiceItems(values, msel, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					// Appending with a trailing comma keeps the format that removal below depends
					// on.
					selIds += ids.get(which) + ",";
					selNames += values[which] + ",";
				} else {
					// Removal example: with selIds "3,12," and id 3, ",3,12," becomes ",12," and
					// then "12,". Every occurrence of the id is removed.
					selIds = ("," + selIds).replace("," + ids.get(which) + ",", ",").substring(1);
					selNames = ("," + selNames).replace("," + values[which] + ",", ",").substring(1);
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both strings are passed with their trailing comma, e.g. "3,12,".
				listener.selectId(id, selIds, selNames);
			}
		});

		// Cancel does nothing further, and toggles made in the open dialog have already changed
		// selIds and selNames.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
	}
	
	/**
	 * Throws NullPointerException unless onPostExecute has already run duoxuan, which happens only
	 * when dflag is true.
	 */
	public void showSelDialog() {
		builder.create().show();
	}
	
	/**
	 * In Spinner mode it receives a single id and name; in dialog mode it receives comma-joined
	 * ids and names.
	 */
	public interface SpinnerSelectListener {
		void selectId(int id, String selIds, String selNames);
	}
}
