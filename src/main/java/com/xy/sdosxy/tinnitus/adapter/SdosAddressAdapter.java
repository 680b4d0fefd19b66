/*
 * Shows ShAddress entries as rows with name and mobile, the full address, a default-address
 * marker, and edit and delete actions. Clicks are not handled here: each calls back into the
 * hosting SdosAdressListActivity with the row position. The context passed in must therefore be
 * that activity, or a click throws ClassCastException. The marker's icon and colour follow
 * isDefault, and tapping it asks for a change only when the row is not already the default.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.ShAddress;
import com.xy.sdosxy.tinnitus.myinfo.SdosAdressListActivity;

import java.util.ArrayList;

/**
 * 收货地址适配器
 */
public class SdosAddressAdapter extends BaseAdapter {
	/**
	 * Used both to load drawables and as the callback target for row actions.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ShAddress> renwuList;

	public SdosAddressAdapter(Context context, ArrayList<ShAddress> renwuList) {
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
		return position;
	}

	class ViewHolder {
		TextView name;
		TextView address;
		TextView defaultflag;
		TextView edit;
		TextView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sdos_addresslistdemo, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder.defaultflag = (TextView) convertView
					.findViewById(R.id.defaultflag);
			viewHolder.edit = (TextView) convertView
					.findViewById(R.id.editAddress);
			viewHolder.delete = (TextView) convertView
					.findViewById(R.id.deleteAddress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 加载数据
		viewHolder.name.setText(renwuList.get(position).getName() + "  "
				+ renwuList.get(position).getMobile());
		// Area and detail address are joined with no separator between them.
		viewHolder.address.setText(renwuList.get(position).getArea()
				+ renwuList.get(position).getDetailAddr());
		Drawable drawable;
		// 如果是默认地址
		if (renwuList.get(position).getIsDefault() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.sdos_mr);
			viewHolder.defaultflag.setTextColor(Color.parseColor("#30C5FD"));
		} else {
			drawable = context.getResources().getDrawable(R.drawable.sdos_mr2);
			viewHolder.defaultflag.setTextColor(Color.parseColor("#9D9D9D"));
		}
		// setCompoundDrawables draws nothing sensible without bounds, so the drawable's minimum
		// size is set first to draw it at its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		viewHolder.defaultflag.setCompoundDrawables(drawable, null, null, null);
		// 编辑地址
		viewHolder.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SdosAdressListActivity) context).goEditAddress(position);
			}
		});
		// 删除地址
		viewHolder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SdosAdressListActivity) context).deleteAddress(position);
			}
		});
		// 修改默认地址
		viewHolder.defaultflag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDefault is read from the list at click time, so the check uses the current
				// entry rather than the value seen when the row was bound.
				if (renwuList.get(position).getIsDefault() != 1) {
					((SdosAdressListActivity) context)
							.changeDefultAddress(position);
				}
			}
		});
		return convertView;
	}
}
