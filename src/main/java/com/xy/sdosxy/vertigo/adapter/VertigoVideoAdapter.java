/*
 * Binds VideoInfo entries to rows that show the name, the order id, the formatted creation date
 * and a download status line. Recycled rows reuse a ViewHolder stored in the row's tag. The status
 * text is chosen from getStatus on each bind. The status view is then made invisible and the
 * purchase view visible, so every row ends up with the same visibility, whatever state the
 * recycled view had before.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.vertigo.bean.VideoInfo;

import java.util.List;

public class VertigoVideoAdapter extends BaseAdapter{

    private Context context;
    private List<VideoInfo> videoList;
    private LayoutInflater inflater;

    public VertigoVideoAdapter(Context context, List<VideoInfo> videoList) {
        this.context = context;
        this.videoList = videoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read directly and never copied.
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = inflater.inflate( R.layout.activity_vertigo_video_list_item, null);
            holder.mName = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_name_id);
            holder.mOrderNumber = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_order_number_id);
            holder.mPurchaseDate = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_order_date_id);
            holder.mOrderStatus = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_order_status_id);
            holder.mTvUploadDate = convertView.findViewById(R.id.activity_vertigo_video_list_item_upload_date_id);
            holder.mBtnPurchase = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_purchase_id);
            holder.mTimeStatistics = (TextView) convertView.findViewById(R.id.activity_vertigo_video_list_item_time_statistics_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoInfo videoInfo = videoList.get(position);
        holder.mName.setText(videoInfo.getName());
        holder.mOrderNumber.setText("订单号：" + videoInfo.getId());
        // createDate is joined with "" to give the string that BaseActivity.getStrTimeByS expects.
        holder.mPurchaseDate.setText("订单日期：" + BaseActivity.getStrTimeByS(videoInfo.getCreateDate() + ""));

        // The literal is compared against the status, so a null status falls to the else branch.
        // For example, "0" shows the not-downloaded text, while "1" or null shows the downloaded
        // text.
        if ("0".equals(videoList.get(position).getStatus())) {
            holder.mOrderStatus.setText("视频状态：未下载 ");
        }else {
            holder.mOrderStatus.setText("视频状态：已下载 ");
        }
        // Visibility is set again on every bind so that recycled rows cannot keep an earlier
        // state.
        holder.mOrderStatus.setVisibility(View.INVISIBLE);
        holder.mBtnPurchase.setVisibility(View.VISIBLE);
        return convertView;
    }

    static final class ViewHolder{
        TextView mName;
        TextView mOrderNumber;
        TextView mPurchaseDate;
        TextView mOrderStatus;
        TextView mTvUploadDate;
        TextView mBtnPurchase;
        TextView mTimeStatistics;
    }
}
