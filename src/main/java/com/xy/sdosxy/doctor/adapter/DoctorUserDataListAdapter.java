/*
 * Fills a ListView with one row per DoctorUserBean in the held list, showing the name, the mobile
 * and a formatted registration time. The list is kept by reference. setDdList swaps it and
 * redraws, and getCount, getItem and getView all read it, so it must not be null once rows are
 * requested. Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.xy.sdosxy.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.doctor.bean.DoctorUserBean;

import java.util.List;

/**
 * 医生端
 * 推荐注册的患者列表：姓名、手机号、注册时间
 */
public class DoctorUserDataListAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorUserBean> mList;
    private LayoutInflater inflater;

    public DoctorUserDataListAdapter(Context context, List<DoctorUserBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setDdList(List<DoctorUserBean> list) {
        this.mList = list;
        // Without this the ListView keeps the old count and rows after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it doesn't follow a bean when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout params in the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.item_doctor_user_data, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_doctor_user_name);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_doctor_user_mobile);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_doctor_user_date);
            // Keeping the holder on the view lets a recycled convertView skip the three
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorUserBean bean = mList.get(position);
        // Only a null name gets the placeholder; an empty name shows as blank.
        holder.tvName.setText(bean.getName() == null ? "未填写姓名" : bean.getName());
        holder.tvMobile.setText(bean.getMobile());
        holder.tvDate.setText("注册时间：" + BaseActivity.getStrTimeByS(bean.getCreateDate()));
        return convertView;
    }

    static final class ViewHolder {
        TextView tvName, tvMobile, tvDate;
    }
}
