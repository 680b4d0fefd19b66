/*
 * Lists the follow-up surveys of one order, each row showing the push count, the title with a
 * status prefix, a thumbnail and a start button. Pressing the button hands a clicklistener to
 * QueryData. Acting as HttpTaskListener, it supplies the request through getData, which asks
 * DataLogic for the clicked survey's questions using the cached token. Its onSuccess then opens
 * SdosKfzzQuestionActivity with the survey's title, id, status and the order id, or shows the
 * server message as a toast.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;

import java.util.ArrayList;

public class VertigoTrackTestAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MySurvey> renwuList;
	/**
	 * The order id is not displayed; it is only forwarded into the question screen's intent.
	 */
	private String orderid;

	public VertigoTrackTestAdapter(Context context,
			ArrayList<MySurvey> renwuList, String orderid) {
		this.context = context;
		this.renwuList = renwuList;
		this.orderid = orderid;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return renwuList.size();
	}

	public Object getItem(int position) {
		return renwuList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_vertigo_mine_track_test_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.activity_vertigo_track_item_name_id);
			holder.img = (ImageView) convertView.findViewById(R.id.activity_vertigo_track_item_img_id);
			holder.pushtimes = (TextView) convertView.findViewById(R.id.activity_vertigo_track_item_pushtime_id);
			// Held as a plain View but cast to Button in getView, so the layout must declare a
			// Button here.
			holder.start = convertView.findViewById(R.id.activity_vertigo_track_item_start_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pushtimes.setText("康复第" + renwuList.get(position).getPushTimes()+"次追踪");
		String s = renwuList.get(position).getStatus();
		// Status "0" gets the start label and a bare title. Status "1" and every other value,
		// including null, get the details label with a bracketed prefix. All three cases open the
		// same screen on click.
		if("0".equals(s)){
			((Button)holder.start).setText("开始测试");
			holder.name.setText(renwuList.get(position).getSurvey().getTitle());
		}else if("1".equals(s)){
			((Button)holder.start).setText("详 情");
			holder.name.setText("[已完成] "+renwuList.get(position).getSurvey().getTitle());
		}else{
			((Button)holder.start).setText("详 情");
			holder.name.setText("[已失效] "+renwuList.get(position).getSurvey().getTitle());
		}
		// The thumbnail URL is built as the server resource base plus the survey file plus
		// ".shtml". A new task is started on every bind.
		new CanvasImageTask(holder.img, Const.SERVER_RES + renwuList.get(position).getSurvey().getFile() + ".shtml").execute();
		// A new listener is set on each bind, replacing the one left on a recycled button, so the
		// click always refers to the current position.
		holder.start.setOnClickListener(new clicklistener(position));
		return convertView;
	}

	static final class ViewHolder {
		TextView name;
		TextView pushtimes;
		View start;
		ImageView img;
	}
	
	/**
	 * Not static, so it can read the adapter's context, renwuList and orderid. It remembers only
	 * the row index.
	 */
	class clicklistener implements View.OnClickListener,HttpTask.HttpTaskListener{
		private int point ;
		public clicklistener(int point){
			this.point = point;
		}
		@Override
		public void onClick(View v) {
			// The type 1 is passed through to getData and onSuccess, which ignore it.
			QueryData qd = new QueryData(1,this);
			qd.getData();
		}
		
		@Override
		public Object getData(int type) {
			// When no token is cached, the empty string is sent instead.
			String token = context.getSharedPreferences("sdosCache",
					Context.MODE_PRIVATE).getString("token", "");
			return DataLogic.getInstance().getQuestion(token, renwuList.get(point).getId());
		}
		
		@Override
		public void onSuccess(int type, Object data) {
			// The data is cast to JsonVOM, so getQuestion's result is expected to be that type.
			// Only its result flag decides between opening the screen and showing a toast.
			JsonVOM jv = (JsonVOM)data;
			if(jv.getResult()){
				Intent i = new Intent();
				i.putExtra("title", renwuList.get(point).getSurvey().getTitle());
				i.putExtra("id", renwuList.get(point).getId());
				i.putExtra("orderid", orderid);
				// Passes the raw status string of the survey as it is.
				i.putExtra("status", renwuList.get(point).getStatus());
				i.setClass(context, SdosKfzzQuestionActivity.class);
				context.startActivity(i);
			}else{
				SystemUtil.showToast(jv.getMsg());
			}
		}
	}
}
