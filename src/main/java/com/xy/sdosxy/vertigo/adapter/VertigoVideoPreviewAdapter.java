/*
 * Binds Video entries to rows that each hold a name label and an embedded
 * JZVideoPlayerStandardLoopVideo player. On every bind the player gets a new data source whose two
 * quality entries both point to the same proxied URL. The player's fullscreen button is hidden,
 * and its thumbnail is loaded with Glide and stretched to fit. A ViewHolder kept in the row's tag
 * lets recycled rows skip the view lookups.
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
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

public class VertigoVideoPreviewAdapter extends BaseAdapter{
    private Context context;
    private List<Video> mPreviewVideoList;
    private LayoutInflater inflater;

    public VertigoVideoPreviewAdapter(Context context, List<Video> previewVideoList) {
        this.context = context;
        this.mPreviewVideoList = previewVideoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is stored as given and read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder =new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_vertigo_online_buy_details_video_preview_item, null);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id);
            holder.customVideoView = (JZVideoPlayerStandardLoopVideo) convertView.findViewById(R.id.adapter_vertigo_online_buy_details_video_view_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Video video = mPreviewVideoList.get(position);

        holder.mVideoName.setText(video.getName());

        // The raw URL is SERVER_RES + file + ".shtml", passed through the application proxy. The
        // player receives whatever URL getProxyUrl returns.
        String proxyUrl = AppApplication.getProxy(context).getProxyUrl(Const.SERVER_RES + video.getFile() + ".shtml");
        // LinkedHashMap keeps insertion order, so index 0 is the first entry, "普清". Both entries
        // hold the same URL, so switching between them loads the same stream.
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("普清", proxyUrl);
        map.put("标清", proxyUrl);

        JZDataSource jzDataSource = new JZDataSource(map, video.getName());
        jzDataSource.currentUrlIndex = 0;
        // The video name is also placed in the header map under "key".
        jzDataSource.headerMap.put("key", video.getName());

        // setUp runs on every bind with screen mode 0, so a recycled row's player is always
        // pointed at the current item.
        holder.customVideoView.setUp(jzDataSource, 0);
        holder.customVideoView.fullscreenButton.setVisibility(View.GONE);
        Glide.with(context).load(Const.SERVER_RES + video.getThumbnail() + ".shtml").into(holder.customVideoView.thumbImageView);
        // The scale type is set after the load request has been issued to the thumbnail view.
        holder.customVideoView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return convertView;
    }

    static final class ViewHolder{
        TextView mVideoName;
        JZVideoPlayerStandardLoopVideo customVideoView;

    }
}
