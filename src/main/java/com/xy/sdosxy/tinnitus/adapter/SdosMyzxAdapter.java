/*
 * Binds a list of ZxInfo consultation records to rows that show the question and its time, and,
 * when an answer exists, the answering doctor's name, the reply and its time. getView reuses rows
 * through ViewHolder and resets texts, line limits and visibilities on every bind, because rows
 * are recycled. Each row gets three clicklistener instances that share the row position: flag 1
 * toggles expanded text, flag 2 confirms and then deletes the record on the server, and flag 3
 * fetches order details and opens SdosPayActivity. A successful delete removes the item from
 * renwuList and redraws the list.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.DoctorInfo;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosPayActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.ZxInfo;

import java.util.List;

public class SdosMyzxAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is stored without copying, so removals made here after a delete are seen
     * by the caller too.
     */
    private List<ZxInfo> renwuList;

    private LayoutInflater inflater;

    public SdosMyzxAdapter(Context context, List<ZxInfo> renwuList) {
        this.context = context;
        this.renwuList = renwuList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renwuList.size();
    }

    @Override
    public Object getItem(int position) {
        return renwuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when an earlier item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.sdos_myzxdemo, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_zjname);
            viewHolder.mTvSs = (TextView) convertView.findViewById(R.id.tv_ss);
            viewHolder.mTvQtime = (TextView) convertView.findViewById(R.id.tv_qtime);
            viewHolder.mTvAtime = (TextView) convertView.findViewById(R.id.tv_atime);
            viewHolder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            viewHolder.mLlAn = (LinearLayout) convertView.findViewById(R.id.ll_an);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.mTvPay = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvContent.setText(renwuList.get(position).getQuestion());
        // Every bind restarts in the collapsed state: two lines for question and reply, with the
        // expand label and down arrow. This keeps a recycled row from carrying over another item's
        // expanded state.
        viewHolder.mTvContent.setMaxLines(2);
        viewHolder.mTvReply.setMaxLines(2);
        viewHolder.mTvSs.setText("展开");
        viewHolder.mTvSs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
        viewHolder.mTvQtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));

        // An answer counts as present only if it is neither null nor empty. Otherwise the whole
        // answer block is hidden.
        if (renwuList.get(position).getAnswer() != null && !"".equals(renwuList.get(position).getAnswer())) {
            viewHolder.mLlAn.setVisibility(View.VISIBLE);
            viewHolder.mTvAtime.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
            viewHolder.mTvReply.setText(renwuList.get(position).getAnswer());
            JsonParser<DoctorInfo> doctorJsonParser = new JsonParser<>();
            // The doctor arrives as a JSON string and is parsed into DoctorInfo again on each
            // bind.
            DoctorInfo doctorInfo = doctorJsonParser.parserJsonBean(renwuList.get(position).getDoctor(), DoctorInfo.class);
            viewHolder.mTvName.setText(doctorInfo.getName() + "  回复：");
        } else {
            viewHolder.mLlAn.setVisibility(View.GONE);
        }
        // The listener takes the content view as its first text view and the reply as its second,
        // and toggles both together.
        viewHolder.mTvSs.setOnClickListener(new clicklistener(position, viewHolder.mTvContent, viewHolder.mTvReply, viewHolder.mTvSs, 1));
        // Delete shows for unanswered free items, where isReply and isFree are both "0". The block
        // below overrides this for non-free items. For example, isFree "1" with order status "0"
        // shows delete and pay, while isFree "1" with a null order or another status hides both.
        if ("0".equals(renwuList.get(position).getIsReply()) && "0".equals(renwuList.get(position).getIsFree())) {
            viewHolder.mTvDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvDelete.setVisibility(View.GONE);
        }
        if (!"0".equals(renwuList.get(position).getIsFree())) {
            if (renwuList.get(position).getOrder() != null && "0".equals(renwuList.get(position).getOrder().getStatus())) {
                viewHolder.mTvDelete.setVisibility(View.VISIBLE);
                viewHolder.mTvPay.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvDelete.setVisibility(View.GONE);
                viewHolder.mTvPay.setVisibility(View.GONE);
            }
        } else {
            // free consultations never show the pay button, also on recycled rows
            viewHolder.mTvPay.setVisibility(View.GONE);
        }
        // The delete and pay listeners are rebuilt on each bind, so they carry the position this
        // row currently shows.
        viewHolder.mTvDelete.setOnClickListener(new clicklistener(position, viewHolder.mTvContent, viewHolder.mTvReply, viewHolder.mTvSs, 2));
        viewHolder.mTvPay.setOnClickListener(new clicklistener(position, viewHolder.mTvContent, viewHolder.mTvReply, viewHolder.mTvSs, 3));
        return convertView;
    }

    /**
     * One instance exists per button per bind, and flag picks its action. It is also the HttpTask
     * listener for the requests it starts, and uses point to find the record in renwuList.
     */
    class clicklistener implements View.OnClickListener, HttpTask.HttpTaskListener {
        private TextView mTvR;
        private TextView mTvC;
        private TextView mTvS;
        private int flag;
        AlertDialog dialog;
        private int point;

        /**
         * ss becomes flag. mTvR and mTvC are the two text views whose line limits toggle together,
         * and mTvS is the toggle label.
         */
        public clicklistener(int position, TextView mTvR, TextView mTvC, TextView mTvS, int ss) {
            this.mTvR = mTvR;
            this.mTvC = mTvC;
            this.mTvS = mTvS;
            this.flag = ss;
            this.point = position;
        }

        @Override
        public void onClick(View view) {
            switch (flag) {
                case 1:
                    // The first view's max lines gives the current state. A value of 2 means
                    // collapsed, so both views expand to 100 lines and the label switches to
                    // collapse with an up arrow. Any other value collapses both back to 2.
                    if (mTvR.getMaxLines() == 2) {
                        mTvS.setText("折叠");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_up, 0);
                        mTvR.setMaxLines(100);
                        mTvC.setMaxLines(100);
                    } else {
                        mTvS.setText("展开");
                        mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zx_down, 0);
                        mTvR.setMaxLines(2);
                        mTvC.setMaxLines(2);
                    }
                    break;
                case 2:
                    delMyConsulting();
                    break;
                case 3:
                    // Task 2 requests info for this record's order. The pay button is visible only
                    // when getOrder() was non-null with status "0".
                    new QueryData(2, this).getData();
                    break;
            }
        }

        @Override
        public Object getData(int taskId) {
            // Task ids match those passed to QueryData: 1 from the delete dialog's confirm button
            // and 2 from the pay button. Any other id yields null.
            switch (taskId) {
                case 1:
                    return DataLogic.getInstance().delMyConsulting(BaseActivity.token, renwuList.get(point).getId());
                case 2:
                    return DataLogic.getInstance().getOrderInfo(BaseActivity.token, renwuList.get(point).getOrder().getId());
            }
            return null;
        }

        @Override
        public void onSuccess(int taskId, Object what) {
            switch (taskId) {
                case 1:
                    JsonVOM jsonVOM = (JsonVOM) what;
                    if (jsonVOM.getResult()) {
                        SystemUtil.showToast(jsonVOM.getMsg());
                        // The record is removed at the position captured at bind time. The list is
                        // then redrawn, so rows and their listeners get the new positions.
                        renwuList.remove(point);
                        notifyDataSetChanged();
                    } else {
                        // On a failed result the server message is shown and the list stays as it
                        // is.
                        SystemUtil.showToast(jsonVOM.getMsg());
                    }
                    break;
                case 2:
                    DdInfo info = (DdInfo) what;
                    Intent intent = new Intent();
                    // Order id, name and price come from the freshly fetched DdInfo and are passed
                    // to SdosPayActivity with type "3".
                    intent.putExtra("orderid", info.getId());
                    intent.putExtra("ordername", info.getName());
                    intent.putExtra("price", info.getPrice());
                    intent.putExtra("type", "3");
                    intent.setClass(context, SdosPayActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }

        public void delMyConsulting() {
            // Deletion runs only after the user confirms. Cancel just closes the dialog.
            final CommonTipDialog delMyConsultingDialog = new CommonTipDialog(context, R.style.CustomDialog);
            delMyConsultingDialog.setMessage("确定删除该咨询信息吗？");
            delMyConsultingDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    delMyConsultingDialog.dismiss();
                }

            });
            delMyConsultingDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    delMyConsultingDialog.dismiss();
                    // The dialog is dismissed before task 1 starts the delete request.
                    new QueryData(1, clicklistener.this).getData();
                }
            });
            delMyConsultingDialog.show();
        }
    }

    /**
     * Cache of child views stored as the row's tag, so findViewById runs once per inflated row.
     */
    static final class ViewHolder {
        TextView mTvName, mTvSs, mTvQtime, mTvContent, mTvAtime, mTvReply;
        LinearLayout mLlAn;
        TextView mTvPay, mTvDelete;
    }

}
