/*
 * Lists the tracks of one music order, each with a button whose look and action follow the track's
 * download status. Only tracks that are not yet downloaded get a click listener. That listener
 * shows a toast and asks the hosting SdosMicDetailListActivity to download the track at this
 * position. Every branch sets the background, text colour, text and listener, so a recycled row
 * keeps none of its earlier state.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.MicDetail;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicDetailListActivity;

import java.util.List;

public class SdosMicDetailAdapter extends BaseAdapter {

	private Context context;
	private List<MicDetail> micList;
	private LayoutInflater inflater;

	public SdosMicDetailAdapter(Context context, List<MicDetail> micList) {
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
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sdos_micdetaildemo, null);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_micname);
			holder.mBtnXz = (Button) view.findViewById(R.id.btn_xz);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mTvName.setText(micList.get(position).getName());
		int i = micList.get(position).getStatus();
		// 0：未下载，1：正在下载，2：已下载
		if (i == 1) {
			// States 1 and 2 replace the icon background with plain white and blue text. Clearing
			// the listener stops a recycled row from still starting a download.
			holder.mBtnXz.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.mBtnXz.setTextColor(Color.parseColor("#5ED6FF"));
			holder.mBtnXz.setText("正在下载");
			holder.mBtnXz.setOnClickListener(null);
		} else if (i == 2) {
			holder.mBtnXz.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.mBtnXz.setTextColor(Color.parseColor("#5ED6FF"));
			holder.mBtnXz.setText("已下载");
			holder.mBtnXz.setOnClickListener(null);
		} else {
			holder.mBtnXz.setBackgroundResource(R.drawable.icon_download);
			holder.mBtnXz.setTextColor(Color.parseColor("#ffffff"));
			holder.mBtnXz.setText("");
			holder.mBtnXz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The cast requires the adapter's context to be a SdosMicDetailListActivity;
					// any other context throws ClassCastException on click.
					Toast.makeText(context,
									"已添加到下载列表，音乐下载后，请到前庭练习场开始听音乐。",
									Toast.LENGTH_SHORT).show();
					((SdosMicDetailListActivity) context).downMuslic(position);

				}
			});

		}

		return view;
	}

	static final class ViewHolder {
		TextView mTvName;
		Button mBtnXz;
	}
}
