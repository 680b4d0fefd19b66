/*
 * Lists orders as evaluation-report rows showing the order name and, for rows other than the paid
 * membership, the order id and date. Each row has three buttons (zz1, zz2, zz3). They open
 * SdosEmcxListActivity, SdosEmtlcsActivity and SdosErPgListActivity, and each passes the order id
 * under "orderid". Rows are recycled through a ViewHolder kept in the view tag. The id and date
 * lines get their visibility set on every bind, so a recycled row never keeps a previous row's
 * state.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.myinfo.SdosEmcxListActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosEmtlcsActivity;
import com.xy.sdosxy.tinnitus.myinfo.SdosErPgListActivity;

import java.util.List;

/**
 * 评估报告适配器
 */
public class SdosEReportAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 填充器
     */
    private LayoutInflater inflater;
    /**
     * 记录列表
     */
    private List<DdInfo> ddList;

    /**
     * The list is kept by reference, so the caller changes it and then notifies the adapter.
     */
    public SdosEReportAdapter(Context context, List<DdInfo> ddList) {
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
    public Object getItem(int position) {
        return ddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when the list changes.
        return position;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvDdh;
        TextView mTvXddate;
        TextView mTvStatus;
        TextView mTvScdate;
        TextView emcxButton;
        TextView emtlcsButton;
        TextView erPgListButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sdos_ereportdemo, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvDdh = (TextView) convertView.findViewById(R.id.tv_ddh);
            viewHolder.mTvXddate = (TextView) convertView.findViewById(R.id.tv_xddate);
            viewHolder.emcxButton = (TextView) convertView.findViewById(R.id.zz1);
            viewHolder.emtlcsButton = (TextView) convertView.findViewById(R.id.zz2);
            viewHolder.erPgListButton = (TextView) convertView.findViewById(R.id.zz3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvName.setText(ddList.get(position).getName());

        // A row named "付费会员" hides the order number and date. Every other name shows "订单号："
        // followed by the id, and "订单日期：" followed by the creation date passed through
        // BaseActivity.getStrTimeByS.
        if ("付费会员".equals(ddList.get(position).getName())) {
            viewHolder.mTvDdh.setVisibility(View.GONE);
            viewHolder.mTvXddate.setVisibility(View.GONE);
        } else {
            viewHolder.mTvDdh.setVisibility(View.VISIBLE);
            viewHolder.mTvXddate.setVisibility(View.VISIBLE);
            viewHolder.mTvDdh.setText("订单号：" + ddList.get(position).getId());
            viewHolder.mTvXddate.setText("订单日期："+ BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
        }
        // The three listeners differ only in their target activity. Each reads the id from the
        // list at click time, using the position captured during this bind.
        viewHolder.emcxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderid", ddList.get(position).getId());
                intent.setClass(context, SdosEmcxListActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.emtlcsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderid", ddList.get(position).getId());
                intent.setClass(context, SdosEmtlcsActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.erPgListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderid", ddList.get(position).getId());
                intent.setClass(context, SdosErPgListActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

}
