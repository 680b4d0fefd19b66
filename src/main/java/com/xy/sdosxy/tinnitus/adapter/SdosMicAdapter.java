/*
 * Binds MicInfo records into rows that show order details and the state of the order's music. Each
 * record carries its order as a JSON string. A status of "1" shows the download button, whether
 * the music is downloaded, and a failure date. Any other status hides the button and shows an
 * expected upload date. Two tappable views open other activities, and each passes the whole
 * MicInfo as a Serializable "info" extra.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.MicInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosMicDetailListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosMusicTimeTJActivity;

import java.io.Serializable;
import java.util.List;

public class SdosMicAdapter extends BaseAdapter {

	private Context context;
	private List<MicInfo> micList;
	private LayoutInflater inflater;

	public SdosMicAdapter(Context context, List<MicInfo> micList) {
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
			view = inflater.inflate(R.layout.sdos_micdemo, null);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDdh = (TextView) view.findViewById(R.id.tv_ddh);
			holder.mTvXddate = (TextView) view.findViewById(R.id.tv_xddate);
			holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.mTvScdate = (TextView) view.findViewById(R.id.tv_scdate);
			holder.mBtnXz = (Button) view.findViewById(R.id.btn_xz);
			holder.mtj = (TextView) view.findViewById(R.id.mtj);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The order JSON is parsed again on every bind, recycled rows included. The resulting
		// DdInfo supplies the name, id and date shown.
		DdInfo ddinfo = new JsonParser<DdInfo>().parserJsonBean(
				micList.get(position).getOrder(), DdInfo.class);
		holder.mTvName.setText(ddinfo.getName());
		holder.mTvDdh.setText("订单号："
				+ ddinfo.getId());
		holder.mTvXddate.setText("订单日期："
				+ BaseActivity.getStrTimeByS(ddinfo.getCreateDate()));
		
		// Only the exact string "1" counts as uploaded; any other value, null included, takes the
		// else branch.
		if ("1".equals(micList.get(position).getStatus())) {

			holder.mBtnXz.setVisibility(View.VISIBLE);
			// Only "0" counts as not downloaded; any other value, null included, reads as
			// downloaded.
			if ("0".equals(micList.get(position).getIsDownLoad())) {
				holder.mTvStatus.setText("音乐状态：未下载 ");
			} else {
				holder.mTvStatus.setText("音乐状态：已下载 ");
			}
			holder.mTvScdate.setText("下载失效日期："
					+ BaseActivity.getStrTime(micList.get(position)
							.getFailureDate()));
		} else {
			// INVISIBLE keeps the button's space in the layout, so the row's shape matches the
			// status "1" case.
			holder.mBtnXz.setVisibility(View.INVISIBLE);
			holder.mTvStatus.setText("音乐状态：未上传 ");
			holder.mTvScdate.setText("预计上传时间："
					+ BaseActivity.getStrTime(micList.get(position)
							.getUploadDate()));
		}
		// The cast to Serializable needs MicInfo to implement it, or the click throws
		// ClassCastException.
		holder.mtj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (Serializable) micList.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, SdosMusicTimeTJActivity.class);
				context.startActivity(intent);
			}
		});
		
		// This listener is set on every bind even though the button only shows for status "1". It
		// sends the same "info" extra to SdosMicDetailListActivity.
		holder.mBtnXz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", (Serializable) micList.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, SdosMicDetailListActivity.class);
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
		Button mBtnXz;
		TextView mtj;
	}
}
