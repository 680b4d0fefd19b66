/*
 * Binds HfwjInfo records to rows that show an order's name, id and creation date, followed by one
 * inflated sub-row for each pushed survey. The order arrives in a form that JsonParser turns into
 * a DdInfo on every bind. Each survey sub-row shows its push count, title and cover image, and has
 * a start control. Tapping start opens SdosKfzzQuestionActivity with the survey title, the order
 * id and the survey record id as extras. A ViewHolder kept in the row's tag spares recycled rows
 * the findViewById lookups.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.tinnitus.bean.DdInfo;
import com.xy.sdosxy.tinnitus.bean.HfwjInfo;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;

import java.util.List;

public class VertigoUnFinishReturnAccessQuestionAdapter extends BaseAdapter{

    private Context context;
    private List<HfwjInfo> ddList;
    private LayoutInflater inflater;

    public VertigoUnFinishReturnAccessQuestionAdapter(Context context, List<HfwjInfo> ddList) {
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; count, item and bind all read it directly.
        return ddList.size();
    }

    @Override
    public Object getItem(int position) {
        return ddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = inflater.inflate( R.layout.activity_vertigo_un_finished_return_access_questionaire_list_item, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_name_id);
            holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_order_number_id);
            holder.mTvOrderDate = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_order_date_id);
            holder.mLlQuestionNaire = (LinearLayout) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_ll_question_naire_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The order is parsed again on every bind, not cached. ddInfo is final so that the start
        // listeners created below can capture it.
        JsonParser<DdInfo> ddInfoJsonParser = new JsonParser<>();
        final DdInfo ddInfo = ddInfoJsonParser.parserJsonBean(ddList.get(position).getOrder(), DdInfo.class);

        holder.mTvName.setText(ddInfo.getName());
        holder.mTvOrderNumber.setText("订单号：" + ddInfo.getId());
        holder.mTvOrderDate.setText("订单日期：" + BaseActivity.getStrTimeByS(ddInfo.getCreateDate()));

        List<MySurvey> mySurveyList = ddList.get(position).getMySurveyList();


        // Clearing is required because a recycled row still holds the previous order's survey
        // sub-rows.
        holder.mLlQuestionNaire.removeAllViews();
        // getMySurveyList must be non-null; an empty list leaves the container empty.
        if (mySurveyList.size() > 0){
            // myAnswerBean is final so that each sub-row's listener captures its own survey.
            for (final MySurvey myAnswerBean : mySurveyList){
                LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context). inflate(R.layout.activty_vertigo_un_finished_return_access_question_linearlayout_item, null);
                TextView item_pushtime = linearLayout.findViewById(R.id.activity_vertigo_unfinished_return_access_item_pushtime_id);
                // The push count goes into the label, so getPushTimes of 3 gives "第3次推送问卷".
                item_pushtime.setText("第" + myAnswerBean.getPushTimes() + "次推送问卷");
                ((TextView)linearLayout.findViewById(R.id.activity_vertigo_unfinished_return_access_item_name_id)).setText(myAnswerBean.getSurvey().getTitle());
                // The survey file names the cover image, fetched from SERVER_RES + file +
                // ".shtml". A null or empty file shows the img_kftc drawable.
                String file = myAnswerBean.getSurveyFile();

                if(!TextUtils.isEmpty(file)) {
                    //下载封面图片并展示
                    CanvasImageTask headerTask = new CanvasImageTask((ImageView)linearLayout.findViewById(R.id.activity_vertigo_track_item_img_id), Const.SERVER_RES + file + ".shtml");
                    headerTask.execute();
                } else {
                    ((ImageView) linearLayout.findViewById(R.id.activity_vertigo_track_item_img_id)).setImageResource(R.drawable.img_kftc);
                }
                // Each sub-row is created anew on every bind, so its listener always opens the
                // survey and order it was built for.
                linearLayout.findViewById(R.id.activity_vertigo_unfinished_return_access_item_start_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("title", myAnswerBean.getSurvey().getTitle());
                        intent.putExtra("orderid",ddInfo.getId());
                        intent.putExtra("id",myAnswerBean.getId());
                        // The activity is started through the adapter's context, with the extras
                        // keys title, orderid and id.
                        intent.setClass(context, SdosKfzzQuestionActivity.class);
                        context.startActivity(intent);
                    }
                });
                holder.mLlQuestionNaire.addView(linearLayout);
            }

        }

        return convertView;
    }

    static final class ViewHolder{
        TextView mTvName;
        TextView mTvOrderNumber;
        TextView mTvOrderDate;
        LinearLayout mLlQuestionNaire;
    }
}
