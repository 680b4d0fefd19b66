/*
 * Lists a user's MySurvey questionnaires. Each row has a title with a status prefix, an image
 * loaded by URL, and a button whose label follows the status. A button tap hands the row's
 * clicklistener to QueryData as its HttpTask listener. Its getData builds the request from the
 * cached token and the survey id, and its onSuccess either opens SdosQuestionActivity for that
 * survey or shows the server's message. isAllDone lets callers check whether every survey has
 * status "1".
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
import com.xy.sdosxy.tinnitus.activity.SdosQuestionActivity;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;

/** 问卷列表Adapter
 */
public class WJListAdapter extends BaseAdapter {

	private ArrayList<MySurvey> renwuList; 
	private Context context;
	private LayoutInflater inflater;
	public WJListAdapter(Context context,ArrayList<MySurvey> renwuList) {
		this.context=context;
		this.renwuList=renwuList;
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
	
	/**
	 * Returns false at the first survey whose status is not exactly "1", null included; an empty
	 * list yields true.
	 */
	public boolean isAllDone(){
		for(int i=0;i<renwuList.size();i++){
			if(!("1".equals(renwuList.get(i).getStatus()))){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.sdos_wqdemo, null);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.img=(ImageView) view.findViewById(R.id.img);
			holder.start=view.findViewById(R.id.start);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// A position at or past the end of the list returns the row without binding it. For
		// example, if the list has shrunk to 2 entries, position 2 is left unbound.
		if(renwuList.size()<=i){
			return view;
		}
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
		// The image URL is SERVER_RES + the survey's file + ".shtml".
		new CanvasImageTask(holder.img, Const.SERVER_RES+renwuList.get(i).getSurvey().getFile()+".shtml").execute();
		holder.start.setOnClickListener(new clicklistener(i));
		return view;
	}

	class clicklistener implements android.view.View.OnClickListener,
			HttpTask.HttpTaskListener {
		/**
		 * The position captured at bind time. The list is read at this index when the request is
		 * built and again when the reply arrives.
		 */
		private int point;

		public clicklistener(int point) {
			this.point = point;
		}

		@Override
		public void onClick(View v) {
			// This listener also serves as the HttpTask listener, so its getData and onSuccess
			// below supply the request and handle its reply.
			new QueryData(1, this).getData();
		}

		@Override
		public Object getData(int i) {
			// The token comes from the private "sdosCache" preferences. A missing token is sent as
			// an empty string.
			SharedPreferences sp = context.getSharedPreferences("sdosCache",
					Context.MODE_PRIVATE);
			String t = sp.getString("token", "");
			return DataLogic.getInstance().getQuestion(t, renwuList.get(point).getId());
		}

		@Override
		public void onSuccess(int i, Object obj) {
			// obj is cast to JsonVOM, and getResult decides between opening the questionnaire and
			// showing getMsg as a toast.
			JsonVOM vom=(JsonVOM) obj;
			if(vom.getResult()){
				Intent intent=new Intent();
				intent.putExtra("title",renwuList.get(point).getSurvey().getTitle());
				intent.putExtra("id", renwuList.get(point).getId());
				// orderid is read from a static field of SdosZhenDuanMainActivity, not from this
				// adapter, so it carries whatever value that field holds when the reply arrives.
				intent.putExtra("orderid", SdosZhenDuanMainActivity.orderid);
				intent.putExtra("status", renwuList.get(point).getStatus());
				intent.setClass(context, SdosQuestionActivity.class);
				context.startActivity(intent);
			}else{
				SystemUtil.showToast(vom.getMsg());
			}
		}
	}
	/**
	 * Caches the three child views once per inflated row; start is cast to Button wherever its
	 * label is set.
	 */
	static final class ViewHolder{
		TextView name;
		ImageView img;
		View start;
	}

}
