/*
 * Shows the coupons that have not been claimed yet as list rows and lets the user claim one.
 * getView fills each recycled row from a YhjDetail and attaches an lqListener holding that
 * coupon's id and appoint id. Tapping the row's button opens a confirmation dialog. Confirming
 * starts a QueryData with sequence 1, which lqListener answers in getData by calling
 * DataLogic.saveMyCoupon and handles in onSuccess. After a successful claim, the hosting activity
 * gets its unclaimed-count label updated and its wsy method called, so that activity must be a
 * VertigoMineCouponListActivity.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.ProductInfo;
import com.xy.sdosxy.tinnitus.bean.YhjDetail;
import com.xy.sdosxy.vertigo.activity.VertigoMineCouponListActivity;

import java.util.ArrayList;
import java.util.List;

public class VertigoCouponWlqAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so rows and
     * the claimed count read whatever that list holds at the time.
     */
    private List<YhjDetail> yhList=new ArrayList<YhjDetail>();
    private LayoutInflater inflater;

    public VertigoCouponWlqAdapter(Context context,List<YhjDetail> yhList){
        this.context=context;
        this.yhList=yhList;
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
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_vertigo_mine_coupon_list_item, null);
            holder.mBtnGet=(Button)convertView.findViewById(R.id.btn_get);
            holder.mLlYhq=(LinearLayout)convertView.findViewById(R.id.ll_yhq);
            holder.mTvDd=(TextView)convertView.findViewById(R.id.tv_dd);
            holder.mTvPrice=(TextView)convertView.findViewById(R.id.tv_price);
            holder.mTvUsedate=(TextView)convertView.findViewById(R.id.tv_usedate);
            holder.mTvEffdate=(TextView)convertView.findViewById(R.id.tv_effdate);
            holder.mTvName=(TextView)convertView.findViewById(R.id.tv_name);
            holder.mTvProname=(TextView)convertView.findViewById(R.id.tv_proname);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        ProductInfo pro = null;
        // The product is stored as a JSON string. When it is null or an empty string, pro stays
        // null and the row shows the no-limit text; otherwise the parsed product's name is shown
        // as the category restriction.
        if(yhList.get(position).getProduct()!=null&&!"".equals(yhList.get(position).getProduct())){
            pro=new JsonParser<ProductInfo>().parserJsonBean(yhList.get(position).getProduct(), ProductInfo.class);
        }
        holder.mTvPrice.setText("￥"+yhList.get(position).getPrice());
        holder.mTvEffdate.setText("有效期至\n"+BaseActivity.getStrTime(yhList.get(position).getEffDate()));
        holder.mTvName.setText(yhList.get(position).getName());
        holder.mTvProname.setText("品类限制:"+(pro==null?"无限制":pro.getName()));
        // Every visual state is reset on each bind because a recycled row may come from any
        // position. Unclaimed rows always get the same background, a visible claim button, and
        // hidden date and extra text views.
        holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhw);
        holder.mBtnGet.setVisibility(View.VISIBLE);
        // A fresh listener per bind captures this position's coupon and appoint ids, so a recycled
        // row never claims the coupon it showed before.
        holder.mBtnGet.setOnClickListener(new lqListener(yhList.get(position).getId(),yhList.get(position).getAppointId()));
        holder.mTvDd.setVisibility(View.GONE);
        holder.mTvUsedate.setVisibility(View.GONE);
        return convertView;
    }

    static final class ViewHolder{
        TextView mTvPrice;
        TextView mTvEffdate;
        TextView mTvName;
        TextView mTvProname;
        TextView mTvUsedate;
        TextView mTvDd;
        LinearLayout mLlYhq;
        Button mBtnGet;
    }

    class lqListener implements View.OnClickListener,HttpTask.HttpTaskListener{
        AlertDialog dialog;
        private String couponId,appointId;
        public lqListener(String couponId,String appointId){
            this.couponId=couponId;
            this.appointId=appointId;
        }

        @Override
        public void onClick(View v) {
            saveMyCoupon();
        }

        /**
         * Sequence 1 is the claim request started in saveMyCoupon; any other sequence returns
         * null.
         */
        @Override
        public Object getData(int seq) {
            switch(seq){
                case 1:
                    return DataLogic.getInstance().saveMyCoupon(BaseActivity.token, couponId, appointId);
            }
            return null;
        }

        @Override
        public void onSuccess(int seq, Object data) {
            switch(seq){
                case 1:
                    JsonVOM vom=(JsonVOM)data;
                    if(vom.getResult()){
                        SystemUtil.showToast(vom.getMsg());
                        TextView tv = (TextView) ((Activity) context).findViewById(R.id.activity_vertigo_coupon_has_not_get_id);
                        // The label shows the list size minus one, so five unclaimed coupons
                        // become "not claimed (4)". The list itself is not changed here, and the
                        // activity's wsy call follows.
                        tv.setText("未领取(" + (yhList.size() - 1) + ")");
                        ((VertigoMineCouponListActivity)context).wsy();
                    }else{
                        SystemUtil.showToast(vom.getMsg());
                    }
                    break;
            }
        }
        /**
         * Builds a confirmation dialog. Cancel only dismisses it, while confirm dismisses it and
         * then sends the claim request, so nothing is sent until the user confirms.
         */
        public void saveMyCoupon(){
            final CommonTipDialog saveMyCouponDialog = new CommonTipDialog(context,R.style.CustomDialog);
            saveMyCouponDialog.setMessage("是否领取该优惠券？");
            saveMyCouponDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {

                    saveMyCouponDialog.dismiss();
                }
            });
            saveMyCouponDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    saveMyCouponDialog.dismiss();
                    new QueryData(1,lqListener.this).getData();
                }
            });
            saveMyCouponDialog.show();
        }
    }

}
