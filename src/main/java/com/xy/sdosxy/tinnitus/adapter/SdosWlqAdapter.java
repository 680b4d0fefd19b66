/*
 * Shows coupons that have not been claimed. Each YhjDetail row gets a price, an expiry date, a
 * name and a product restriction parsed from the coupon's product JSON, and every row is drawn in
 * the same unclaimed style. Tapping a row's button opens a CommonTipDialog, and only its confirm
 * button starts a QueryData request with flag 1 through the inner lqListener. That listener
 * implements both the click and the HttpTask callbacks. Its getData calls DataLogic.saveMyCoupon
 * with BaseActivity.token, the coupon id and the appoint id, and its onSuccess shows the result
 * and, on success, updates the hosting SdosYhListActivity.
 */
package com.xy.sdosxy.tinnitus.adapter;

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
import com.xy.sdosxy.tinnitus.myinfo.SdosYhListActivity;

import java.util.ArrayList;
import java.util.List;

public class SdosWlqAdapter extends BaseAdapter {
    /*
     * 上下文环境
     */
    private Context context;
    /*
     * 层级加载器，用于加载布局文件item
     */
    private LayoutInflater inflater;
    /*
     * 数据源
     */
    private List<YhjDetail> yhList = new ArrayList<YhjDetail>();

    /*
     * 构造函数
     */
    public SdosWlqAdapter(Context context, List<YhjDetail> yhList) {
        this.context = context;
        // The field's initial empty list is replaced here by the caller's list, which is stored
        // without copying.
        this.yhList = yhList;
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
            // Reuse depends on every row coming from sdos_yhdemo with a ViewHolder tag set in the
            // branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        // 转化商品信息
        JsonParser<ProductInfo> jsonParser2 = new JsonParser<ProductInfo>();
        ProductInfo info = null;
        // The product JSON is parsed only when it is present and non-empty; otherwise info stays
        // null and the restriction label reads "无限制".
        if (yhList.get(position).getProduct() != null && !"".equals(yhList.get(position).getProduct())) {
            info = jsonParser2.parserJsonBean(yhList.get(position).getProduct(), ProductInfo.class);
        }

        // 赋予数据
        holder.mTvPrice.setText("￥" + yhList.get(position).getPrice());
        holder.mTvEffdate.setText("有效期至\n" + BaseActivity.getStrTime(yhList.get(position).getEffDate()));
        holder.mTvName.setText(yhList.get(position).getName());
        holder.mTvProname.setText("品类限制:" + (info == null ? "无限制" : info.getName()));
        // 未领取
        holder.mLlYhq.setBackgroundResource(R.drawable.btn_yhw);
        holder.mBtnGet.setVisibility(View.VISIBLE);
        // A new listener is made on each bind. It captures this row's coupon id and appoint id and
        // replaces the listener left on a recycled button.
        holder.mBtnGet.setOnClickListener(new lqListener(yhList.get(position).getId(), yhList.get(position)
                .getAppointId()));
        holder.mTvDd.setVisibility(View.GONE);
        holder.mTvUsedate.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * 领取优惠券
     *
     */
    class lqListener implements HttpTask.HttpTaskListener, View.OnClickListener {
        private String couponId, appointId;
        AlertDialog dialog;

        public lqListener(String id, String appointId) {
            couponId = id;
            this.appointId = appointId;
        }

        @Override
        public void onClick(View arg0) {
            // A tap only opens the confirmation dialog; no request is made until the user
            // confirms.
            saveMyCoupon();
        }

        @Override
        public Object getData(int flag) {
            // Flag 1 is the only case handled here and in onSuccess; any other flag yields null
            // data and no reaction.
            Object object = null;
            switch (flag) {
                case 1:
                    object = DataLogic.getInstance().saveMyCoupon(BaseActivity.token, couponId, appointId);
                    break;
                default:
                    break;
            }
            return object;
        }

        @Override
        public void onSuccess(int flag, Object data) {
            switch (flag) {
                case 1:
                    // The flag-1 result is cast to JsonVOM, and its getResult chooses between the
                    // success and failure branches.
                    JsonVOM jsonVOM = (JsonVOM) data;
                    if (jsonVOM.getResult()) {
                        // On success the hosting activity's item4 view is relabelled with
                        // yhList.size() - 1, so 5 listed coupons become a count of 4, and then
                        // wsy() is called. Both casts need context to be an SdosYhListActivity.
                        // yhList itself is not changed here.
                        SystemUtil.showToast(jsonVOM.getMsg());
                        ((TextView) ((Activity) context).findViewById(R.id.item4)).setText("未领取("
                                + (yhList.size() - 1) + ")");
                        ((SdosYhListActivity) context).wsy();
                    } else {
                        // On failure only the server message is shown, and neither the list nor
                        // the activity is touched.
                        SystemUtil.showToast(jsonVOM.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }

        //领取优惠券
        public void saveMyCoupon() {
            // A new dialog is built on every tap, bound to the adapter's context.
            final CommonTipDialog saveMyCouponDialog = new CommonTipDialog(context, R.style.CustomDialog);
            saveMyCouponDialog.setMessage("是否领取该优惠券？");
            saveMyCouponDialog.setNoOnclickListener("取消",
                    new CommonTipDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            saveMyCouponDialog.dismiss();
                        }
                    });
            saveMyCouponDialog.setYesOnclickListener("确定",
                    new CommonTipDialog.onYesOnclickListener() {

                        @Override
                        public void onYesOnclick() {
                            // The dialog is dismissed before the request starts. The request is
                            // given this listener, so the tapped row's coupon and appoint ids are
                            // the ones sent.
                            saveMyCouponDialog.dismiss();
                            new QueryData(1, lqListener.this).getData();
                        }
                    });
            saveMyCouponDialog.show();
        }
    }


    /*
     * 数据储存器
     */
    final static class ViewHolder {
        LinearLayout mLlYhq;
        TextView mTvDd, mTvPrice, mTvUsedate, mTvEffdate, mTvName, mTvProname;
        Button mBtnGet;
    }
}
