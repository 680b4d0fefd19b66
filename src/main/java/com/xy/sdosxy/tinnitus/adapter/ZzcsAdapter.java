/*
 * Shows MySurvey rows, each with a follow-up month label built from pushTimes, a title with a
 * status prefix, an image loaded by URL, and a button whose label follows the status. A button tap
 * hands the row's clicklistener to QueryData as its HttpTask listener. Its getData requests the
 * survey's questions with the cached token. Its onSuccess then opens SdosKfzzQuestionActivity with
 * the order id given to the constructor, or shows the reply's message as a toast. Row views are
 * reused through the ViewHolder tag, and every field and the listener are rebound on each call.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/** 康复追踪问卷列表Adapter
 */
public class ZzcsAdapter extends BaseAdapter {

	private ArrayList<MySurvey> renwuList; 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction and passed unchanged to every question screen started from this list.
	 */
	private String orderid;
	public ZzcsAdapter(Context context,ArrayList<MySurvey> renwuList,String orderid) {
		this.context=context;
		this.renwuList=renwuList;
		this.orderid=orderid;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int i) {
		return renwuList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.sdos_zzcsdemo, null);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.img=(ImageView) view.findViewById(R.id.img);
			holder.pushtimes=(TextView) view.findViewById(R.id.pushtimes);
			holder.start=view.findViewById(R.id.start);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// For example, pushTimes 3 gives "康复3个月追踪".
		holder.pushtimes.setText("康复"+renwuList.get(i).getPushTimes()+"个月追踪");
		String status=renwuList.get(i).getStatus();
		// Status "0" gives the start label and a plain title, and "1" gives details with the
		// completed prefix. Any other value, null included, gives details with the expired prefix.
		if("0".equals(status)){
			((Button)holder.start).setText("开始测试");
			holder.name.setText(renwuList.get(i).getSurvey().getTitle());
		}else if("1".equals(status)){
			((Button)holder.start).setText("详 情");
			holder.name.setText("[已完成] "+renwuList.get(i).getSurvey().getTitle());
		}else{
			((Button)holder.start).setText("详 情");
			holder.name.setText("[已失效] "+renwuList.get(i).getSurvey().getTitle());
		}
		// The image URL is SERVER_RES + the survey's file + ".shtml", and a new load starts on
		// every bind.
		new CanvasImageTask(holder.img, Const.SERVER_RES+renwuList.get(i).getSurvey().getFile()+".shtml").execute();
		// A new listener per bind ties the button to this row's current position.
		holder.start.setOnClickListener(new clicklistener(i));
		return view;
	}

	class clicklistener implements android.view.View.OnClickListener,
			HttpTask.HttpTaskListener {
		/**
		 * The position captured at bind time. The list is read at this index when building the
		 * request and again on the reply.
		 */
		private int point;

		public clicklistener(int point) {
			this.point = point;
		}

		@Override
		public void onClick(View v) {
			new QueryData(1, this).getData();
		}

		@Override
		public Object getData(int i) {
			SharedPreferences sp = context.getSharedPreferences("sdosCache",
					Context.MODE_PRIVATE);
			// The token comes from the private "sdosCache" preferences. A missing token is sent as
			// an empty string.
			String t = sp.getString("token", "");
			return DataLogic.getInstance().getQuestion(t, renwuList.get(point).getId());
		}

		@Override
		public void onSuccess(int i, Object obj) {
			JsonVOM vom=(JsonVOM) obj;
			// A true result opens the question screen with the survey's title, id and status. A
			// false result shows the server's message instead.
			if(vom.getResult()){
				Intent intent=new Intent();
				intent.putExtra("title",renwuList.get(point).getSurvey().getTitle());
				intent.putExtra("id", renwuList.get(point).getId());
				// Uses this adapter's own order id, so every survey in this list goes out with the
				// same one.
				intent.putExtra("orderid", orderid);
				intent.putExtra("status", renwuList.get(point).getStatus());
				intent.setClass(context, SdosKfzzQuestionActivity.class);
				context.startActivity(intent);
			}else{
				SystemUtil.showToast(vom.getMsg());
			}
		}
	}
	/**
	 * Caches the four child views once per inflated row; start is cast to Button wherever its
	 * label is set.
	 */
	static final class ViewHolder{
		TextView name;
		TextView pushtimes;
		ImageView img;
		View start;
	}

}
