/*
 * Shows a list of DoctorInfo entries as rows with name, sex, department, title and a photo loaded
 * by URL, and sends two kinds of row tap to other screens. The adapter holds the caller's list and
 * reads it on every call, so getCount and getView reflect whatever the list holds at that moment.
 * getView reuses a row's ViewHolder through the view tag, and on every call it rebinds each field
 * and both click listeners.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.tinnitus.myinfo.SdosYsxqActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosZjzxActivity;

import java.io.Serializable;
import java.util.List;

public class SdosZjzxAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's list, not a copy, backs every row.
	 */
	private List<DoctorInfo> renwuList; 
	private Context context;
	private LayoutInflater inflater;
	public SdosZjzxAdapter(Context context,List<DoctorInfo> renwuList) {
		this.context=context;
		this.renwuList=renwuList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return renwuList.size();
	}

	@Override
	public Object getItem(int i) {
		return renwuList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.sdos_zxzjdemo, null);
			holder.mIvPic=(ImageView) view.findViewById(R.id.tjimg);
			holder.mTvName=(TextView) view.findViewById(R.id.name);
			holder.mTvSex=(TextView) view.findViewById(R.id.sex);
			holder.mTvKs=(TextView) view.findViewById(R.id.ks);
			holder.mTvZc=(TextView) view.findViewById(R.id.zc);
			holder.mBtnZx=(Button) view.findViewById(R.id.btn_zx);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.mTvName.setText(renwuList.get(i).getName());
		holder.mTvSex.setText(renwuList.get(i).getSex());
		holder.mTvKs.setText(renwuList.get(i).getDept());
		holder.mTvZc.setText(renwuList.get(i).getTitle());
		// The default image is set again on every bind so that a recycled row drops the previous
		// doctor's picture until the download for this row replaces it.
		holder.mIvPic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_zjtx));
		// The photo URL is SERVER_RES, then the photo value, then ".shtml"; for example photo "p1"
		// gives SERVER_RES + "p1.shtml". A new task starts on every bind.
		new CanvasImageTask(holder.mIvPic,Const.SERVER_RES+renwuList.get(i).getPhoto()+".shtml").execute();
		// New listeners are made on every bind and capture this call's final position i, so a
		// recycled row opens the doctor it now shows.
		holder.mTvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.putExtra("doctorId",renwuList.get(i).getId());
				intent.setClass(context, SdosYsxqActivity.class);
				context.startActivity(intent);
			}
		});
		holder.mBtnZx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The cast requires DoctorInfo to implement Serializable. The whole object is sent
				// under "info", while the name tap above sends only the id under "doctorId".
				bundle.putSerializable("info", (Serializable) renwuList.get(i));
				intent.putExtras(bundle);
				intent.setClass(context, SdosZjzxActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Caches the six child views, which are looked up once per inflated row.
	 */
	static final class ViewHolder{
		Button mBtnZx;
		ImageView mIvPic;
		TextView mTvName;
		TextView mTvSex;
		TextView mTvKs;
		TextView mTvZc;
	}

}
