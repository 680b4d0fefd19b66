/*
 * Shows the vertigo training videos in two lists, one still downloading and one finished, and lets
 * the user select and delete the local video files. Whenever the fragment resumes, is shown again,
 * or gets the refresh broadcast, initData rebuilds both lists and adapters and starts a QueryData
 * task with this fragment as listener. Its getData asks DataLogic for the video list, and
 * onSuccess sorts each entry by the progress stored in the local training table, inserting a row
 * for any video not yet in it. Edit mode lives in the tag of the edit TextView and is mirrored
 * into both adapters. Deletion removes cached files on a background thread, resets their table
 * rows and then reloads the lists on the UI thread.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.adapter.VertigoTrainingVideoAdapter;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoInfo;
import com.xy.sdosxy.vertigo.bean.VertigoTrainingVideoListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 眩晕康复训练Fragment
 */

public class VertigoRehabilitationTrainingFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener {

    /**
     * rootView is inflated once and kept for the life of the fragment instance, so onCreateView
     * can hand the same view back after the view is destroyed and recreated.
     */
    private View rootView, view;

    //第一次请求网络数据
    private boolean firstRequestData = true;

    // 点击编辑时出现的布局
    private RelativeLayout mRlFragmentVertigoTrainingVideoTips;
    // 编辑
    private TextView mTvFragmentVertigoTrainingVideoEdit;
    /**
     * These two values are stored as the tag of the edit TextView, and onClick compares the tag
     * rather than the displayed text to decide whether to enter or leave edit mode.
     */
    private static final String KEY_TAG_EDIT = "edit";
    private static final String KEY_TAG_CANCEL = "cancel";
    private CheckBox mCbFragmentVertigoTrainingVideoChooseAll;

    // 删除
    private TextView mTvFragmentVertigoTrainingVideoDelete;

    // 正在下载
    private LinearLayout mLlDownloading;
    // 下载正在加载的初始状态显示的数据
    private TextView noDataDownloading;
    /**
     * Both lists and both adapters are replaced by new objects on every initData call, so no
     * reference to them should be kept across a reload.
     */
    private RecyclerView mRvDownloading;
    private List<VertigoTrainingVideoInfo> downloadingList; //正在下载的集合
    private VertigoTrainingVideoAdapter downloadingAdapter;

    // 已下载
    private LinearLayout mLlDownloadFinish;
    private RecyclerView mRvDownFinished;
    // 下载完成初始状态显示的数据
    private TextView noDataDownloaded;
    private List<VertigoTrainingVideoInfo> downloadedList;//已下载的集合
    private VertigoTrainingVideoAdapter downloadedAdapter;

    /**
     * Actions handled by MyBroadCastReceiver: the first reloads both lists and the second shows
     * the progress dialog, which onSuccess hides again.
     */
    public static final String INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST = "intent.action.refresh.training.video.list";
    public static final String INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING = "intent.action.refresh.training.show.loading";
    /**
     * Created and registered at most once per fragment instance, because onViewCreated only
     * registers it while this field is still null.
     */
    private MyBroadCastReceiver receiver;

