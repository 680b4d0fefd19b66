/*
 * Lists Music entries for SdosMusicFragment, giving each row one action label. The label's text,
 * colour, top icon and click handler follow the entry's state. Status 0 offers a download;
 * otherwise a flag of 0 offers adding to the play list; otherwise the label is hidden. Clicks pass
 * only the row position back to the fragment.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.Music;
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class SdosMusicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Music> infolist;
	private Context context;
	private SdosMusicFragment fragment;

	public SdosMusicListAdapter(Context context, SdosMusicFragment fragment,
			ArrayList<Music> infolist) {
		this.context = context;
		this.infolist = infolist;
		this.fragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_musliclistdemo, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.action = (TextView) convertView.findViewById(R.id.action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(infolist.get(position).getName());
		// 0 is View.VISIBLE. The label must be shown again here because the last branch may have
		// hidden a recycled row.
		holder.action.setVisibility(0);
		if (infolist.get(position).getStatus().intValue() == 0) {
			Drawable drawable_down = context.getResources().getDrawable(
					R.drawable.sdos_down);
			holder.action.setText("下载");
			holder.action.setTextColor(Color.parseColor("#51c332"));
			holder.action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.downloadFromMusic(position);
				}
			});
			// setCompoundDrawables draws with the drawable's own bounds. They are set to its
			// minimum size first, because with empty bounds the icon would not show.
			drawable_down.setBounds(0, 0,
					drawable_down.getMinimumWidth(),
					drawable_down.getMinimumHeight());
			holder.action.setCompoundDrawables(null, drawable_down, null, null);
		} else{
			// This branch runs for any non-zero status. A flag of 0 means the entry can still be
			// added to the play list.
			if (infolist.get(position).getFlag().intValue() == 0) {
				holder.action.setText("添加到播放列表");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.sdos_addplay);
				holder.action.setTextColor(Color.parseColor("#1cb3ff"));
				holder.action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fragment.addToPlayListFromMusic(position);

					}
				});
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.action.setCompoundDrawables(null, drawable, null, null);
			} else {
				// 8 is View.GONE, so the label collapses. The listener is dropped so the hidden
				// label keeps no earlier action.
				holder.action.setVisibility(8);
				holder.action.setOnClickListener(null);
			}
			
		}

		return convertView;
	}

	static final class ViewHolder {
		TextView name, action;
	}

}
