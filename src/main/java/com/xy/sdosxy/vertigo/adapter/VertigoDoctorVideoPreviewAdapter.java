/*
 * Shows preview videos as list rows, each with the video's name and an embedded looping player.
 * getView reuses the row's ViewHolder and builds a JZDataSource whose address is routed through
 * the proxy from AppApplication. It sets that source on the player, hides the fullscreen button
 * and loads the thumbnail with Glide.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.AppApplication;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

public class VertigoDoctorVideoPreviewAdapter extends BaseAdapter {
    private Context context;
    private List<Video> mPreviewVideoList;
    private LayoutInflater inflater;

    public VertigoDoctorVideoPreviewAdapter(Context context, List<Video> previewVideos) {
        this.context = context;
        mPreviewVideoList = previewVideos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPreviewVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPreviewVideoList.get(position);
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
            convertView = inflater.inflate(R.layout.activity_vertigo_online_buy_details_video_preview_item, null);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id);
            holder.customVideoView = (JZVideoPlayerStandardLoopVideo) convertView.findViewById(R.id.adapter_vertigo_online_buy_details_video_view_id);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        Video video = mPreviewVideoList.get(position);
        holder.mVideoName.setText(video.getName());
        String videoUrl = AppApplication.getProxy(context).getProxyUrl(video.getFile());
        // LinkedHashMap keeps insertion order, so index 0 is the first label. Both quality labels
        // point at the same proxied address, so either choice plays the same stream.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("普清", videoUrl);
        map.put("标清", videoUrl);
        JZDataSource jzDataSource = new JZDataSource(map, video.getName());
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", video.getName());
        holder.customVideoView.setUp(jzDataSource, 0);
        // This runs on every bind rather than at inflation, so each setUp call on a possibly
        // recycled player is followed by hiding the fullscreen button.
        holder.customVideoView.fullscreenButton.setVisibility(View.GONE);
        Glide.with(context)
                .load(video.getThumbnail())
                .into(holder.customVideoView.thumbImageView);
        // FIT_XY stretches the thumbnail to the view's full width and height without keeping its
        // aspect ratio.
        holder.customVideoView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }



    /**
     * Caches the name label and player of one inflated row in its tag.
     */
    static final class ViewHolder{
        TextView mVideoName;
        JZVideoPlayerStandardLoopVideo customVideoView;
    }

}
