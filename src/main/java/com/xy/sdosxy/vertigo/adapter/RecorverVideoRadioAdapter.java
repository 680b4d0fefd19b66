/*
 * Shows the user's downloaded videos in a RecyclerView and starts playback from them. Each row
 * binds a title, a cover image loaded by CanvasImageTask, a check mark that appears only outside
 * check mode, and a daily check-in label. A tap on the row root builds the local file path from
 * downPath, the phone number and the video name. If the file exists and the order has no refund,
 * the tap opens the player; if the file is gone, it offers a re-download. The phone number is read
 * from shared preferences on every bind and kept in a field, and the click handlers and the dialog
 * read it from there.
 */
package com.xy.sdosxy.vertigo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.utils.FileUtils;
import com.xy.sdosxy.common.utils.TimeDateUtils;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.activity.RecorverVideoActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RecorverVideoRadioAdapter extends RecyclerView.Adapter<RecorverVideoRadioAdapter.ViewHolder> {
    /**
     * Replaced or appended by notifyAdapter. It stays null under the one-argument constructor
     * until getMyLiveList creates an empty list.
     */
    private List<DownloadData> mMyLiveList;
    /** 编辑模式 */
    int mEditMode = MYLIVE_MODE_CHECK;
    private Activity context;
    private OnItemClickListener mOnItemClickListener;
    private CommonTipDialog tipDialog;
    /**
     * Base folder for videos, ending in "/sdos_xy_videos/". Each user's subfolder is the phone
     * number, added at click time.
     */
    private String downPath;

    public RecorverVideoRadioAdapter(Activity context, List<DownloadData> list) {
        this.context = context;
        this.mMyLiveList = list;
        downPath = getFileRoot(context) + "/sdos_xy_videos/";
    }

    /**
     * 获取存储文件根目录
     *
     * @return 存储文件根目录
     */
    private static String getFileRoot(Context context) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. getExternalFilesDir can still
        // return null, so both checks fall back to the app's internal files directory.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Leaves the list and downPath unset. getItemCount still works because getMyLiveList supplies
     * an empty list.
     */
    public RecorverVideoRadioAdapter(Activity context) {
        this.context = context;
    }

    /**
     * With isAdd false the caller's list object itself becomes the data. With isAdd true its items
     * are appended to the current list. Either way every row is redrawn.
     */
    public void notifyAdapter(List<DownloadData> list, boolean isAdd) {
        if (!isAdd) {
            this.mMyLiveList = list;
        } else {
            this.mMyLiveList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public List<DownloadData> getMyLiveList() {
        if (mMyLiveList == null) {
            mMyLiveList = new ArrayList<>();
        }
        return mMyLiveList;
    }
    /**
     * Order ids for which a refund was requested. A row whose getOrderid() is in this list cannot
     * be played, even when its file exists.
     */
    private ArrayList<String> mMyCancelList;
    public void setCancleOrder(ArrayList<String> orderlist) {
        mMyCancelList = orderlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_item_my_recover_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return getMyLiveList().size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadData mMyLike = mMyLiveList.get(position);
        holder.mTvTitle.setText("" + mMyLike.getVideoname());
        // Mode 0 is private mode. An empty phone string later blocks playback in the root-view
        // click handler.
        SharedPreferences sf = context.getSharedPreferences("sdosCache", 0);
        phone = sf.getString("phone", "");
        //异步加载图片
        String imageurl = Const.SERVER_RES + mMyLike.getImageurl() + ".shtml";
        new CanvasImageTask(holder.mRadioImg, imageurl).execute();
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (mMyLike.isSelect()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_checked);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }
        // getAdapterPosition is read at click time, so the listener gets the row's current
        // position even if rows moved after binding. The listener receives the whole list, not
        // just the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
            }
        });
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a file name or phone number the local path cannot be built, so the user
                // is told to download again.
                if (mMyLike == null || TextUtils.isEmpty(mMyLike.getName()) ||
                        TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "视频播放出错，建议重新下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = mMyLike.getVideoname();
                String name = mMyLike.getName();
                String contentImage = mMyLike.getImageurl();
                // For example, downPath ".../sdos_xy_videos/", phone "p" and name "a.mp4" give
                // ".../sdos_xy_videos/p/a.mp4".
                path = downPath + phone + "/" + name;
                boolean isexist = FileUtils.isVideoFileExist(path);
                if (isexist) {
                    // The refund check runs only when the file is present. A missing file goes
                    // straight to the re-download dialog.
                    if(mMyCancelList != null && mMyCancelList.size()>0 && mMyCancelList.contains(mMyLike.getOrderid())){
                        Toast.makeText(context, "用户已申请退款，相关功能和服务无法使用", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(context,
                            RecorverVideoActivity.class);
                    intent.putExtra("videoData",mMyLike);
                    intent.putExtra("playPath", path);
                    intent.putExtra("imageFile", contentImage);
                    context.startActivity(intent);
                } else {
                    showoldtip(context, mMyLike.getUrl(), phone);
                }
            }
        });

        // The label reads "not checked in today" when playflag is empty, when date is 0, or when
        // date does not fall on today. Only a non-empty flag with today's date shows the flag
        // text, with selected set to false. If the date string fails to parse, the label is not
        // changed.
        long date = mMyLiveList.get(position).getDate();
        if (TextUtils.isEmpty(mMyLiveList.get(position).getPlayflag())) {
            holder.mTvSource.setText("今日未打卡");
            holder.mTvSource.setSelected(true);
        }else{
            if (date != 0) {
                String da = TimeDateUtils.long2String(date);
                try {
                    boolean ist = TimeDateUtils.IsToday(da);
                    if (ist) {
                        holder.mTvSource.setText(mMyLiveList.get(position).getPlayflag());
                        holder.mTvSource.setSelected(false);
                    } else {
                        holder.mTvSource.setText("今日未打卡");
                        holder.mTvSource.setSelected(true);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                holder.mTvSource.setText("今日未打卡");
                holder.mTvSource.setSelected(true);
            }
        }

    }

    private String phone;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView mTvTitle, mTvSource;
        RelativeLayout mRootView;
        ImageView mCheckBox;
        LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = (ImageView) itemView.findViewById(R.id.radio_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvSource = (TextView) itemView.findViewById(R.id.tv_source);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            mCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
            item = (LinearLayout) itemView.findViewById(R.id.item);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<DownloadData> myLikeList);
    }

    /**
     * Every row is redrawn so that all check boxes appear or disappear together.
     */
    public void setEditMode(int mode) {
        this.mEditMode = mode;
        this.notifyDataSetChanged();
    }
    /**
     * Check mode. In this mode the check boxes are hidden.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private String path;
    /**
     * On "re-download", the dialog first clears the local record keyed by url from Db. It then
     * clears the OkGo download record and task keyed by url + phone, and removes the task with its
     * file when the task exists. Next it deletes the file through FileUtils in the user's folder.
     * Finally it opens VertigoVideoListActivity with isAll set to true. "Cancel" only closes the
     * dialog.
     */
    public void showoldtip(final Activity context, final String url, final String phone) {

        tipDialog = new CommonTipDialog(context, R.style.CustomDialog);
        tipDialog.setTitle("提醒");
        String ss = "该视频文件已被您的手机瘦身清理，请删除后重新下载";
        tipDialog.setMessage(ss);
        tipDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.cancel();

            }
        });
        tipDialog.setYesOnclickListener("重新下载", new CommonTipDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                tipDialog.cancel();
                // The key is the URL with the phone number appended directly, so url "u" and phone
                // "p" give "up".
                String taskKey = url + phone;
                String mVideoPath = downPath + phone + "/";
                Db.getInstance(context).deleteData(url);
                DownloadManager.getInstance().delete(taskKey);
                DownloadTask task = OkDownload.getInstance().getTask(taskKey);
                if (task != null) {
                    task.remove(true);
                }
                FileUtils.deleteFile(mVideoPath, url);
                Intent intent = new Intent();
                intent.setClass(context, VertigoVideoListActivity.class);
                intent.putExtra("isAll", true);
                context.startActivity(intent);
            }
        });
        tipDialog.show();
    }
}
