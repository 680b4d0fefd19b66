/*
 * Lists preview videos (OlBuy) that can be bought, in a ListView. Each row shows the video name.
 * The buy text reports the row position through OnPlayClickListener, and the image opens
 * VideoPreviewActivity with that row's OlBuy as an extra. setData swaps the list and redraws.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.vertigo.activity.VideoPreviewActivity;

import java.util.List;

public class VertigoBuyPreviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<OlBuy> mPreviewVideoList;
    /**
     * Set through the constructor or setOnPlayClickListener. It may be null, and in that case buy
     * taps are ignored.
     */
    public OnPlayClickListener onItemPlayClick;

    public VertigoBuyPreviewAdapter(Context context, List<OlBuy> mPreviewVideoList, OnPlayClickListener onItemPlayClick) {
        super();
        this.context = context;
        this.onItemPlayClick = onItemPlayClick;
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

    /**
     * The caller's list object itself becomes the data, and all rows are redrawn.
     */
    public void setData(List<OlBuy> mPreviewVideoList) {
        this.mPreviewVideoList = mPreviewVideoList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_vertigo_temp, null);
            holder.mVideoName = (TextView) convertView.findViewById(R.id.tv_video_name_item);
            holder.tv_video_buy = (TextView) convertView.findViewById(R.id.tv_video_buy);
            holder.iv_video_ = (ImageView) convertView.findViewById(R.id.iv_video_);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OlBuy olBuy = mPreviewVideoList.get(position);
        final String url = olBuy.getFile();
        holder.mVideoName.setText(""+olBuy.getName());
        // Only the position is passed back, so the listener has to look the item up in its own
        // copy of the list.
        holder.tv_video_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPlayClick != null) {
                    onItemPlayClick.onItemClick(position);
                }
            }
        });
        holder.iv_video_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(context,VideoPreviewActivity.class);
                // OlBuy travels as an Intent extra, so it implements Serializable or Parcelable.
                intent.putExtra("videoBean",olBuy);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {
        this.onItemPlayClick = onItemPlayClick;
    }

    public interface OnPlayClickListener {
        void onItemClick(int pos);
    }

    static final class ViewHolder {
        JZVideoPlayerStandardLoopVideo customVideoView;
        TextView mVideoName,tv_video_buy;
        ImageView iv_video_;
    }
}
