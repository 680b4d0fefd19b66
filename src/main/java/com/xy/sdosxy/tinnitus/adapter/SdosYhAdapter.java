/*
 * Shows a user's coupons from YhjInfo records in one of three display modes, chosen by the flag
 * passed to the constructor and applied to every row. Each bind parses the record's coupon JSON
 * into a YhjDetail and that detail's product JSON into a ProductInfo. It then fills the price,
 * expiry, name and product restriction. Last, the flag sets the background and which of the
 * button, order number and use time are shown; the claim button is hidden in all three modes.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.YhjDetail;
import com.xy.sdosxy.tinnitus.bean.YhjInfo;

import java.util.List;

public class SdosYhAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<YhjInfo> yhList;
    /**
     * Display mode for all rows. 1, 2 and 3 each have a case in getView, and any other value skips
     * the mode settings.
     */
    private int flag;

    public SdosYhAdapter(Context context, List<YhjInfo> yhList, int flag) {
        this.context = context;
        this.yhList = yhList;
        this.flag = flag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return yhList.size();
    }

    @Override
    public Object getItem(int pos) {
        return yhList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 绑定layout
            convertView = inflater.inflate(R.layout.sdos_yhdemo, null);
            // 优惠券
            holder.mLlYhq = (LinearLayout) convertView.findViewById(R.id.ll_yhq);
            // 立即领取
            holder.mBtnGet = (Button) convertView.findViewById(R.id.btn_get);
            // 订单号
            holder.mTvDd = (TextView) convertView.findViewById(R.id.tv_dd);
            // 面值
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            // 使用日期
            holder.mTvUsedate = (TextView) convertView.findViewById(R.id.tv_usedate);
            // 有效日期
            holder.mTvEffdate = (TextView) convertView.findViewById(R.id.tv_effdate);
            // 优惠券名称
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            // 品类限制
            holder.mTvProname = (TextView) convertView.findViewById(R.id.tv_proname);
            // 设置标识
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 转化优惠券信息
        JsonParser<YhjDetail> jsonParser = new JsonParser<YhjDetail>();
        // Both JSON strings are parsed again on every bind. The product parse takes
        // detail.getProduct() without an empty check, and a null result gives the "无限制" label.
        YhjDetail detail = jsonParser.parserJsonBean(yhList.get(position).getCoupon(), YhjDetail.class);
        // 转化商品信息
        JsonParser<ProductInfo> jsonParser2 = new JsonParser<ProductInfo>();
        ProductInfo info = jsonParser2.parserJsonBean(detail.getProduct(), ProductInfo.class);

        // 赋予数据
        holder.mTvPrice.setText("￥" + detail.getPrice());
        holder.mTvEffdate.setText("有效期至\n" + BaseActivity.getStrTime(detail.getEffDate()));
        holder.mTvName.setText(detail.getName());
        holder.mTvProname.setText("品类限制:" + (info == null ? "无限制" : info.getName()));
        // Each case sets the background and all three optional views, so a recycled row never
        // keeps another mode's state; the default case sets none of them.
        switch (this.flag) {
            // 未使用
            case 1:
                holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhw);
                holder.mBtnGet.setVisibility(View.GONE);
                holder.mTvDd.setVisibility(View.GONE);
                holder.mTvUsedate.setVisibility(View.GONE);
                break;
            // 已使用
            case 2:
                holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhs);
                holder.mBtnGet.setVisibility(View.GONE);
                holder.mTvDd.setVisibility(View.VISIBLE);
                holder.mTvUsedate.setVisibility(View.VISIBLE);
                // Mode 2 is the only one that reads getOrder() and getUseDate(); here getOrder()
                // is an object with an id, not a JSON string.
                holder.mTvDd.setText("订单号:" + yhList.get(position).getOrder().getId());
                holder.mTvUsedate
                        .setText("使用时间:"
                                + BaseActivity.getStrTimeByS(yhList.get(position).getUseDate()));
                break;
            // 已过期
            case 3:
                // Mode 3 uses the same background as mode 2 but hides the order number and use
                // time.
                holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhs);
                holder.mBtnGet.setVisibility(View.GONE);
                holder.mTvDd.setVisibility(View.GONE);
                holder.mTvUsedate.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return convertView;
    }

    /*
     * 数据储存器
     */
    final static class ViewHolder {
        /**
         * Views cached per inflated row and read back through getTag.
         */
        LinearLayout mLlYhq;
        TextView mTvDd, mTvPrice, mTvUsedate, mTvEffdate, mTvName, mTvProname;
        Button mBtnGet;
    }
}
