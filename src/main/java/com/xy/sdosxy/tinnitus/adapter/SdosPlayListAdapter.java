/*
 * Binds MusicBean entries to play-list rows of two kinds. An entry with a non-null order name
 * becomes a summary row showing total time and an ok or not-ok icon. Any other entry becomes a
 * track row showing play state, duration or an error label, and a delete icon. Deleting a track is
 * handed to the owning SdosMusicFragment by position. Both kinds share one layout and rows are
 * recycled, so each branch resets background, icon, text size, colour and click listener.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.utils.NumFormat;
import com.xy.sdosxy.tinnitus.bean.MusicBean;
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;

import java.util.ArrayList;

public class SdosPlayListAdapter extends BaseAdapter {

    private Context context;

    private SdosMusicFragment fragment;

    private ArrayList<MusicBean> infolist;

    private LayoutInflater inflater;

    public SdosPlayListAdapter(Context context, SdosMusicFragment fragment, ArrayList<MusicBean> infolist) {
        this.context = context;
        this.infolist = infolist;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infolist.size();
    }

    @Override
    public Object getItem(int position) {
        return infolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.sdos_musicplaydemo, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.action = (ImageView) convertView.findViewById(R.id.action);
            viewHolder.layout = convertView.findViewById(R.id.musiclayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-null order name marks the summary row. Its name is shown at 18 with no leading
        // icon.
        if (infolist.get(position).getOrdername() != null) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.name.setText(infolist.get(position).getOrdername());
            viewHolder.name.setCompoundDrawables(null, null, null, null);
            viewHolder.name.setTextSize(18);
            viewHolder.time.setText("总时间:" + NumFormat.fmtTime(infolist.get(position).getTime()));
            viewHolder.time.setTextColor(Color.parseColor("#1cb3ff"));
            // The threshold is inclusive: time 7200 shows sdos_ok, while 7199 shows sdos_ng.
            if (infolist.get(position).getTime() >= 7200) {
                viewHolder.action.setImageResource(R.drawable.sdos_ok);
            } else {
                viewHolder.action.setImageResource(R.drawable.sdos_ng);
            }
            // Summary rows cannot be deleted. Clearing the listener stops a recycled track row's
            // delete action from carrying over.
            viewHolder.action.setOnClickListener(null);
        } else {
            Drawable drawable;
            if (infolist.get(position).isPlayflag()) {
                // The playing entry gets the playing icon and a grey background. All other tracks
                // get the noplay icon on white.
                drawable = context.getResources().getDrawable(R.drawable.playing);

                viewHolder.layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            } else {
                drawable = context.getResources().getDrawable(R.drawable.noplay);
                viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first. Otherwise the icon would have empty bounds and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.name.setCompoundDrawables(drawable, null, null, null);
            viewHolder.name.setText(infolist.get(position).getMusicname());
            viewHolder.name.setTextSize(16);
            // A play error replaces the duration with a red error label. Otherwise the duration is
            // shown in dark grey.
            if (infolist.get(position).isPlayerror()) {
                viewHolder.time.setText("文件损坏");
                viewHolder.time.setTextColor(Color.parseColor("#ff0000"));
            } else {
                viewHolder.time.setText(NumFormat.fmtTime(infolist.get(position).getTime()));
                viewHolder.time.setTextColor(Color.parseColor("#323232"));
            }

            viewHolder.action.setImageResource(R.drawable.sdos_pdel);
            viewHolder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time. The fragment handles the removal, and the
                    // adapter does not change infolist here.
                    fragment.deleteMusicFromPlayList(position);

                }
            });

        }
        return convertView;
    }

    /**
     * View cache stored in the row tag. layout is the row container whose background marks the
     * play state.
     */
    static final class ViewHolder {
        TextView name;
        TextView time;
        ImageView action;
        View layout;
    }
}
