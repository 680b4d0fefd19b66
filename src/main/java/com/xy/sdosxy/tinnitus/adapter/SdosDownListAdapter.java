/*
 * Lists downloaded MusicBean items with name, progress percentage, an add-to-playlist action and a
 * delete action. Both actions call back into the SdosMusicFragment given at construction and pass
 * the row position. The fragment must resolve that position against the same list this adapter
 * shows. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;

import java.util.ArrayList;

/**
 * 音频主页面下载音频列表适配器
 */
public class SdosDownListAdapter extends BaseAdapter {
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
	private ArrayList<MusicBean> renwuList;
	/**
	 * 音频主页面
	 */
	private SdosMusicFragment fragment;

	public SdosDownListAdapter(Context context, SdosMusicFragment fragment,
			ArrayList<MusicBean> renwuList) {
		super();
		this.context = context;
		this.renwuList = renwuList;
		this.fragment = fragment;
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
		return position;
	}

	class ViewHolder {
		TextView name;
		TextView process;
		TextView add;
		TextView del;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_musicdowndemo, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.process = (TextView) convertView
					.findViewById(R.id.process);
			viewHolder.add = (TextView) convertView.findViewById(R.id.add);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(renwuList.get(position).getMusicname());
		// Progress gets "%" appended, so a value of 45 reads "45%".
		viewHolder.process.setText(renwuList.get(position).getProcess() + "%");
		// Flag 0 shows the add button; any other flag hides it. A hidden button keeps whatever
		// listener it had but cannot be tapped.
		if (renwuList.get(position).getFlag() == 0) {
			viewHolder.add.setVisibility(View.VISIBLE);
			viewHolder.add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.addToPlayListFromDown(position);
				}
			});
		} else {
			viewHolder.add.setVisibility(View.GONE);
		}
		// Delete is offered on every row whatever the flag. Its listener is reset on each bind, so
		// it carries the current position.
		viewHolder.del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.deleteMusic(position);
			}
		});
		return convertView;
	}
}
