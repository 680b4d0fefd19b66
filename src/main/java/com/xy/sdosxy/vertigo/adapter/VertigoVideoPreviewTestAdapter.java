/*
 * Shows one list row per preview video, with its title, its product series and an inline looping
 * player. getView reuses row views through a ViewHolder kept in the view tag. On every call it
 * then rebinds all the row's views from the bean at that position. This means a recycled row never
 * keeps the previous item's text, source or thumbnail.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.AppApplication;
import com.xy.sdosxy.common.bean.FreeVideosDataBean;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;

import java.util.LinkedHashMap;
import java.util.List;

public class VertigoVideoPreviewTestAdapter extends BaseAdapter {
    private Context context;
    private List<FreeVideosDataBean> mPreviewVideoList;
    private LayoutInflater inflater;

    public VertigoVideoPreviewTestAdapter(Context context, List<FreeVideosDataBean> mPreviewVideoList) {
        this.context = context;
        this.mPreviewVideoList = mPreviewVideoList;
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
        // A row is inflated only when convertView is null; otherwise the holder is read back from
        // the tag, and the else branch depends on the setTag call made here.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pre_video_test, null);

            holder.mVideoName = (TextView) convertView.findViewById(R.id.adapter_vertigo_online_buy_details_video_name_view_id);
            holder.customVideoView = (JZVideoPlayerStandardLoopVideo) convertView.findViewById(R.id.iv_video_pre);
            holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //文件名显示
        holder.mVideoName.setText(mPreviewVideoList.get(position).getTitle() + "");

        // The title above is concatenated with an empty string, so a null title is shown as the
        // text null; the product line is prefixed with a fixed series label.
        holder.tv_product.setText("所属系列:" + mPreviewVideoList.get(position).getProduct());

        //代理缓存
        String url = Const.SERVER_RES + mPreviewVideoList.get(position).getPrevideo() + ".shtml";
        // The preview address is the server resource base, followed by the bean's prevideo value
        // and a .shtml suffix; getProxyUrl then swaps it for the address the player actually
        // loads.
        url = AppApplication.getProxy(context).getProxyUrl(url);
        // Both quality labels map to the same proxied URL and currentUrlIndex 0 picks the first,
        // so choosing either label plays the same stream.
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("普清", url);
        map.put("标清", url);
        JZDataSource jzdata = new JZDataSource(map, "" + mPreviewVideoList.get(position).getTitle());
        jzdata.currentUrlIndex = 0;
        // The title is also put into the data source's header map under the name key, next to its
        // use as the player title.
        jzdata.headerMap.put("key", "" + mPreviewVideoList.get(position).getTitle());
        holder.customVideoView.setUp(jzdata, 0);

        //去掉放大按钮
        holder.customVideoView.fullscreenButton.setVisibility(View.GONE);
        // The fullscreen button is hidden on every bind, and the thumbnail is loaded from the
        // bean's thum value into the player's own thumbnail view.
        Glide.with(context).load(mPreviewVideoList.get(position).getThum()).into(holder.customVideoView.thumbImageView);

        return convertView;
    }

    static final class ViewHolder {
        TextView mVideoName;
        JZVideoPlayerStandardLoopVideo customVideoView;
        TextView tv_product;
    }
}
