/*
 * Binds a list of Article to rows of sdos_articledemo, showing each title and creation date. The
 * list is held by reference and read on every call. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.Article;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 会员文章列表Adapter: one row per article, with its title and date.
 */
public class SdosArticleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Article> renwuList;
	private LayoutInflater inflater;

	public SdosArticleAdapter(Context context, ArrayList<Article> renwuList) {
		this.context = context;
		this.renwuList = renwuList;
		inflater = LayoutInflater.from(context);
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
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// A row is inflated and its two labels looked up only once; later reuse takes them from
		// the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sdos_articledemo, null);
			holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Article info = renwuList.get(i);
		holder.mTvTitle.setText(info.getArticleTitle());
		// A null date shows as empty text. Otherwise the date is formatted as year-month-day with
		// dashes, in the device's default time zone.
		holder.mTvTime.setText(info.getCreateDate() == null ? ""
				: new SimpleDateFormat("yyyy-MM-dd").format(info.getCreateDate()));
		return view;
	}

	static final class ViewHolder {
		TextView mTvTitle;
		TextView mTvTime;
	}
}