    //选择删除时，删除的提示框
    private CommonTipDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When the cached rootView is still attached to a former container, it is detached first,
     * because Android throws if a view that already has a parent is added to another one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            // Inflated with a null parent, so the container's layout parameters are not applied to
            // the root of the layout.
            rootView = inflater.inflate(R.layout.fragment_vertigo_rehabilitation_train, null);
        }
        return rootView;
    }

    /**
     * A fragment shown again through a hide/show transaction gets no onResume call, so the lists
     * are reloaded here when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * initView runs on every view creation, including when a reused rootView comes back, so
     * listeners and view references are bound again each time.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != view) {
            initView(view);
        }

        // 动态注册广播来刷新课程视频列表
        if (null == receiver) {
            receiver = new MyBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST);
            filter.addAction(INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING);
            // Registered once per fragment instance. It is unregistered in onDestroy, and the null checks
            // there cover a fragment whose view was never created.
            mContext.registerReceiver(receiver, filter);
        }
    }

    //注销广播
    @Override
    public void onDestroy() {
        // Both checks are needed because mContext is inherited from BaseFragment and the receiver
        // only exists once onViewCreated has run.
        if (null != mContext && null != receiver) mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Looks up every view that later methods use, so it must run before initData, hideChoose or
     * onSuccess touch any of these fields.
     */
    private void initView(View view) {
        // toolbar
        TextView headTitle = (TextView) view.findViewById(R.id.inner_header_title);
        headTitle.setText(getString(R.string.string_fragment_vertigo_rehabilitation_training));
        view.findViewById(R.id.inner_header_back).setVisibility(View.INVISIBLE);

        // 正在下载
        mLlDownloading = (LinearLayout) view.findViewById(R.id.fragment_vertigo_rehabilitation_training_ll_downloading_id);
        mRvDownloading = (RecyclerView) view.findViewById(R.id.fragment_vertigo_rehabilitation_training_rv_downloading_id);
        // 下载完成
        mRvDownFinished = (RecyclerView) view.findViewById(R.id.fragment_vertigo_rehabilitation_training_rv_download_finish_id);
        mLlDownloadFinish = (LinearLayout) view.findViewById(R.id.fragment_vertigo_rehabilitation_training_ll_download_finish_id);

        // 禁用列表的嵌套滑动
        mRvDownloading.setNestedScrollingEnabled(false);
        mRvDownFinished.setNestedScrollingEnabled(false);

        mTvFragmentVertigoTrainingVideoEdit = (TextView) view.findViewById(R.id.tv_fragment_vertigo_training_video_edit);
        mCbFragmentVertigoTrainingVideoChooseAll = (CheckBox) view.findViewById(R.id.cb_fragment_vertigo_training_video_choose_all);
        mTvFragmentVertigoTrainingVideoDelete = (TextView) view.findViewById(R.id.tv_fragment_vertigo_training_video_delete);
        mRlFragmentVertigoTrainingVideoTips = (RelativeLayout) view.findViewById(R.id.rl_fragment_vertigo_training_video_tips);

        // 没有数据时显示的TextView
        noDataDownloading = (TextView) view.findViewById(R.id.tv_fragment_vertigo_rehabilitation_training_no_data_downloading);
        noDataDownloaded = (TextView) view.findViewById(R.id.tv_fragment_vertigo_rehabilitation_training_no_data);

        // Starting with the edit tag means the first tap on this TextView enters edit mode.
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_EDIT);
        mTvFragmentVertigoTrainingVideoEdit.setOnClickListener(this);
        mTvFragmentVertigoTrainingVideoDelete.setOnClickListener(this);

        // Select-all is forwarded to both adapters; the null checks cover a toggle made before
        // initData has created them.
        mCbFragmentVertigoTrainingVideoChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (null != downloadedAdapter) downloadedAdapter.checkAll();
                    if (null != downloadingAdapter) downloadingAdapter.checkAll();
                } else {
                    if (null != downloadedAdapter) downloadedAdapter.unCheckedAll();
                    if (null != downloadingAdapter) downloadingAdapter.unCheckedAll();
                }
            }
        });
    }


    /**
     * Leaves edit mode before the adapters are replaced, so any selection made in the old adapters
     * is dropped along with them.
     */
    private void initData() {
        hideChoose();

        downloadedList = new ArrayList<>();
        downloadingList = new ArrayList<>();

        // The new adapters are not attached here; onSuccess calls setAdapter, so until the result
        // arrives the RecyclerViews keep showing the previous adapters.
        mRvDownloading.setLayoutManager(new LinearLayoutManager(mContext));
        downloadingAdapter = new VertigoTrainingVideoAdapter(mContext, downloadingList);

        mRvDownFinished.setLayoutManager(new LinearLayoutManager(mContext));
        downloadedAdapter = new VertigoTrainingVideoAdapter(mContext, downloadedList);

        // Task id 1 is only passed along; getData returns the same request whatever the id is.
        QueryData query = new QueryData(1, this);
        query.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onHiddenChanged, this means the list is fetched again every time the
        // fragment returns to the foreground.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_vertigo_training_video_edit://编辑删除
                // Tag values other than the two keys, and a null tag, leave the mode unchanged.
                if (null != mTvFragmentVertigoTrainingVideoEdit.getTag()) {
                    if (KEY_TAG_EDIT.equals(mTvFragmentVertigoTrainingVideoEdit.getTag())) {
                        showChoose();
                    } else if (KEY_TAG_CANCEL.equals(mTvFragmentVertigoTrainingVideoEdit.getTag())) {
                        hideChoose();
                    }
                }
                break;
            case R.id.tv_fragment_vertigo_training_video_delete://删除视频
                // Deletion needs at least one selected video across the two adapters; if both
                // selections are null or empty, only a toast is shown and no dialog opens.
                if ((null == downloadedAdapter) && (null == downloadingAdapter)) return;
                if (((null == downloadedAdapter) || (null == downloadedAdapter.getChooseSet()) || (0 == downloadedAdapter.getChooseSet().size())) && ((null == downloadingAdapter) || (null == downloadingAdapter.getChooseSet()) || (0 == downloadingAdapter.getChooseSet().size()))) {
                    SystemUtil.showToast(getString(R.string.string_vertigo_training_video_choose_none));
                    return;
                }
                showDeleteDialog();
                break;
        }
    }

    //点击编辑状态时,显示选择删除框
    private void showChoose() {
        // Switches the tag to cancel, so the next tap on the same TextView calls hideChoose.
        mTvFragmentVertigoTrainingVideoEdit.setText(R.string.string_vertigo_training_video_cancel);
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_CANCEL);
        mRlFragmentVertigoTrainingVideoTips.setVisibility(View.VISIBLE);

        if (null != downloadedAdapter) downloadedAdapter.showChoose();
        if (null != downloadingAdapter) downloadingAdapter.showChoose();
    }

    //隐藏选择删除框
    private void hideChoose() {
        mTvFragmentVertigoTrainingVideoEdit.setText(R.string.string_vertigo_training_video_edit);
        mTvFragmentVertigoTrainingVideoEdit.setTag(KEY_TAG_EDIT);
        mRlFragmentVertigoTrainingVideoTips.setVisibility(View.GONE);
        // Clearing the checkbox also fires its listener when it was checked, which calls
        // unCheckedAll on both adapters in addition to hideChoose below.
        mCbFragmentVertigoTrainingVideoChooseAll.setChecked(false);

        if (null != downloadedAdapter) downloadedAdapter.hideChoose();
        if (null != downloadingAdapter) downloadingAdapter.hideChoose();
    }


    @Override
    public Object getData(int taskId) {
        // Runs the request with the logged-in user's token and the fixed arguments 1 and 1000.
        String token = LoginHelper.getInstance().getToken();
        return DataLogic.getInstance().getTrainingVideoList(token, 1, 1000);
    }

    @Override
    public void onSuccess(int taskId, Object result) {

        // The lists are cleared first so that a repeated result does not add the same videos
        // twice.
        if (null != downloadingList) downloadingList.clear();
        if (null != downloadedList) downloadedList.clear();

        if (null != result) {
            // The result is cast without a check, so getData must keep returning a list of
            // VertigoTrainingVideoListBean.
            List<VertigoTrainingVideoListBean> videoList = (List<VertigoTrainingVideoListBean>) result;
            for (VertigoTrainingVideoListBean videoBean : videoList) {
                if ((videoBean == null) || (videoBean.getVideo() == null)) {
                    continue;
                }
                VertigoTrainingVideoInfo info = videoBean.getVideo();
                if (info == null) continue;

                // The wrapper's last played date and id are copied onto the inner video object,
                // because only that object goes into the adapters.
                info.setLastPlayedDate(videoBean.getLastPlayedDate());
                info.setMyVideoId(videoBean.getId());

                DBHelper dbhelper = DBHelper.getDBHelper(mContext);
                Cursor cursor = null;
                try {
                    // The table row is keyed by the video's file name, which saveVideo and
                    // deleteVideos use as videoid as well.
                    cursor = dbhelper.execQuery(" select * from training where videoid = ? ", new String[]{info.getFile()});
                } catch (Exception e) {
                    // If the query throws, the training table is created and the cursor stays
                    // null, so this video falls into the else branch below and is inserted as a
                    // new row.
                    dbhelper.execSQL("create table training(videoid text primary key," +
                            "videoname text,thumbnail text,status integer,flag integer," +
                            "createtime text,downtime text,process integer)");
                    e.printStackTrace();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        info.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        // A stored process of 100 puts the video in the finished list; any other
                        // value, for example 40, puts it in the downloading list.
                        if (100 == cursor.getInt(cursor.getColumnIndex("process"))) {
                            this.downloadedList.add(info);
                        } else {
                            // firstRequestData is only true during the first result handled by
                            // this fragment instance, and the reset changes only the in-memory
                            // object, not the table row.
                            if (firstRequestData) {
                                //第一次请求网络数据时,重置所有的状态为初始状态
                                info.setFlag(0);
                                info.setStatus(0);
                            }
                            this.downloadingList.add(info);
                        }
                    }

                } else {
                    // A video with no row yet is inserted with status 0 and flag 0 and shown as
                    // downloading; saveVideo does not write process.
                    saveVideo(videoBean, info);
                    info.setFlag(0);
                    info.setStatus(0);
                    this.downloadingList.add(info);
                }
                // Closed per video, since a new cursor is opened on every loop iteration.
                if (cursor != null) cursor.close();
            }
        }
        // The adapters created by the latest initData are attached only here, after their lists
        // have been filled.
        mRvDownloading.setAdapter(downloadingAdapter);
        downloadingAdapter.notifyDataSetChanged();

        mRvDownFinished.setAdapter(downloadedAdapter);
        downloadedAdapter.notifyDataSetChanged();

        //如果没有正在下载的数据，显示空布局
        if (downloadingList.size() == 0) {
            // Each empty-state text depends only on the size of its own list.
            noDataDownloading.setVisibility(View.VISIBLE);
        } else {
            noDataDownloading.setVisibility(View.GONE);
        }

        //如果没有下载完成的数据，显示空布局
        if (downloadedList.size() == 0) {
            noDataDownloaded.setVisibility(View.VISIBLE);
        } else {
            noDataDownloaded.setVisibility(View.GONE);
        }

        // Hides the dialog that the show-loading broadcast may have opened.
        hideProgressDialog();

        // From here on, later results keep the flag and status values read from the table for
        // unfinished videos.
        firstRequestData = false;
    }

    /**
     * Writes the first row for a video with status and flag set to 0 and the wrapper's create
     * date; downtime and process are left out.
     */
    private void saveVideo(VertigoTrainingVideoListBean videoBean, VertigoTrainingVideoInfo info) {
        DBHelper dbhelper = DBHelper.getDBHelper(getActivity());
        ContentValues cv = new ContentValues();
        cv.put("videoid", info.getFile());
        cv.put("videoname", info.getName());
        cv.put("thumbnail", info.getThumbnail());
        cv.put("status", 0);
        cv.put("flag", 0);
        cv.put("createtime", videoBean.getCreateDate());
        dbhelper.insert("training", cv);
    }

    private void refreshTrainingVideoList() {
        initData();
    }

    /**
     * Runs on the main thread, so it can reload the lists or show the dialog directly.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (INTENT_ACTION_REFRESH_TRAINING_VIDEO_LIST.equals(intent.getAction())) {
                    refreshTrainingVideoList();
                } else if (INTENT_ACTION_REFRESH_TRAINING_SHOW_LOADING.equals(intent.getAction())) {
                    showProgressDialog();
                }
            }
        }
    }

    /**
     * 显示删除提示框
     */
    private void showDeleteDialog() {

        //判断所选视频中是否有不能删除的
        Set<VertigoTrainingVideoInfo> chooseSetdown = downloadedAdapter.getChooseSet();//已下载集合
        // The two selections are merged into one set, so a video is checked once even if both
        // adapters return it.
        Set<VertigoTrainingVideoInfo> chooseSetdowning = downloadingAdapter.getChooseSet();//正在下载的集合
        Set<VertigoTrainingVideoInfo> daozhongset = new HashSet<>();//整合已下载的集合和正在下载集合的值

        if (chooseSetdown != null) {
            daozhongset.addAll(chooseSetdown);
        }

        if (chooseSetdowning != null) {
            daozhongset.addAll(chooseSetdowning);
        }

        for (VertigoTrainingVideoInfo info : daozhongset) {
            // A single selected video with status 1 stops the deletion; for example, three
            // selected videos with one of them at status 1 give a toast and no dialog.
            if (info.getStatus() == 1) {
                SystemUtil.showToast(getString(R.string.string_vertigo_training_video_delete_ing_can_not_delete));
                return;//只要有1条状态为1,就不能删除
            }
        }

        // The dialog and its listeners are built once and reused, so the message and button texts
        // are fixed at the first delete.
        if (deleteDialog == null) {
            deleteDialog = new CommonTipDialog(mContext,R.style.CustomDialog);
            //显示提示的内容
            deleteDialog.setMessage(getString(R.string.string_vertigo_training_video_delete_tip));
            //放弃删除
            deleteDialog.setNoOnclickListener(getString(R.string.string_vertigo_training_video_cancel), new CommonTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    deleteDialog.cancel();
                }
            });
            //点击删除按钮时删除的状态
            deleteDialog.setYesOnclickListener(getString(R.string.string_vertigo_training_video_delete), new CommonTipDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    // deleteVideos reads the adapters' selections when its thread runs, not when
                    // this dialog was opened.
                    deleteVideos();
                    deleteDialog.cancel();//提示框消失
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Shows a toast, then does the file and table work on a new thread and posts the reload back
     * to the UI thread.
     */
    private void deleteVideos() {
        SystemUtil.showToast(getString(R.string.string_vertigo_training_video_delete_ing));
        new Thread() {
            @Override
            public void run() {
                try {
                    Set<VertigoTrainingVideoInfo> chooseSetdown = downloadedAdapter.getChooseSet();
                    Set<VertigoTrainingVideoInfo> chooseSetdowning = downloadingAdapter.getChooseSet();
                    Set<VertigoTrainingVideoInfo> daozhongset = new HashSet<>();

                    if (chooseSetdown != null) {
                        daozhongset.addAll(chooseSetdown);
                    }
                    if (chooseSetdowning != null) {
                        daozhongset.addAll(chooseSetdowning);
                    }

                    // 更改数据库
                    for (VertigoTrainingVideoInfo info : daozhongset) {

                        if(info == null)
                            continue;

                        // Each cache file path is Const.TRAININGVIDEOCACHE followed by the video's
                        // file name, matching the videoid stored in the table.
                        File file = new File(Const.TRAININGVIDEOCACHE + info.getFile());
                        if (file.exists()) {
                            // The row is reset only when the file existed and was deleted;
                            // otherwise the table keeps its old status and process.
                            if (file.delete()) {
                                DBHelper dbHelper = DBHelper.getDBHelper(SystemUtil.getAppApplication());
                                ContentValues con = new ContentValues();
                                con.put("status", 0);
                                con.put("process", 0);
                                // With process back at 0, the next onSuccess puts this video in
                                // the downloading list instead of the finished one.
                                dbHelper.update("training", con, " videoid = ? ", new String[]{info.getFile()});
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the loop threw an exception, so the lists are always reloaded;
                // the reload also leaves edit mode through hideChoose.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTrainingVideoList();
                        SystemUtil.showToast(getString(R.string.string_vertigo_training_video_delete_ed));
                    }
                });
            }
        }.start();
    }
}
