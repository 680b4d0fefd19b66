/*
 * Binds DdInfo orders into list rows showing the name, the order id and the formatted creation
 * date. Each row carries three text buttons, and each button starts a different activity with the
 * order id in the "orderid" extra. The listeners are replaced on every bind, so a recycled row
 * always acts on the position it currently shows.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfhisListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfztActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZzWenJuanListActivity;

import java.util.List;

public class SdosKfzzAdapter extends BaseAdapter {

	private Context context;
	private List<DdInfo> ddList;
	private LayoutInflater inflater;

	public SdosKfzzAdapter(Context context, List<DdInfo> ddList) {
		super();
		this.context = context;
		this.ddList = ddList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ddList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return ddList.get(arg0);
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
			view = inflater.inflate(R.layout.sdos_kfzzdemo, null);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDdh = (TextView) view.findViewById(R.id.tv_ddh);
			holder.mTvXddate = (TextView) view.findViewById(R.id.tv_xddate);
			holder.zz1 = (TextView) view.findViewById(R.id.zz1);
			holder.zz2 = (TextView) view.findViewById(R.id.zz2);
			holder.zz3 = (TextView) view.findViewById(R.id.zz3);
			// The holder must be stored here, because recycled rows recover it only through
			// getTag.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mTvName.setText(ddList.get(position).getName());
		holder.mTvDdh.setText("订单号：" +ddList.get(position).getId());
		// The creation date goes through BaseActivity.getStrTimeByS before it is shown.
		holder.mTvXddate.setText("订单日期："
				+ BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
		 
		// The listener captures this bind's position and reads ddList only at click time, so it
		// sends the id of whatever order is at that index when tapped.
		holder.zz1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("orderid",  ddList.get(position).getId());
				intent.setClass(context, SdosZzWenJuanListActivity.class);
				context.startActivity(intent);
			}
		});
		
		// The second button sends the same "orderid" extra, but to SdosKfztActivity.
		holder.zz2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("orderid",  ddList.get(position).getId());
				intent.setClass(context, SdosKfztActivity.class);
				context.startActivity(intent);
			}
		});
		
		// The third button sends the same "orderid" extra to SdosKfhisListActivity, the history
		// list.
		holder.zz3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("orderid",  ddList.get(position).getId());
				intent.setClass(context, SdosKfhisListActivity.class);
				context.startActivity(intent);
			}
		});

		return view;
	}

	static final class ViewHolder {
		TextView mTvName;
		TextView mTvDdh;
		TextView mTvXddate;
		TextView mTvScdate;
		TextView mTvStatus;
		TextView zz1;
		TextView zz2;
		TextView zz3;
	}
}
