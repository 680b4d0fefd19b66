/*
 * Fills one list row per rehabilitation push record, showing the push count, an optional overall
 * feedback line and a nested list of survey rows. The survey rows are inflated from a separate
 * layout on every bind. Row views are recycled through a ViewHolder kept in the view tag, so
 * getView must reset every field it sets for each position.
 */
package com.xy.sdosxy.vertigo.adapter;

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

public class VertigoRehabilitionHistoryAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<KfhisInfo> micList;

	public VertigoRehabilitionHistoryAdapter(Context context,List<KfhisInfo> micList) {
		this.context = context;
		this.micList = micList;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return micList.size();
	}

	@Override
	public Object getItem(int position) {
		return micList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row, so the child views are looked up once and cached
		// in the tag. A recycled row reuses the cached holder.
		ViewHolder holder = null;
		if (convertView == null) {			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_vertigo_rehabilition_history_item, null);
			holder.mTvName = (TextView) convertView.findViewById(R.id.activity_vertigo_rehabilition_history_item_tv_name_id);
			holder.mLlWj=(LinearLayout) convertView.findViewById(R.id.activity_vertigo_rehabilition_history_item_ll_question_id);
			holder.mTvTotal = (TextView) convertView.findViewById(R.id.activity_vertigo_rehabilition_history_item_tv_total_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvName.setText("第" + micList.get(position).getPushTimes()+"次推送问卷");
		// Without the else branch, a recycled row would keep the feedback text of the position it
		// showed before.
		if(micList.get(position).getFeedback()!=null){
			holder.mTvTotal.setText("综合反馈："+micList.get(position).getFeedback().getContentForUser());		
		}else{
			holder.mTvTotal.setText("");
		}
		// The recycled container still holds the previous position's survey rows, so it is emptied
		// before refilling. Without this, rows would pile up on each scroll.
		holder.mLlWj.removeAllViews();
		if(micList.get(position).getMySurveyList().size()>0){
			for(MySurvey mssvy : micList.get(position).getMySurveyList()){
				LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_kfhisdetaildemo, null);
				((TextView)ll.findViewById(R.id.tv_title)).setText(mssvy.getSurvey().getTitle());

				String s="";
				// The status is compared as a string literal, so a null status falls through to
				// the last branch, as does any value other than "0" or "1".
				if("0".equals(mssvy.getStatus())){
					s="未完成";
					ll.findViewById(R.id.tv_score).setVisibility(View.GONE);
					ll.findViewById(R.id.tv_content).setVisibility(View.GONE);
				}else if("1".equals(mssvy.getStatus())){
					s="已完成";
					ll.findViewById(R.id.tv_score).setVisibility(View.VISIBLE);
					ll.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
					String p = mssvy.getScore();
					// A score holding a comma is shown as two parts; for example "12,15" shows 12
					// for the odd questions and 15 for the even ones. Any other value is shown as
					// a single score.
					if(p!=null&&p.indexOf(",")>-1){
						String[] ps=p.split(",");
						((TextView)ll.findViewById(R.id.tv_score)).setText("奇数题得分："+ps[0]+"，偶数题得分："+ps[1]);
					}else{
						((TextView)ll.findViewById(R.id.tv_score)).setText("得分："+p);
					}
					((TextView)ll.findViewById(R.id.tv_content)).setText(mssvy.getContent());
				}else{
					s="已失效";
					ll.findViewById(R.id.tv_score).setVisibility(View.GONE);
					ll.findViewById(R.id.tv_content).setVisibility(View.GONE);
				}
				((TextView)ll.findViewById(R.id.tv_status)).setText(s);
			
				holder.mLlWj.addView(ll);
			}
		}
		return convertView;
	}
	/**
	 * Caches the three views of a row so getView skips repeated findViewById calls.
	 */
	static final class ViewHolder {
		TextView mTvName;
		LinearLayout mLlWj;
		TextView mTvTotal;
	}
}
