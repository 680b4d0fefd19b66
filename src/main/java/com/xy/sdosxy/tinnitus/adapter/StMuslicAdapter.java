/*
 * Binds trial music to rows of sdos_stmusicdemo: the name, a playing or idle icon, and a free or
 * VIP label. The list is held by reference, and each row's three views are kept in a ViewHolder in
 * its tag, so a recycled row skips the lookups.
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
import com.xy.sdosxy.tinnitus.bean.MusicInfo;

import java.util.ArrayList;

/**
 * 试听音乐列表适配器：名称、是否正在播放、免费或会员
 */
public class StMuslicAdapter extends BaseAdapter {

	private ArrayList<MusicInfo> infolist;

	private LayoutInflater inflater;

	public StMuslicAdapter(Context context, ArrayList<MusicInfo> infolist) {
		this.infolist = infolist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_stmusicdemo, null);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MusicInfo info = infolist.get(position);
		holder.name.setText(info.getMusicName());
		// The icon and the label are both set on every call, so a recycled row never keeps another
		// item's state.
		holder.status.setImageResource(info.isStatus() ? R.drawable.playing : R.drawable.noplay);
		// Only type "0" reads 免费; any other value, null included, reads VIP.
		holder.type.setText("0".equals(info.getMusicType()) ? "免费" : "VIP");
		return convertView;
	}

	static final class ViewHolder {
		ImageView status;
		TextView name;
		TextView type;
	}
}
