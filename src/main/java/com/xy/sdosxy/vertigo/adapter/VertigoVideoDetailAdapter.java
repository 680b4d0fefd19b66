/*
 * Binds VertigoDownMineVoideo entries to rows that show a video name, a thumbnail and a download
 * control whose look and click handling follow the video's status. Tapping a status 0 row builds a
 * VideoModel and queues an OkDownload task. The task is tagged with the download URL plus the
 * phone number read from the sdosCache preferences. The row then sets the entry's status to 1 and
 * refreshes the list, so it redraws with the downloaded look and no click handler. The status is
 * written into the caller's list objects, so it lasts as long as that list does.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.downloader.LogDownloadListener;
import com.xy.sdosxy.vertigo.bean.VertigoDownMineVoideo;
import com.xy.sdosxy.vertigo.bean.VideoModel;

import java.io.File;
import java.util.List;

public class VertigoVideoDetailAdapter extends BaseAdapter{

    private Context context;
    private List<VertigoDownMineVoideo> micList;
    private LayoutInflater inflater;
    /**
     * Refilled from preferences on each bind. The download listener reads this field at click
     * time, not a copy taken at bind.
     */
    private String phone;

    public VertigoVideoDetailAdapter(Context context, List<VertigoDownMineVoideo> micList) {
        this.context = context;
        this.micList = micList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return micList.size();
    }

    @Override
    public Object getItem(int position) {
        return micList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the stored phone on every bind, with "" as the default when none is saved. That
        // value becomes the download's userid and part of its task tag.
        SharedPreferences preferences = context.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        phone = preferences.getString("phone", "");
        ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = inflater.inflate( R.layout.activity_vertigo_video_detail_list_item, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.activity_vertigo_video_detail_name_id);
            holder.mBtnXz = (TextView) convertView.findViewById(R.id.activity_vertigo_video_detail_pruchase_id);
            holder.llView = (LinearLayout) convertView.findViewById(R.id.ll_vertigo_video_detail_pruchase_id);
            holder.mIvThumbnail = (ImageView) convertView.findViewById(R.id.vertigo_linearlayout_item_video_thumnail_iv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VertigoDownMineVoideo vertigoDownMineVoideo=micList.get(position);
        holder.mTvName.setText(vertigoDownMineVoideo.getVideo().getName());


        String thumbnail = micList.get(position).getVideo().getThumbnail();

        //下载封面图片并展示
        if (!TextUtils.isEmpty(thumbnail)){
            CanvasImageTask headerTask = new CanvasImageTask(holder.mIvThumbnail, Const.SERVER_RES + thumbnail + ".shtml");

            headerTask.execute();
        } else{
            holder.mIvThumbnail.setImageResource(R.drawable.img_kftc);
        }
        int status=vertigoDownMineVoideo.getVideo().getStatus();
        // Only 0 and 1 are handled. Any other status leaves the button styling and listeners
        // exactly as the recycled view last had them.
        switch (status){
            case 0:
                holder.mBtnXz.setBackgroundResource(R.drawable.icon_download);
                holder.mBtnXz.setTextColor(Color.parseColor("#ffffff"));
                holder.mBtnXz.setText("");
                // The click is attached to the wrapping llView rather than to mBtnXz itself.
                holder.llView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(context, "已添加到前庭练习场-》我的下载管理中，下载完成即可观看训练", Toast.LENGTH_SHORT).show();
                        downVideo(vertigoDownMineVoideo,phone);
                    }
                });
                break;
            case 1:
                holder.mBtnXz.setBackgroundColor(Color.parseColor("#F2F2F2"));
                holder.mBtnXz.setTextColor(Color.parseColor("#5ED6FF"));
                holder.mBtnXz.setText("已下载");
                // Both listeners are cleared so that a recycled row last bound at status 0 cannot
                // start another download.
                holder.mBtnXz.setOnClickListener(null);
                holder.llView.setOnClickListener(null);
                break;
        }
        return convertView;
    }

    /**
     * userid receives the phone number from getView. The download URL follows the same SERVER_RES
     * + file + ".shtml" pattern as the cover images.
     */
    public void downVideo(VertigoDownMineVoideo vertigoDownMineVoideo,String userid) {
        VertigoDownMineVoideo.OrderBean order = vertigoDownMineVoideo.getOrder();
        String fileName = vertigoDownMineVoideo.getVideo().getFile();
        String orderId = order.getId();
        long videoId = vertigoDownMineVoideo.getId();
        String videoName = vertigoDownMineVoideo.getVideo().getName();
        String url = Const.SERVER_RES+fileName+".shtml";
        String productName = vertigoDownMineVoideo.getProductName();
        String iconUrl = vertigoDownMineVoideo.getVideo().getThumbnail();

        VideoModel videoModel = new VideoModel();
        videoModel.iconUrl = iconUrl;
        videoModel.videoName = videoName;
        videoModel.fileName = fileName;
        videoModel.url = url;
        videoModel.videoid = videoId;
        videoModel.orderid = orderId;
        // The path is left empty when the model is built.
        videoModel.path = "";
        videoModel.productName = productName;
        videoModel.userid = userid;
        // The tag is the URL followed by the user id. For example, URL U with phone P gives the
        // tag "UP", so the same video for the same user always yields the same tag.
        addDownTask(url, videoModel, url+userid);

        // The status becomes 1 as soon as the task is queued, before any bytes arrive.
        // notifyDataSetChanged rebinds the rows so this one shows the downloaded styling.
        vertigoDownMineVoideo.getVideo().setStatus(1);
        notifyDataSetChanged();

        Log.i("==downVideo", "" + userid);

    }

    /**
     * Builds a GET request with one fixed header and one fixed query parameter. It then registers
     * the request with OkDownload under the given tag, carrying the model's priority, the model
     * itself as extra1, and its file name. The chain calls save() and registers
     * LogDownloadListener before start().
     */
    public void addDownTask(String url, VideoModel videoModel,String tag) {
        GetRequest<File> request = OkGo.<File>get(url)
                .headers("aaa", "111")
                .params("bbb", "222");
        OkDownload.request(tag, request)
                .priority(videoModel.priority)
                .extra1(videoModel)
                .fileName(videoModel.fileName)
                .save()
                .register(new LogDownloadListener())
                .start();
    }

    static final class ViewHolder{
        TextView mTvName;
        TextView mBtnXz;
        LinearLayout llView;
        ImageView mIvThumbnail;
    }
}
