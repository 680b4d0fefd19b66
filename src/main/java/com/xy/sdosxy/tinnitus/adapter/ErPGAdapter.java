/*
 * Binds a list of MySurvey records to rows inflated from sdos_erpgdemo. Each row shows the survey
 * title, a status label, an optional score and the content text, and starts a CanvasImageTask for
 * the row's image. The list is held by reference, and getCount and getItem read it directly, so
 * the owner edits it and then notifies the adapter. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.tinnitus.bean.MySurvey;

import java.util.ArrayList;

/**
 * 耳鸣评估适配器
 */
public class ErPGAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 记录列表
	 */
	private ArrayList<MySurvey> renwuList;
	/**
	 * The list is kept as given, not copied, so the caller's later changes show up once the
	 * adapter is notified.
	 */
	public ErPGAdapter(Context context, ArrayList<MySurvey> renwuList) {
		super();
		this.context = context;
		this.renwuList = renwuList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int position) {
		return renwuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it shifts when items are inserted or removed.
		return position;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView remark;
		TextView status;
		TextView score;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once, when a row is first inflated; recycled rows reuse the
		// holder from the tag. Every field below must therefore be set on each call, or a value
		// from the previous row stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_erpgdemo, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.remark);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(renwuList.get(position).getSurvey().getTitle());
		// Status "0" shows not done, "1" done and "2" expired; any other value, null included,
		// blanks the label.
		if("0".equals(renwuList.get(position).getStatus())){
			viewHolder.status.setText("未完成");
		}else if("1".equals(renwuList.get(position).getStatus())){
			viewHolder.status.setText("已完成");
		}else if("2".equals(renwuList.get(position).getStatus())){
			viewHolder.status.setText("已失效");
		}else{
			viewHolder.status.setText("");
		}
		String score = renwuList.get(position).getScore();
		if(score!=null){
			viewHolder.score.setVisibility(View.VISIBLE);
			// A comma-separated score holds two parts: "12,8" shows odd score 12 and even score 8,
			// while "15" shows a single score of 15; a null score hides the view.
			if(score.contains(",")){
				viewHolder.score.setText("奇数得分："+score.split(",")[0]+"，偶数得分："+score.split(",")[1]);
			}else{
				viewHolder.score.setText("得分："+score);
			}
		}else{
			viewHolder.score.setVisibility(View.GONE);
		}
		viewHolder.name.setText(renwuList.get(position).getSurvey().getTitle());
		viewHolder.remark.setText(renwuList.get(position).getContent());
		// The image URL is Const.SERVER_RES, then the survey's file value, then ".shtml"; a task
		// is started on every bind, recycled rows included.
		new CanvasImageTask(viewHolder.img, Const.SERVER_RES+renwuList.get(position).getSurvey().getFile()+ ".shtml").execute();
		return convertView;
	}

}
