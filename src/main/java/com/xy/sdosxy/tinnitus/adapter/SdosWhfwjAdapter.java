/*
 * Binds a list of HfwjInfo records to rows of the sdos_whfwjdemo layout. For each row, getView
 * parses the record's order JSON into a DdInfo to fill the name, order id and order date. It then
 * clears the row's ll_wj container and inflates one child per MySurvey, showing the push count,
 * the survey title and a status label. Only surveys with status "0" get a visible button, whose
 * click starts SdosKfzzQuestionActivity with the survey title, the order id and the survey id.
 * ViewHolder caches each row's views, so recycled rows skip the findViewById lookups.
 */
package com.xy.sdosxy.tinnitus.adapter;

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
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.HfwjInfo;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;

import java.util.List;

/*
 * 回访问卷Adapter
 */
public class SdosWhfwjAdapter extends BaseAdapter {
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
    private List<HfwjInfo> ddList;

    /*
     * 构造函数
     */
    public SdosWhfwjAdapter(Context context, List<HfwjInfo> ddList) {
        // The caller's list is stored without copying, so later changes to it show up after
        // notifyDataSetChanged; the inflater is built once from the same context.
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ddList.size();
    }

    @Override
    public Object getItem(int pos) {
        return ddList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are plain positions, so an id does not stay with its record when the list is
        // reordered.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: a row is inflated and a fresh
        // ViewHolder is stored as its tag, which the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            // 绑定layout
            convertView = inflater.inflate(R.layout.sdos_whfwjdemo, null);
            // 绑定控件id
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvDdh = (TextView) convertView.findViewById(R.id.tv_ddh);
            holder.mTvXddate = (TextView) convertView
                    .findViewById(R.id.tv_xddate);
            holder.mLlWj = (LinearLayout) convertView.findViewById(R.id.ll_wj);
            // 设置标识
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 转化订单信息
        JsonParser<DdInfo> jsonParser = new JsonParser<DdInfo>();
        // The order is parsed from JSON on every bind rather than cached, and it is final so the
        // button listener below can capture it.
        final DdInfo order = jsonParser.parserJsonBean(ddList.get(position)
                .getOrder(), DdInfo.class);
        // 赋予数据
        holder.mTvName.setText(order.getName());
        holder.mTvDdh.setText("订单号：" + order.getId());
        holder.mTvXddate.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
        // 获取问卷信息集合
        final List<MySurvey> mySurveyList = ddList.get(position).getMySurveyList();
        // 添加问卷信息布局
        holder.mLlWj.removeAllViews();
        // ll_wj was emptied just above because a recycled row would otherwise keep the previous
        // record's survey children; an empty survey list leaves the container empty.
        if (mySurveyList.size() > 0) {
            for (final MySurvey bean : mySurveyList) {
                // Each survey gets a freshly inflated child on every bind, so its button state
                // never carries over from another row.
                LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_whfwjdetaildemo, null);
                // 问卷名称
                ((TextView) ll.findViewById(R.id.ts_name)).setText("第" + bean.getPushTimes() + "次推送问卷");
                // 问卷题目
                ((TextView) ll.findViewById(R.id.tv_title)).setText(bean.getSurvey().getTitle());
                // A status other than "0", "1" or "2" leaves the label empty and the button at the
                // visibility the layout gives it.
                String status = "";
                //未完成
                if("0".equals(bean.getStatus())){
                    status = "未完成";
                    ll.findViewById(R.id.btn_qwc).setVisibility(View.VISIBLE);
                    // 填写问卷
                    ll.findViewById(R.id.btn_qwc).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("title", bean.getSurvey().getTitle());
                            // bean and order are captured per survey, so each button opens the
                            // questionnaire for its own survey and order.
                            intent.putExtra("orderid", order.getId());
                            intent.putExtra("id", bean.getId());
                            intent.setClass(context, SdosKfzzQuestionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                //已完成
                }else if("1".equals(bean.getStatus())){
                    status = "已完成";
                    // INVISIBLE rather than GONE keeps the button's space, so finished and expired
                    // entries line up with unfinished ones.
                    ll.findViewById(R.id.btn_qwc).setVisibility(View.INVISIBLE);
                //已失效
                }else if("2".equals(bean.getStatus())){
                    status = "已失效";
                    ll.findViewById(R.id.btn_qwc).setVisibility(View.INVISIBLE);
                }
                // 问卷状态
                ((TextView) ll.findViewById(R.id.tv_status)).setText(status);

                holder.mLlWj.addView(ll);
            }
        }

        return convertView;
    }

    /*
     * 数据储存器
     */
    final static class ViewHolder {
        /**
         * Views looked up once per inflated row and reused on every later bind of that row.
         */
        TextView mTvName, mTvDdh, mTvXddate;
        LinearLayout mLlWj;
    }

}
