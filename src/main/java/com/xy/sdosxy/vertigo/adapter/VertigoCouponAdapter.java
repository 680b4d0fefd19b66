/*
 * Shows coupons (YhjInfo) in a ListView. Each row's coupon JSON is parsed into CouponDetail on
 * every bind, and that detail's product JSON into ProductInfo. Price, expiry, name and product
 * limit come from these parsed objects. The flag given at construction sets the row background and
 * which extra fields are visible. Flag 2 adds the order id and use time, flags 1 and 3 hide them,
 * and the get button is hidden in all three.
 */
package com.xy.sdosxy.vertigo.adapter;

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
import com.xy.sdosxy.tinnitus.bean.YhjInfo;
import com.xy.sdosxy.vertigo.bean.CouponDetail;

import java.util.List;

public class VertigoCouponAdapter extends BaseAdapter {
        private LayoutInflater inflater;
    private Context context;
    private List<YhjInfo> yhList;
    /**
     * Fixed for the adapter's lifetime. A value other than 1, 2 or 3 leaves background and
     * visibility as inflated or as last set on a recycled row.
     */
    private int flag;
    public VertigoCouponAdapter(Context context,List<YhjInfo> yhList,int flag) {
        super();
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
    public Object getItem(int position) {
        return yhList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_vertigo_mine_coupon_list_item, null);
            holder.mBtnGet = (Button)convertView.findViewById(R.id.btn_get);
            holder.mLlYhq = (LinearLayout)convertView.findViewById(R.id.ll_yhq);
            holder.mTvDd = (TextView)convertView.findViewById(R.id.tv_dd);
            holder.mTvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.mTvUsedate = (TextView)convertView.findViewById(R.id.tv_usedate);
            holder.mTvEffdate = (TextView)convertView.findViewById(R.id.tv_effdate);
            holder.mTvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.mTvProname = (TextView)convertView.findViewById(R.id.tv_proname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Parsing runs again each time a row is bound, and nothing parsed is cached between binds.
        CouponDetail c = new JsonParser<CouponDetail>().parserJsonBean(yhList.get(position).getCoupon(), CouponDetail.class);
        ProductInfo pro = new JsonParser<ProductInfo>().parserJsonBean(c.getProduct(), ProductInfo.class);
        holder.mTvPrice.setText("￥"+c.getPrice());
        // Expiry goes through getStrTime, while use time below goes through getStrTimeByS. These
        // are two different converters.
        holder.mTvEffdate.setText("有效期至\n"+ BaseActivity.getStrTime(c.getEffDate())+"");
        holder.mTvName.setText(c.getName());
        // A null ProductInfo means no product limit, and the row shows "无限制".
        holder.mTvProname.setText("品类限制:"+(pro==null?"无限制":pro.getName()));
        if(flag == 1){
            holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhw);
            holder.mBtnGet.setVisibility(View.GONE);
            holder.mTvDd.setVisibility(View.GONE);
            holder.mTvUsedate.setVisibility(View.GONE);
        }else if(flag == 2){
            holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhs);
            holder.mBtnGet.setVisibility(View.GONE);
            holder.mTvDd.setVisibility(View.VISIBLE);
            holder.mTvUsedate.setVisibility(View.VISIBLE);
            holder.mTvDd.setText("订单号:"+yhList.get(position).getOrder().getId());
            holder.mTvUsedate.setText("使用时间:"+BaseActivity.getStrTimeByS(yhList.get(position).getUseDate()));
        }else if(flag == 3){
            holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhs);
            holder.mBtnGet.setVisibility(View.GONE);
            holder.mTvDd.setVisibility(View.GONE);
            holder.mTvUsedate.setVisibility(View.GONE);
        }


        return convertView;
    }
    static final class ViewHolder {
        TextView mTvPrice,mTvUsedate,mTvEffdate,mTvName,mTvProname,mTvDd;
        Button mBtnGet;
        LinearLayout mLlYhq;
    }
}
