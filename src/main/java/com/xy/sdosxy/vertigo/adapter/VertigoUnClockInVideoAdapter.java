/*
 * Binds a list of UnClockInVideoBean records to rows. Each row shows an order's name, id and
 * creation date, plus one freshly inflated sub-row for each attached video with today's check-in
 * status, the video name and a cover image. getView reuses a ViewHolder kept in the row's tag and
 * rebuilds the video sub-rows from scratch on every bind. The watch button sends the
 * change.to.training broadcast carrying page index 2. The constructor keeps the caller's list
 * itself, so callers that change it must call notifyDataSetChanged for the rows to follow.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.xy.sdosxy.common.utils.DateUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.vertigo.bean.UnClockInVideoBean;

import java.util.Date;
import java.util.List;

public class VertigoUnClockInVideoAdapter extends BaseAdapter{

    private static final String TAG = "VertigoUnClockInVideoAd";
    private Context context;
    private List<UnClockInVideoBean> ddList;
    private LayoutInflater inflater;
    /**
     * Page index sent under the page.fragment extra of the change.to.training broadcast; receivers
     * of that action read it from there.
     */
    private static final int FRAGMENT_REHABILITATION_TRAIN = 2;
    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";
    private static final String PAGE_FRAGMENT = "page.fragment";

    public VertigoUnClockInVideoAdapter(Context context, List<UnClockInVideoBean> ddList) {
        this.context = context;
        this.ddList = ddList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since both the count and each bind read it directly.
        return ddList.size();
    }

    @Override
    public Object getItem(int position) {
        return ddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout without a parent and caches its views in a ViewHolder
        // stored as the tag. A recycled row reads that holder back instead of calling findViewById
        // again.
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = inflater.inflate( R.layout.activity_vertigo_un_clock_in_video_list_item, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_name_id);
            holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_order_number_id);
            holder.mTvOrderDate = (TextView) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_tv_order_date_id);
            holder.mLlQuestionNaire = (LinearLayout) convertView.findViewById(R.id.activity_vertigo_un_finish_return_access_item_ll_question_naire_id);
            holder.mTvWatchVideo = (TextView) convertView.findViewById(R.id.activity_vertigo_un_clock_in_watch_video_tv_id);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header fields come from the nested OrderBean. createDate is joined with "" to turn
        // it into the string that BaseActivity.getStrTimeByS takes.
        UnClockInVideoBean.OrderBean orderBean = ddList.get(position).getOrder();

        holder.mTvName.setText(orderBean.getName());
        holder.mTvOrderNumber.setText("订单号：" + orderBean.getId());
        holder.mTvOrderDate.setText("订单日期：" + BaseActivity.getStrTimeByS(orderBean.getCreateDate() + ""));

        // A new listener replaces the old one on every bind. The click does not depend on the
        // position: it calls SystemUtil.vertigoUnClockInFinishAllButMain and then sends the
        // broadcast through the adapter's context.
        holder.mTvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.vertigoUnClockInFinishAllButMain();
                Intent intent = new Intent(ACTION_CHANGED_PAGE_FRAGMENT);
                intent.putExtra(PAGE_FRAGMENT, FRAGMENT_REHABILITATION_TRAIN);
                context.sendBroadcast(intent);

            }
        });
        List<UnClockInVideoBean.MyVideosBean> myVideosBeans = ddList.get(position).getMyVideos();

        // A recycled row's container still holds the previous item's video sub-rows. Without this
        // clear they would pile up beneath the new ones.
        holder.mLlQuestionNaire.removeAllViews();
        // getMyVideos must return a non-null list, because size() is read here and the loop below
        // iterates it.
        Log.d(TAG, "getView: myVideos.size(): " + myVideosBeans.size());
        if (myVideosBeans.size() > 0){
            for (UnClockInVideoBean.MyVideosBean myVideosBean : myVideosBeans){
                LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context). inflate(R.layout.vertigo_un_clock_in_video_item_linearlayout_item, null);
                TextView videoTodayClocked = linearLayout.findViewById(R.id.vertigo_un_clock_in_linearlayout_item_video_status_tv_id);
                // getLastPlayedDate goes to the Date(long) constructor, so it is read as epoch
                // milliseconds. DateUtils.isToday then chooses which label to show.
                Date today = new Date(myVideosBean.getLastPlayedDate());
                if (DateUtils.isToday(today)){
                    videoTodayClocked.setText("今日已打卡");
                } else{
                    videoTodayClocked.setText("今日未打卡");
                    videoTodayClocked.setTextColor(context.getResources().getColor(R.color.red, null));
                }

                UnClockInVideoBean.MyVideosBean.VideoBean video = myVideosBean.getVideo();

                // When the video is null, the sub-row keeps its layout's default name and image
                // but is still added below.
                if (video != null) {
                    String videoName = video.getName();
                    // A null or empty name falls back to placeholder text.
                    if (!TextUtils.isEmpty(videoName)) {
                        ((TextView) linearLayout.findViewById(R.id.vertigo_un_clock_in_linearlayout_item_video_name_tv_id)).setText(videoName);
                    } else {
                        ((TextView) linearLayout.findViewById(R.id.vertigo_un_clock_in_linearlayout_item_video_name_tv_id)).setText("视频名称");
                    }


                    // The cover URL is Const.SERVER_RES plus the thumbnail plus ".shtml". For
                    // example, the thumbnail "a1" yields SERVER_RES + "a1.shtml". An empty
                    // thumbnail uses the img_kftc drawable instead.
                    String thumnail = video.getThumbnail();
                    //下载封面图片并展示
                    if (!TextUtils.isEmpty(thumnail)) {
                        CanvasImageTask headerTask = new CanvasImageTask((ImageView) linearLayout.findViewById(R.id.vertigo_un_clock_in_linearlayout_item_video_thumnail_iv_id), Const.SERVER_RES + thumnail + ".shtml");
                        headerTask.execute();
                    } else {
                        ((ImageView) linearLayout.findViewById(R.id.vertigo_un_clock_in_linearlayout_item_video_thumnail_iv_id)).setImageResource(R.drawable.img_kftc);
                    }

                }

                // Sub-rows are appended in the list's order.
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
        TextView mTvWatchVideo;
    }
}
