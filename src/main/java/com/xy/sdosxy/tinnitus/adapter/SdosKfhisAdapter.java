/*
 * Binds KfhisInfo records into list rows, one per push round. Each row shows the push count, the
 * combined feedback when there is one, and a nested block of survey rows built from that round's
 * MySurvey entries. getView reuses a recycled row through the ViewHolder kept in its tag, then
 * rewrites every field it fills so nothing from the previous position shows through. The nested
 * survey rows are never recycled: they are cleared and inflated anew on every bind.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.KfhisInfo;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.List;

public class SdosKfhisAdapter extends BaseAdapter {

	private Context context;
	private List<KfhisInfo> micList;
	private LayoutInflater inflater;

	public SdosKfhisAdapter(Context context, List<KfhisInfo> micList) {
		super();
		this.context = context;
		this.micList = micList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return micList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return micList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is the only identity a row has, so the id is just the list index.
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sdos_kfhisdemo, null);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mLlWj = (LinearLayout) view.findViewById(R.id.ll_wj);
			holder.mTvTotal = (TextView) view.findViewById(R.id.tv_total);
			
			
			// The holder has to be attached here, because the else branch reads it back with
			// getTag and casts it.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// For a getPushTimes of 3 the title reads 第3次推送问卷.
		holder.mTvName.setText("第"+micList.get(position).getPushTimes()+"次推送问卷");
		if(micList.get(position).getFeedback()!=null){
			holder.mTvTotal.setText("综合反馈："+micList.get(position).getFeedback().getContentForUser());
			
		}else{
			// a recycled row must not keep the feedback of the round it showed before
			holder.mTvTotal.setText("");
		}
		// Without this clear, a recycled row would keep the survey rows added for its earlier
		// position, and the block would grow with each bind.
		holder.mLlWj.removeAllViews();
		if(micList.get(position).getMySurveyList().size()>0){
			for (MySurvey mysurvey : micList.get(position).getMySurveyList()) {
				LinearLayout m = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_kfhisdetaildemo, null) ;
				
				TextView tvtitle =(TextView) m.findViewById(R.id.tv_title);
				TextView tvstatus =(TextView) m.findViewById(R.id.tv_status);
				tvtitle.setText(mysurvey.getSurvey().getTitle());
				// Status "0" hides score and content and marks the survey 未完成. "1" shows both and
				// marks it 已完成. Any other value, null included, hides both and marks it 已失效.
				if ("0".equals(mysurvey.getStatus())) {
		 			m.findViewById(R.id.tv_score).setVisibility( View.GONE);
		 			m.findViewById(R.id.tv_content).setVisibility( View.GONE);
		 			tvstatus.setText("未完成");
		 		}
		 		else if ("1".equals(mysurvey.getStatus())) {
		 			m.findViewById(R.id.tv_score).setVisibility( View.VISIBLE);
		 			m.findViewById(R.id.tv_content).setVisibility( View.VISIBLE);
		 			String score=mysurvey.getScore();
		 			
		 			// A comma splits the score into two parts. For example, "12,15" becomes
		 			// 奇数题得分：12，偶数题得分：15, the odd- and even-numbered question scores. A score
		 			// without a comma is shown whole after 得分：.
		 			if(score!=null&&score.indexOf(",")>-1){
		 				String[] scors=score.split(",");
			 			 ( (TextView)m.findViewById(R.id.tv_score)).setText("奇数题得分："+scors[0]+"，偶数题得分："+scors[1]);
		 			}else{
		 				 ( (TextView)m.findViewById(R.id.tv_score)).setText("得分："+score);
		 			}
		 			
		 			( (TextView)m.findViewById(R.id.tv_content)).setText(mysurvey.getContent());
		 			tvstatus.setText("已完成");
		 		}
		 		else {
		 			m.findViewById(R.id.tv_score).setVisibility( View.GONE);
		 			m.findViewById(R.id.tv_content).setVisibility( View.GONE);
		 			tvstatus.setText("已失效");
		 		}
				// Survey rows are appended in the order of getMySurveyList, below the round's
				// title.
				holder.mLlWj.addView(m);
			}
		}
		
		
		return view;
	}

	/**
	 * Holds the views looked up once per inflated row; getView fills mTvName, mLlWj and mTvTotal.
	 */
	static final class ViewHolder {
		TextView mTvName;
		TextView mTvTitle;
		TextView mTvStatus;
		TextView mTvScore;
		TextView mTvContent;
		LinearLayout mLlWj;
		TextView mTvTotal;
	}
}
