/*
 * Lists the user's orders and routes each row's buttons to detail, payment or deletion. While
 * binding, getView derives each order's type from its product style and writes it back into the
 * DdInfo in the shared list. The pay button later reads that type and passes it to
 * VertigoOnlinePaymentActivity. Paid orders (status 1) get an inert pay button and no delete
 * button, while any other status offers payment and deletion. Deletion is handed to the hosting
 * activity, which must be a VertigoOrdersListActivity.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.tinnitus.activity.SdosHyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosYyxqActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.vertigo.activity.VertigoOnlinePaymentActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrderInfoActivity;
import com.xy.sdosxy.vertigo.activity.VertigoOrdersListActivity;

import java.util.List;

public class VertigoOrdersAdapter extends BaseAdapter{
    private Context context;
    private List<DdInfo> ddList;
    private LayoutInflater inflater;

    public VertigoOrdersAdapter(Context context,List<DdInfo> ddInfos){
        this.context=context;
        this.ddList=ddInfos;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_vertigo_mine_orders_item, null);
            holder.mBtnzf=(Button)convertView.findViewById(R.id.btn_zf);
            holder.mTvPrice=(TextView)convertView.findViewById(R.id.tv_price);
            holder.mTvDdxq=(TextView)convertView.findViewById(R.id.tv_ddxq);
            holder.mTvSpxq=(TextView)convertView.findViewById(R.id.tv_spxq);
            holder.mTvWzf=(TextView)convertView.findViewById(R.id.tv_wzf);
            holder.mTvName=(TextView)convertView.findViewById(R.id.tv_name);
            holder.mTvDate=(TextView)convertView.findViewById(R.id.tv_date);
            holder.mBtnDelete=(Button)convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The type is only written here, so a row's type is set once that row has been bound,
        // which always happens before its pay button can be tapped.
        if(ddList.get(position).getProduct()!=null){
            final ProductInfo product=ddList.get(position).getProduct();
            // Style maps to type as follows: style 3 gives 0, 1 gives 1, and 2 gives 2. Any other
            // style leaves the order's existing type as it was, and an order with no product gets
            // 3 below.
            if("3".equals(product.getStyle())){
                ddList.get(position).setType("0");
            }else{
                if("1".equals(product.getStyle())){
                    ddList.get(position).setType("1");
                }else{
                    if("2".equals(product.getStyle())){
                        ddList.get(position).setType("2");
                    }
                }
            }
            holder.mTvSpxq.setVisibility(View.VISIBLE);
            holder.mTvSpxq.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("id", product.getId());
                    intent.putExtra("type", product.getStyle());
                    // Styles 5, 6 and 7 open SdosYyxqActivity with different title extras, and
                    // style 3 opens SdosHyxqActivity; every other style sets no target class.
                    if("5".equals(product.getStyle())){
                        intent.putExtra("tittle", "产品详情");
                        intent.setClass(context, SdosYyxqActivity.class);
                    }else{
                        if("3".equals(product.getStyle())){
                            intent.setClass(context, SdosHyxqActivity.class);
                        }else{
                            if("6".equals(product.getStyle())){
                                intent.putExtra("tittle", "视频套餐详情");
                                intent.setClass(context, SdosYyxqActivity.class);
                            }else {
                                if("7".equals(product.getStyle())){
                                    intent.putExtra("tittle", "康复套餐详情");
                                    intent.setClass(context, SdosYyxqActivity.class);
                                }
                            }
                        }
                    }
                    // Without a target class the intent has no component, so tapping product
                    // details for such a style does nothing instead of starting an unresolved
                    // intent.
                    if(intent.getComponent()!=null){
                        context.startActivity(intent);
                    }
                }
            });
        }else{
            // Orders without a product get type 3, which the pay button passes on, and they have
            // no product details link.
            ddList.get(position).setType("3");
            holder.mTvSpxq.setVisibility(View.GONE);
        }
        holder.mTvName.setText(ddList.get(position).getName());
        holder.mTvPrice.setText(ddList.get(position).getPrice()+"元");
        holder.mTvDate.setText("订单日期："+BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
        // Only status 1 counts as paid; null or any other value shows the unpaid state.
        if("1".equals(ddList.get(position).getStatus())){
            holder.mTvWzf.setText("已支付");
            holder.mBtnzf.setText("已支付");
            holder.mBtnDelete.setVisibility(View.GONE);
            holder.mBtnzf.setBackgroundResource(R.drawable.btn_nround);
            // Clearing the listener matters because a recycled row may still hold the pay listener
            // of an unpaid order.
            holder.mBtnzf.setOnClickListener(null);
        }else{
            holder.mTvWzf.setText("未支付");
            holder.mBtnzf.setText("去支付");
            holder.mBtnDelete.setVisibility(View.VISIBLE);
            holder.mBtnzf.setBackgroundResource(R.drawable.btn_round);
            // The listener reads the list at click time, so it passes the current id, name, price
            // and derived type of the order at this position.
            holder.mBtnzf.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent i=new Intent();
                    i.putExtra("order_id", ddList.get(position).getId());
                    i.putExtra("ordername", ddList.get(position).getName());
                    i.putExtra("order_price", ddList.get(position).getPrice());
                    i.putExtra("type", ddList.get(position).getType());
                    i.setClass(context, VertigoOnlinePaymentActivity.class);
                    context.startActivity(i);
                }
            });
            // Removal is delegated to the activity with the row position, so the context given to
            // this adapter must be a VertigoOrdersListActivity or the cast fails.
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ((VertigoOrdersListActivity)context).delMyOrder(position);
                }
            });
        }
        // Order details are available for every order, paid or not, and open
        // VertigoOrderInfoActivity with the order id.
        holder.mTvDdxq.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.putExtra("orderid", ddList.get(position).getId());
                i.setClass(context, VertigoOrderInfoActivity.class);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Holds one inflated row's views so rebinding skips findViewById.
     */
    static final class ViewHolder{
        Button mBtnzf;
        TextView mTvPrice;
        TextView mTvDdxq;
        TextView mTvName;
        TextView mTvDate;
        TextView mTvWzf;
        TextView mTvSpxq;
        Button mBtnDelete;
    }
}
