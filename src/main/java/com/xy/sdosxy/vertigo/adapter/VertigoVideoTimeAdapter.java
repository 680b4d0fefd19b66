/*
 * Lists video entries with their durations and styles each row by kind. An entry with an order
 * name becomes a larger dark header showing a total time. Any other entry becomes a smaller grey
 * item with a play icon and its music name. Rows are recycled through a ViewHolder stored in the
 * view tag, so both branches reset text, icon, size and colours.
 */
package com.xy.sdosxy.vertigo.adapter;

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
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;
import com.xy.sdosxy.vertigo.bean.VideoBean;

import java.util.ArrayList;

public class VertigoVideoTimeAdapter extends BaseAdapter{
	private ArrayList<VideoBean> infolist;
	private Context context;
	private LayoutInflater inflater;
	private SdosMusicFragment fragment;

	public VertigoVideoTimeAdapter(Context context,ArrayList<VideoBean> infolist) {
		super();
		this.context=context;
		this.infolist=infolist;
		inflater=LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_vertigo_video_time_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.activity_vertigo_video_name_id);
			holder.time=(TextView) convertView.findViewById(R.id.activity_vertigo_video_time_id);
			holder.action=(ImageView) convertView.findViewById(R.id.activity_vertigo_video_action_id);
			holder.layout=convertView.findViewById(R.id.activity_vertigo_video_layout_id);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The branch depends only on whether getOrdername is null; a non-null name, even an empty
		// one, makes the row a header.
		if (infolist.get(position).getOrdername()!=null) {
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.name.setText(infolist.get(position).getOrdername());
			// Clearing the compound drawables matters because a recycled row may have been an item
			// row and would still carry its play icon.
			holder.name.setCompoundDrawables(null, null, null, null);
			holder.name.setTextColor(Color.parseColor("#323232"));
			holder.name.setTextSize(18);
			// Both branches format the bean's time with NumFormat.fmtTime; only the header adds
			// the total-time prefix and the blue colour.
			holder.time.setText("总时间:"+NumFormat.fmtTime(infolist.get(position).getTime()));
			holder.time.setTextColor(Color.parseColor("#1cb3ff"));
		}
		else
		{
			Drawable drawable = context.getResources().getDrawable(R.drawable.noplay);
			holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.name.setCompoundDrawables(drawable, null, null, null);
			holder.name.setText(infolist.get(position).getMusicname());
			holder.name.setTextSize(16);
			holder.name.setTextColor(Color.parseColor("#919191"));
			holder.time.setText(NumFormat.fmtTime(infolist.get(position).getTime()));
			holder.time.setTextColor(Color.parseColor("#323232"));		
		}
		
		// The action icon is hidden for every row, whichever branch ran.
		holder.action.setVisibility(View.GONE);

		return convertView;
	}

	static final class ViewHolder {
		TextView name;
		TextView time;
		View layout;
		ImageView action;
	}
}
