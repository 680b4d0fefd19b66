/*
 * Shows OkDownload tasks in a RecyclerView, either the unfinished ones or the finished ones, and
 * lets each row pause, resume or delete its task. updateData rebuilds the task list from the
 * download manager's records, after unRegister has detached the row listeners from the previous
 * tasks. Each bind registers a listener under a tag built from the task's tag and puts the same
 * tag on the row view. Progress callbacks therefore redraw the row only while it still shows that
 * task. The tags are collected in listenerTags so that unRegister can later remove them from every
 * task.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.xy.sdosxy.R;
import com.xy.sdosxy.vertigo.bean.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：正在下载的视频任务（进度、暂停/继续、删除）
 */
public class DownloadVideoAdapter extends RecyclerView.Adapter<DownloadVideoAdapter.ViewHolder> {

    /**
     * Values passed to updateData; any value other than TYPE_ING loads the finished tasks.
     */
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;

    private Context context;
    /**
     * Tasks rebuilt by OkDownload.restore from stored progress records. The list is replaced whole
     * on each updateData and shrunk in place by a row's remove button.
     */
    private List<DownloadTask> values = new ArrayList<>();
    /**
     * Every tag registered in onBindViewHolder, repeated when a row is bound again; unRegister
     * tries each of these tags on each task.
     */
    private List<String> listenerTags = new ArrayList<>();

    public DownloadVideoAdapter(Context context) {
        this.context = context;
    }

    /** TYPE_ING：未完成的任务；TYPE_FINISH：已完成的任务 */
    public void updateData(int type) {
        // Listeners must be detached from the old tasks before values is reassigned, because after
        // that the old task list can no longer be reached from here.
        unRegister();
        List<Progress> records = type == TYPE_ING ? DownloadManager.getInstance().getDownloading()
                : DownloadManager.getInstance().getFinished();
        values = OkDownload.restore(records);
        notifyDataSetChanged();
    }

    /**
     * Tries every collected tag on every task in values, so each tag comes off the task it was
     * registered on without tracking which task that was; 3 tasks and 3 tags make 9 unRegister
     * calls.
     */
    public void unRegister() {
        for (DownloadTask task : values) {
            for (String tag : listenerTags) {
                task.unRegister(tag);
            }
        }
        listenerTags.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vhome_download_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadTask task = values.get(position);
        // The row tag comes from the task tag, so a task tagged abc gives row_abc; the same string
        // names the listener and is stored on the item view.
        final String tag = "row_" + task.progress.tag;
        // A recycled view bound to another task gets a new tag, so callbacks from the earlier
        // task's listener fail the equality checks below and leave the row alone.
        holder.itemView.setTag(tag);
        listenerTags.add(tag);
        task.register(new DownloadListener(tag) {
            @Override
            public void onStart(Progress progress) {
                if (tag.equals(holder.itemView.getTag())) holder.refresh(progress);
            }

            @Override
            public void onProgress(Progress progress) {
                if (tag.equals(holder.itemView.getTag())) holder.refresh(progress);
            }

            @Override
            public void onError(Progress progress) {
                if (tag.equals(holder.itemView.getTag())) holder.refresh(progress);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (tag.equals(holder.itemView.getTag())) holder.refresh(progress);
            }

            @Override
            public void onRemove(Progress progress) {
            }
        });
        // extra1 holds the VideoModel attached to the download; when it is absent, the row shows
        // the file name instead.
        VideoModel model = (VideoModel) task.progress.extra1;
        holder.name.setText(model != null ? model.videoName : task.progress.fileName);
        holder.refresh(task.progress);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waiting and loading count as running, so the button pauses them; every other
                // status starts the task. Finished tasks cannot reach this branch because refresh
                // disables the button for them.
                int status = task.progress.status;
                if (status == Progress.WAITING || status == Progress.LOADING) {
                    task.pause();
                } else {
                    task.start();
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the task through OkDownload, then drops it from values and redraws every
                // row, since the positions after it shift by one.
                task.remove(true);
                values.remove(task);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView progress;
        Button action;
        Button remove;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_vhome_download_name);
            progress = (TextView) itemView.findViewById(R.id.tv_vhome_download_progress);
            action = (Button) itemView.findViewById(R.id.btn_vhome_download_action);
            remove = (Button) itemView.findViewById(R.id.btn_vhome_download_remove);
        }

        /**
         * Turns the task status into a label, a whole percentage and the state of the action
         * button.
         */
        void refresh(Progress p) {
            String state;
            switch (p.status) {
                case Progress.WAITING:
                    state = "等待中";
                    break;
                case Progress.LOADING:
                    state = "下载中";
                    break;
                case Progress.PAUSE:
                    state = "已暂停";
                    break;
                case Progress.ERROR:
                    state = "下载出错";
                    break;
                case Progress.FINISH:
                    state = "下载完成";
                    break;
                // Any status not listed above is shown as not started.
                default:
                    state = "未开始";
                    break;
            }
            // The cast truncates, so a fraction of 0.456 shows as 45%, not 46%.
            progress.setText(state + " " + (int) (p.fraction * 100) + "%");
            boolean running = p.status == Progress.WAITING || p.status == Progress.LOADING;
            // The button pauses while the task is waiting or loading, shows finished and is
            // disabled once it is done, and offers resume in every other state.
            action.setText(running ? "暂停" : (p.status == Progress.FINISH ? "已完成" : "继续"));
            action.setEnabled(p.status != Progress.FINISH);
        }
    }
}
