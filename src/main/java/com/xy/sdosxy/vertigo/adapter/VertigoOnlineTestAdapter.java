/*
 * Lists online tests the user has not finished, one row per NotCompleteOnlineTestInfo. Each bind
 * parses the row's order JSON into a DdInfo and its survey JSON into MySurvey entries. It shows an
 * action label for each of the three steps whose flag is still false and builds one tappable title
 * per survey. The action labels open SdosZhenDuanMainActivity with a type of 0, 1 or 2, and survey
 * titles open SdosMyQuestionActivity. Every click passes the order id, or an empty one when the
 * order is the paid-member entry.
 */
package com.xy.sdosxy.vertigo.adapter;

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
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.myinfo.SdosMyQuestionActivity;
import com.xy.sdosxy.vertigo.bean.NotCompleteOnlineTestInfo;

import java.util.List;

public class VertigoOnlineTestAdapter extends BaseAdapter{
    private Context context;
    private List<NotCompleteOnlineTestInfo> ddList;
    private LayoutInflater inflater;

    public VertigoOnlineTestAdapter(Context context, List<NotCompleteOnlineTestInfo> ddInfos){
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
            convertView = inflater.inflate(R.layout.activity_vertigo_not_complete_online_test_list_item, null);
            holder.mTvName=(TextView)convertView.findViewById(R.id.activity_vertigo_not_complete_test_tv_name_id);
            holder.mTvDdh=(TextView)convertView.findViewById(R.id.activity_vertigo_not_complete_test_tv_order_number_id);
            holder.mTvXddate=(TextView)convertView.findViewById(R.id.activity_vertigo_not_complete_test_tv_order_date_id);
            holder.tv_personal_info_improve = (TextView) convertView.findViewById(R.id.activity_vertigo_not_complete_personal_info_improve_id);
            holder.tvTinnitusMatch = convertView.findViewById(R.id.activity_vertigo_not_complete_vertigo_match_id);
            holder.tvHearingTest = convertView.findViewById(R.id.activity_vertigo_not_complete_vertigo_hearing_test);
            holder.layoutEffectAssessment = convertView.findViewById(R.id.activity_vertigo_not_complete_vertigo_effect_assessment);
            holder.mLlWj=(LinearLayout)convertView.findViewById(R.id.ll_wj);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // A true flag means that step is done, so its label is hidden. For example, a user with
        // only the personal info filled in sees just the match and hearing test labels.
        holder.tv_personal_info_improve.setVisibility(ddList.get(position).isUserFlag()?View.GONE:View.VISIBLE);
        holder.tvTinnitusMatch.setVisibility(ddList.get(position).isTinnitusMatchingFlag()?View.GONE:View.VISIBLE);
        holder.tvHearingTest.setVisibility(ddList.get(position).isTinnitusTestFlag()?View.GONE:View.VISIBLE);
        // Parsed on every bind and declared final so the click listeners below capture this row's
        // order. The order name also decides whether the order number and date are shown.
        final DdInfo dd=new JsonParser<DdInfo>().parserJsonBean(ddList.get(position).getOrder(), DdInfo.class);
        // The paid-member order shows only its name. Other rows show order number and order date,
        // and both views are made visible again because a recycled row may have hidden them.
        if("付费会员".equals(dd.getName())){
            holder.mTvName.setText("付费会员");
            holder.mTvDdh.setVisibility(View.GONE);
            holder.mTvXddate.setVisibility(View.GONE);
        }else{
            holder.mTvName.setText(dd.getName());
            holder.mTvDdh.setVisibility(View.VISIBLE);
            holder.mTvXddate.setVisibility(View.VISIBLE);
            holder.mTvDdh.setText("订单号："+dd.getId());
            holder.mTvXddate.setText("订单日期："+BaseActivity.getStrTimeByS(dd.getCreateDate()));
        }
        // Null or the literal empty JSON array hides the assessment section. Any other string is
        // parsed, and a parse giving no entries leaves the section visible but empty.
        if(ddList.get(position).getMySurveyList()!=null&&!"[]".equals(ddList.get(position).getMySurveyList())){
            holder.layoutEffectAssessment.setVisibility(View.VISIBLE);
            // Clearing first is needed because a recycled row still holds the previous row's
            // survey titles, which would otherwise pile up.
            holder.mLlWj.removeAllViews();
            List<MySurvey> list = new JsonParser<MySurvey>().parserJsonList(ddList.get(position).getMySurveyList(), MySurvey.class);
            if(list.size()>0){
                for(final MySurvey ms:list){
                    LinearLayout infoDetailLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sdos_wjdemo, null);
                    TextView tv = (TextView) infoDetailLayout.findViewById(R.id.tv_title);
                    tv.setText(ms.getSurvey().getTitle());
                    // Only the title view takes the click, and the listener captures both this
                    // survey and this row's order.
                    infoDetailLayout.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Paid-member orders carry no order id, so an empty string is sent;
                            // other orders send the DdInfo id.
                            if("付费会员".equals(dd.getName())){
                                intent.putExtra("orderid", "");
                            }else{
                                intent.putExtra("orderid",dd.getId());
                            }
                            intent.putExtra("title", ms.getSurvey().getTitle());
                            intent.putExtra("id", ms.getId());
                            intent.setClass(context, SdosMyQuestionActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    holder.mLlWj.addView(infoDetailLayout);
                }
            }
        }else{
            holder.layoutEffectAssessment.setVisibility(View.GONE);
        }
        // The three action listeners differ only in the type extra: 0 here, 1 for the match label
        // and 2 for the hearing test label. Each is replaced on every bind so it uses this row's
        // order.
        holder.tv_personal_info_improve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if("付费会员".equals(dd.getName())){
                    intent.putExtra("orderid", "");
                }else{
                    intent.putExtra("orderid",dd.getId());
                }
                intent.putExtra("type","0");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });
        holder.tvTinnitusMatch.setOnClickListener(new View.OnClickListener() { //耳鸣品类匹配

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if("付费会员".equals(dd.getName())){
                    intent.putExtra("orderid", "");
                }else{
                    intent.putExtra("orderid",dd.getId());
                }
                intent.putExtra("type","1");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });
        holder.tvHearingTest.setOnClickListener(new View.OnClickListener() { //听力测试

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if("付费会员".equals(dd.getName())){
                    intent.putExtra("orderid", "");
                }else{
                    intent.putExtra("orderid",dd.getId());
                }
                intent.putExtra("type","2");
                intent.setClass(context, SdosZhenDuanMainActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row; mLlWj receives one inflated title layout
     * per survey.
     */
    static final class ViewHolder{
        TextView mTvName;
        TextView mTvDdh;
        TextView mTvXddate;
        TextView mTvScdate;
        TextView mTvStatus;
        TextView tv_personal_info_improve;
        TextView tvTinnitusMatch;
        TextView tvHearingTest;
        LinearLayout layoutEffectAssessment;
        LinearLayout mLlWj;
    }
}
