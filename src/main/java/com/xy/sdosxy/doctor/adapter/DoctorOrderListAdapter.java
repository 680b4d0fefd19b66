package com.xy.sdosxy.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.doctor.bean.SolutionOrderBean;

import java.util.List;

/**
 * 医生端
 * 推荐患者的购买订单：方案名称、价格、下单用户、下单时间
 */
public class DoctorOrderListAdapter extends BaseAdapter {
    private Context context;
    private List<SolutionOrderBean> mList;
    private LayoutInflater inflater;

    public DoctorOrderListAdapter(Context context, List<SolutionOrderBean> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setDdList(List<SolutionOrderBean> list) {
        this.mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_doctor_order, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_doctor_order_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_doctor_order_price);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_doctor_order_mobile);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_doctor_order_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SolutionOrderBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvPrice.setText("￥" + bean.getPrice());
        holder.tvMobile.setText(bean.getUserMobile());
        holder.tvDate.setText(BaseActivity.getStrTimeByS(bean.getCreateDate()));
        return convertView;
    }

    static final class ViewHolder {
        TextView tvName, tvPrice, tvMobile, tvDate;
    }
}
