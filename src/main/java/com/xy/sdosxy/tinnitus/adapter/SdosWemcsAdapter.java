/*
 * Binds EmzdInfo records, each tied to an order, to rows offering up to three diagnostic tests and
 * a list of the user's surveys. For each row the order JSON is parsed into DdInfo. The fixed name
 * 付费会员 marks a membership row: its order number and date are hidden, and the screens it opens
 * receive an empty orderid. Test buttons open SdosZhenDuanMainActivity with type "0", "1" or "2",
 * and survey titles open SdosMyQuestionActivity. Survey rows are rebuilt from JSON on every bind.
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
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.EmzdInfo;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyQuestionActivity;

import java.util.List;

public class SdosWemcsAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is stored without copying and is only read here.
     */
    private List<EmzdInfo> ddList;

    private LayoutInflater inflater;

    public SdosWemcsAdapter(Context context, List<EmzdInfo> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Its child views are cached in
        // the tag for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.sdos_wemcsdemo, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvDdh = (TextView) convertView.findViewById(R.id.tv_ddh);
            viewHolder.mTvXddate = (TextView) convertView.findViewById(R.id.tv_xddate);
            viewHolder.btnUserTest = (TextView) convertView.findViewById(R.id.zz1);
            viewHolder.btnMatchingTest = (TextView) convertView.findViewById(R.id.zz2);
            viewHolder.btnTinnitusTest = (TextView) convertView.findViewById(R.id.zz3);
            viewHolder.surveyLayout = (LinearLayout) convertView.findViewById(R.id.zz4);
            viewHolder.mLlWj = (LinearLayout) convertView.findViewById(R.id.ll_wj);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each test button shows only while its flag is false. For example, isUserFlag true hides
        // btnUserTest.
        viewHolder.btnUserTest.setVisibility(ddList.get(position).isUserFlag() ? View.GONE : View.VISIBLE);
        viewHolder.btnMatchingTest.setVisibility(ddList.get(position).isTinnitusMatchingFlag() ? View.GONE : View.VISIBLE);
        viewHolder.btnTinnitusTest.setVisibility(ddList.get(position).isTinnitusTestFlag() ? View.GONE : View.VISIBLE);

        JsonParser<DdInfo> bdJsonParser = new JsonParser<>();
        // order is final so the click listeners below can read it. It is parsed fresh on every
        // bind.
        final DdInfo order = bdJsonParser.parserJsonBean(ddList.get(position).getOrder(), DdInfo.class);
        // Membership rows show only the name. For other orders the number and date are made
        // visible again, since a recycled membership row would otherwise leave them hidden.
        if ("付费会员".equals(order.getName())) {
            viewHolder.mTvName.setText("付费会员");
            viewHolder.mTvDdh.setVisibility(View.GONE);
            viewHolder.mTvXddate.setVisibility(View.GONE);
        } else {
            viewHolder.mTvName.setText(order.getName());
            viewHolder.mTvDdh.setVisibility(View.VISIBLE);
            viewHolder.mTvXddate.setVisibility(View.VISIBLE);
            viewHolder.mTvDdh.setText("订单号：" + order.getId());
            viewHolder.mTvXddate.setText("订单日期：" + BaseActivity.getStrTimeByS(order.getCreateDate()));
        }


        // A null list or the literal empty JSON array "[]" hides the survey block without parsing.
        if (ddList.get(position).getMySurveyList() != null && !"[]".equals(ddList.get(position).getMySurveyList())) {
            viewHolder.surveyLayout.setVisibility(View.VISIBLE);
            // Survey views left from the item this row showed before are removed, or titles would
            // pile up across binds.
            viewHolder.mLlWj.removeAllViews();
            JsonParser<MySurvey> myJsonParser = new JsonParser<>();
            List<MySurvey> myList = myJsonParser.parserJsonList(ddList.get(position).getMySurveyList(), MySurvey.class);
            if (myList.size() > 0) {
                for (final MySurvey bean : myList) {
                    // One small row is inflated per survey. A click on its title opens
                    // SdosMyQuestionActivity with the order id, the survey title and the MySurvey
                    // id.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_wjdemo, null);
                    TextView title = (TextView) layout.findViewById(R.id.tv_title);
                    title.setText(bean.getSurvey().getTitle());
                    layout.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Membership orders pass an empty orderid, and any other order passes
                            // its id. The test buttons below follow the same rule.
                            if ("付费会员".equals(order.getName())) {
                                intent.putExtra("orderid", "");
                            } else {
                                intent.putExtra("orderid", order.getId());
                            }
                            intent.putExtra("title", bean.getSurvey().getTitle());
                            intent.putExtra("id", bean.getId());
                            intent.setClass(context, SdosMyQuestionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    viewHolder.mLlWj.addView(layout);
                }
            }
        } else {
            viewHolder.surveyLayout.setVisibility(View.GONE);
        }
        // The three test listeners differ only in type: "0" for btnUserTest, "1" for
        // btnMatchingTest and "2" for btnTinnitusTest.
        viewHolder.btnUserTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if ("付费会员".equals(order.getName())) {
                    intent.putExtra("orderid", "");
                } else {
                    intent.putExtra("orderid", order.getId());
                }
                intent.putExtra("type", "0");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });

        viewHolder.btnMatchingTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if ("付费会员".equals(order.getName())) {
                    intent.putExtra("orderid", "");
                } else {
                    intent.putExtra("orderid", order.getId());
                }
                intent.putExtra("type", "1");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });

        viewHolder.btnTinnitusTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if ("付费会员".equals(order.getName())) {
                    intent.putExtra("orderid", "");
                } else {
                    intent.putExtra("orderid", order.getId());
                }
                intent.putExtra("type", "2");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Row view cache kept in the tag. Only the fields assigned in getView are bound.
     */
    static final class ViewHolder {
        TextView mTvName, mTvDdh, mTvScdate, mTvXddate, mTvStatus;
        TextView btnUserTest, btnMatchingTest, btnTinnitusTest;
        LinearLayout surveyLayout;
        LinearLayout mLlWj;
    }

}
