/*
 * Backs a RecyclerView of training videos with an optional select mode and per-item download
 * state. showChoose and hideChoose toggle the checkboxes, while checkAll, unCheckedAll and the
 * checkbox listener keep checkedVideoInfoSet in step with each item's checked flag; getChooseSet
 * hands out that live set. onBindViewHolder switches on the item status. Status 0 offers a
 * download that broadcasts a loading intent, starts DownLoadTrainingVideo and broadcasts a list
 * refresh one second later. Status 1 starts updateDownloadProgress, which polls the local training
 * table from a background thread and posts progress back through the Activity. Status 2 opens the
 * preview screen with the whole list. Each polling thread is tied to its view by a tag token,
 * which a later bind replaces.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.ContextUtils;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.download.DownLoadTrainingVideo;
import com.xy.sdosxy.vertigo.activity.VertigoTrainingVideoPreViewActivity;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VertigoTrainingVideoAdapter extends RecyclerView.Adapter<VertigoTrainingVideoAdapter.ViewHolder> {
    /**
     * May be null, or swapped by resetList; getItemCount treats null as empty.
     */
    private List<VertigoTrainingVideoInfo> list;
    private boolean showChoose;
    /**
     * Membership depends on the equals and hashCode of VertigoTrainingVideoInfo.
     */
    private Set<VertigoTrainingVideoInfo> checkedVideoInfoSet;
    /**
     * Kept as an Activity because the polling thread needs runOnUiThread and the preview launch
     * needs an Activity context.
     */
    private Activity context;
    /**
     * Shared with the polling threads, which query and possibly create the training table through
     * it.
     */
    private DBHelper helper;

    public VertigoTrainingVideoAdapter(Activity context, List<VertigoTrainingVideoInfo> list) {
        this.context = context;
        this.list = list;
        checkedVideoInfoSet = new HashSet<>();
        helper = DBHelper.getDBHelper(context);
    }

    /**
     * Only the list reference changes; the selection set and the select-mode flag keep their
     * current values.
     */
    public void resetList(List<VertigoTrainingVideoInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_vertigo_training_video_item, null, false);
        return new ViewHolder(view);
    }

    /**
     * Clears the set but leaves each item's checked flag, which the next bind writes back to the
     * checkbox.
     */
    public void showChoose() {
        showChoose = true;
        if (checkedVideoInfoSet == null) {
            checkedVideoInfoSet = new HashSet<>();
        }
        checkedVideoInfoSet.clear();
        notifyDataSetChanged();
    }

    public void hideChoose() {
        showChoose = false;
        if (checkedVideoInfoSet == null) {
            checkedVideoInfoSet = new HashSet<>();
        }

        checkedVideoInfoSet.clear();

        // Unlike showChoose, this also resets every item's flag, so the next select mode starts
        // with nothing checked.
        if (list != null && list.size() > 0) {
            for (VertigoTrainingVideoInfo item : list) {
                if (item != null) {
                    item.setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every non-null item and adds it to the set. Items already in the set are not added
     * twice.
     */
    public void checkAll() {
        if (list != null && list.size() > 0) {
            for (VertigoTrainingVideoInfo item : list) {
                if (item != null) {
                    item.setChecked(true);
                    checkedVideoInfoSet.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counterpart of checkAll: clears every flag and removes each item from the set.
     */
    public void unCheckedAll() {
        if (list != null && list.size() > 0) {
            for (VertigoTrainingVideoInfo item : list) {
                if (item != null) {
                    item.setChecked(false);
                    checkedVideoInfoSet.remove(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, so later checks and unchecks show up in what callers hold.
     */
    public Set<VertigoTrainingVideoInfo> getChooseSet() {
        return checkedVideoInfoSet;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VertigoTrainingVideoInfo bean = list.get(position);
        if (bean != null) {
            holder.mTvFragmentVertigoTrainingVideoName.setText(bean.getName());
            // The thumbnail URL is built the same way as in the other adapters: resource base plus
            // name plus ".shtml". A new task is started on every bind.
            new CanvasImageTask(holder.mIvFragmentVertigoTrainingVideoThumbnail, Const.SERVER_RES + bean.getThumbnail() + ".shtml").execute();
            if (showChoose) {
                holder.mCbFragmentVertigoTrainingVideoChoose.setVisibility(View.VISIBLE);
                holder.mCbFragmentVertigoTrainingVideoChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean bool) {
                        bean.setChecked(bool);
                        if (bool) {
                            checkedVideoInfoSet.add(bean);
                        } else {
                            checkedVideoInfoSet.remove(bean);
                        }
                    }
                });
            } else {
                holder.mCbFragmentVertigoTrainingVideoChoose.setVisibility(View.GONE);
            }
            // In select mode, this triggers the listener set above, so the set follows the item's
            // stored flag. Tapping the box changes both the set and the item's flag.
            holder.mCbFragmentVertigoTrainingVideoChoose.setChecked(bean.isChecked());

            int status = bean.getStatus();
            // A recycled holder may carry the download button, listener or tag of another item, so
            // these are reset before the status switch sets them again.
            holder.mTvFragmentVertigoTrainingVideoDownLoad.setVisibility(View.GONE);
            holder.mTvFragmentVertigoTrainingVideoDownLoad.setOnClickListener(null);
            // Clearing the tag drops the token of any progress thread started for this view, so
            // that thread stops at its next check.
            holder.mTvFragmentVertigoTrainingVideoDownLoad.setTag(null);
            holder.itemView.setOnClickListener(null);
            // Grey is the default; statuses 0 and 2 may turn it red below.
            holder.mTvFragmentVertigoTrainingVideoStatus.setTextColor(Color.parseColor("#999999"));
            final String file = bean.getFile();
            switch (status) {
                case 0://未下载
                    holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_0);
                    holder.mTvFragmentVertigoTrainingVideoStatus.setTextColor(Color.parseColor("#ff0000"));
                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setVisibility(View.VISIBLE);
                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setEnabled(true);
                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tells listeners to show a loading state before the download starts.
                            Intent intent = new Intent("intent.action.refresh.training.show.loading");
                            ContextUtils.getContext().sendBroadcast(intent);
                            // Disabled so repeated taps cannot start the same file twice during
                            // the next second.
                            holder.mTvFragmentVertigoTrainingVideoDownLoad.setEnabled(false);
                            DownLoadTrainingVideo.getInstance().downFile(file);
                            // After 1000 ms on the view's handler, asks the list to refresh and
                            // re-enables the button.
                            holder.mTvFragmentVertigoTrainingVideoDownLoad.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent("intent.action.refresh.training.video.list");
                                    ContextUtils.getContext().sendBroadcast(intent);
                                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setEnabled(true);
                                }
                            }, 1000);
                        }
                    });
                    break;
                case 1://正在下载中
                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setOnClickListener(null);
                    holder.mTvFragmentVertigoTrainingVideoDownLoad.setEnabled(false);
                    holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_1);
                    // Starts a background thread that keeps updating this TextView until it reads
                    // progress 100 or the view is bound again.
                    updateDownloadProgress(holder.mTvFragmentVertigoTrainingVideoDownLoad, bean);
                    break;
                case 2://未观看或者本地下载播放
                    // A lastPlayedDate of 0 is treated as never played. Otherwise the formatted
                    // dates of now and the last play are compared, so a play earlier the same day
                    // shows the status 5 text, and anything older falls to the red status 2 text.
                    if (bean.getLastPlayedDate() != 0 && BaseActivity.getStrTime(System.currentTimeMillis()).equals(BaseActivity.getStrTime(bean.getLastPlayedDate()))) {
                        holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_5);
                    } else {
                        holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_2);
                        holder.mTvFragmentVertigoTrainingVideoStatus.setTextColor(Color.parseColor("#ff0000"));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The playable path is the training video cache directory plus the
                            // file name.
                            bundle.putString("key.bundle.video.filePath.path", Const.TRAININGVIDEOCACHE + bean.getFile());
                            bundle.putString("key.bundle.video.thumbnail", bean.getThumbnail());
                            // The cast needs the backing list to be an ArrayList of Parcelable
                            // items, or bundling fails.
                            bundle.putParcelableArrayList("key.bundle.video.list", (ArrayList) list);
                            bundle.putLong("key.bundle.video.my.video.id", bean.getMyVideoId());
                            Intent intent = new Intent(context, VertigoTrainingVideoPreViewActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_3);
                    break;
                case 4:
                    holder.mTvFragmentVertigoTrainingVideoStatus.setText(R.string.string_vertigo_training_video_status_4);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    // Polls the download progress from the local database once a second until it reaches 100, the
    // row is gone or no longer downloading, or the view is bound again.
    private void updateDownloadProgress(final TextView progressView, final VertigoTrainingVideoInfo video) {
        // A fresh object per call, compared by identity, so only the newest thread for this view
        // matches the tag.
        final Object token = new Object();
        progressView.setTag(token);
        new Thread() {
            public void run() {
                // Starting at 0 and true lets the first pass run.
                int progress = 0;
                boolean downloading = true;
                // The loop ends after a stored value of 100 is read, once the row is missing or no
                // longer downloading (a failed download goes back to status 0), or when the view
                // is bound again.
                while (downloading && progress < 100 && progressView.getTag() == token) {
                    Cursor cursor = null;
                    try {
                        try {
                            // If the query throws, the training table is assumed missing and is
                            // created. The cursor stays null, so the loop ends after this pass.
                            cursor = helper.execQuery(" select * from training where videoid = ? ", new String[]{video.getFile()});
                        } catch (Exception e) {
                            // Creates the training table with the columns the loop reads,
                            // "process" and "status", among others.
                            helper.execSQL("create table training(" +
                                    "videoid text primary key," +
                                    "videoname text," +
                                    "thumbnail text," +
                                    "status integer," +
                                    "flag integer," +
                                    "createtime text," +
                                    "downtime text," +
                                    "process integer)");
                            e.printStackTrace();
                        }
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // If several rows match, the last row's progress and status decide
                                // whether the loop ends.
                                progress = cursor.getInt(cursor.getColumnIndex("process"));
                                downloading = cursor.getInt(cursor.getColumnIndex("status")) == 1;
                                final int finalProgress = progress;
                                // The view may only be touched on the main thread, so each read
                                // value is posted there.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because the view can be rebound between
                                        // posting and running.
                                        if (progressView.getTag() != token) {
                                            return;
                                        }
                                        progressView.setVisibility(View.VISIBLE);
                                        // At 100 the view is hidden; the text is still set to
                                        // "100%".
                                        if (finalProgress == 100) {
                                            progressView.setVisibility(View.GONE);
                                        }
                                        progressView.setText(finalProgress + "%");
                                    }
                                });
                            }
                        } else {
                            // A missing row stops the loop without touching the view.
                            downloading = false;
                        }
                        try {
                            // Sets the polling rate to about once a second; an interrupt is only
                            // logged, and the loop goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes each pass's cursor in finally, so one cursor is open at most for
                        // each thread, even when reading fails.
                        try {
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }.start();
    }

    /**
     * Looks up the five row views once per holder so binding only assigns values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCbFragmentVertigoTrainingVideoChoose;
        ImageView mIvFragmentVertigoTrainingVideoThumbnail;
        TextView mTvFragmentVertigoTrainingVideoName;
        TextView mTvFragmentVertigoTrainingVideoStatus;
        TextView mTvFragmentVertigoTrainingVideoDownLoad;

        ViewHolder(View itemView) {
            super(itemView);
            mCbFragmentVertigoTrainingVideoChoose = (CheckBox) itemView.findViewById(R.id.cb_fragment_vertigo_training_video_choose);
            mIvFragmentVertigoTrainingVideoThumbnail = (ImageView) itemView.findViewById(R.id.iv_fragment_vertigo_training_video_thumbnail);
            mTvFragmentVertigoTrainingVideoName = (TextView) itemView.findViewById(R.id.tv_fragment_vertigo_training_video_name);
            mTvFragmentVertigoTrainingVideoStatus = (TextView) itemView.findViewById(R.id.tv_fragment_vertigo_training_video_status);
            mTvFragmentVertigoTrainingVideoDownLoad = (TextView) itemView.findViewById(R.id.tv_fragment_vertigo_training_video_download);
        }
    }
}
