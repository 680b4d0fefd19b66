/*
 * Binds MusicBean entries into rows of two styles, chosen by whether an entry has an order name.
 * Entries with one show that name in size-18 dark text, with 总时间: before the formatted time.
 * Entries without one show the music name in size-16 grey text, with the noplay icon on the left.
 * Each branch sets every attribute either style touches, so a recycled row never keeps the other
 * style.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.NumFormat;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class SdosMusicTimeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MusicBean> infolist;
	private Context context;
	private SdosMusicFragment fragment;

	public SdosMusicTimeAdapter(Context context,
			ArrayList<MusicBean> infolist) {
		this.context = context;
		this.infolist = infolist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public Object getItem(int i) {
		return infolist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_musicplaydemo, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			
			holder.action = (ImageView) convertView.findViewById(R.id.action);
			holder.layout = convertView.findViewById(R.id.musiclayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-null order name alone picks the first style; the music name is not consulted for
		// those rows.
		if(infolist.get(i).getOrdername()!=null){
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.name.setText(infolist.get(i).getOrdername());
			// Clearing the compound drawables removes the noplay icon that a recycled track row
			// may still carry.
			holder.name.setCompoundDrawables(null, null, null, null);
			holder.name.setTextColor(Color.parseColor("#323232"));
			holder.name.setTextSize(18);
			// Both styles format getTime with NumFormat.fmtTime; only this one adds the 总时间:
			// prefix.
			holder.time.setText("总时间:"+NumFormat.fmtTime(infolist.get(i).getTime()));
			holder.time.setTextColor(Color.parseColor("#1cb3ff"));
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.noplay);
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
			// Bounds must be set before setCompoundDrawables, or the icon is drawn with empty
			// bounds and does not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.name.setCompoundDrawables(drawable, null, null, null);
			holder.name.setText(infolist.get(i).getMusicname());
			holder.name.setTextSize(16);
			holder.name.setTextColor(Color.parseColor("#919191"));
			holder.time.setText(NumFormat.fmtTime(infolist.get(i).getTime()));
			holder.time.setTextColor(Color.parseColor("#323232"));
		}
		
		// 8 is View.GONE, so the action icon is hidden on every row, whichever branch ran.
		holder.action.setVisibility(8);
		return convertView;
	}

	static final class ViewHolder {
		TextView name, time;
		ImageView action;
		View layout;
	}

}
