/*
 * Shows the logged-in user's finished video downloads as a list, and in edit mode lets the user
 * select entries and delete them from the local database, the download manager, the download queue
 * and disk. Each time the fragment resumes or is unhidden, initAdapterrData reads the login state
 * from the "sdosCache" preferences. It then copies finished downloads belonging to the stored
 * phone into Db if they are not there yet, and reloads the list from Db. The fields index,
 * isSelectAll and editorStatus hold the selection state shared by the click handlers, and clearAll
 * resets them. onViewCreated must build the adapter (initData) before initListener and onResume
 * use it. As an HttpTask listener it also collects order ids whose remarks contain a fixed keyword
 * and passes them to the adapter.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.utils.FileUtils;
import com.xy.sdosxy.common.view.DividerItemDecoration;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.downloader.db.Db;
import com.xy.sdosxy.vertigo.activity.DownLoadVideoTaskActivity;
import com.xy.sdosxy.vertigo.activity.VertigoVideoListActivity;
import com.xy.sdosxy.vertigo.adapter.RecorverVideoRadioAdapter;
import com.xy.sdosxy.vertigo.bean.VideoInfo;
import com.xy.sdosxy.vertigo.bean.VideoModel;
import com.xy.sdosxy.vertigo.bean.VideoShowInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XuanyunRecorveFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener, RecorverVideoRadioAdapter.OnItemClickListener {
    /**
     * Values of mEditMode; updataEditMode flips between them and passes the result to the adapter.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    LinearLayout mLlMycollectionBottomDialog;
    private RecyclerView mRecyclerview;
    private RecorverVideoRadioAdapter mRadioAdapter = null;
    private View rootView;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvGo;
    private LinearLayout ll_mine_video_tip;
    private LinearLayout ll_my_task;
    /**
     * Starts in check mode, so the bottom bar and item selection stay off until the right title
     * button is tapped.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;

    TextView mTvSelectNum;//选中数量
    Button mBtnDelete;
    TextView mSelectAll;
    private boolean isSelectAll = false;//是否全选
    /**
     * Item taps only change selection while this is true; updataEditMode sets it.
     */
    private boolean editorStatus = false;//是否处于编辑状态
    private LinearLayoutManager mLinearLayoutManager;
    private String token;
    private String phone;
    private boolean islogin;
    /**
     * Order ids gathered by onSuccess and handed to the adapter through setCancleOrder.
     */
    private ArrayList<String> morderlist = new ArrayList<>();
    private CommonTipDialog tipDialog;
    /**
     * Number of selected items; onItemClickListener, selectAllMain, clearAll and the delete dialog
     * keep it in step with the items' select flags.
     */
    private int index = 0;
    /**
     * Starts as the adapter's backing list, then initAdapterrData replaces it with the Db result
     * and passes that to the adapter through notifyAdapter.
     */
    private List<DownloadData> dlist = new ArrayList<>();
    /**
     * Set in onViewCreated; each user's files sit in a subfolder named after the phone, as the
     * delete dialog builds it.
     */
    private String downPath;
    private int page = 1, pageSize = 10;

    public XuanyunRecorveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused; it must first be detached from its old parent, because a view
        // with a parent cannot be added to another container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_xuan_yun_recorver, null);
        }
        return rootView;
    }

    /**
     * a, 有外部存储请使用Context.getExternalFilesDir()方法
     * b, 无外部存储请使用Context.getFilesDir()方法
     *
     * @param context
     * @return
     */
    private static String getFileRoot(Context context) {
        // Falls back to internal storage when external storage is not mounted or
        // getExternalFilesDir returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, an app files root of /data/x/files gives /data/x/files/sdos_xy_videos/.
        downPath = getFileRoot(getActivity()) + "/sdos_xy_videos/";
        ll_my_task = view.findViewById(R.id.ll_my_task);
        tvTitle = view.findViewById(R.id.tv_common_title);
        tvRight = view.findViewById(R.id.tv_common_right);
        mRecyclerview = view.findViewById(R.id.rv_video);

        mTvSelectNum = view.findViewById(R.id.tv_select_num);
        mBtnDelete = view.findViewById(R.id.btn_delete);
        mSelectAll = view.findViewById(R.id.select_all);
        tvGo = view.findViewById(R.id.tv_go);
        ll_mine_video_tip = view.findViewById(R.id.ll_mine_video_tip);
        mLlMycollectionBottomDialog = view.findViewById(R.id.ll_mycollection_bottom_dialog);
        tvTitle.setText("前庭练习场");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");
        // initData must run first, because initListener registers the item listener on the adapter
        // it creates.
        initData();
        initListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so downloads finished elsewhere appear when the user
        // returns.
        initAdapterrData();
    }

    @Override
    public void onItemClickListener(int position, List<DownloadData> orderinfoList1) {
        // Taps outside edit mode change nothing here.
        if (editorStatus) {
            DownloadData bean = orderinfoList1.get(position);
            if (!bean.isSelect()) {
                index++;
                bean.setSelect(true);
                // Example: with 3 items and 2 already selected, selecting the third makes index 3,
                // equal to the size, so the label switches to cancel-all.
                if (index == orderinfoList1.size()) {
                    isSelectAll = true;
                    mSelectAll.setText("取消全选");
                }
            } else {
                // Any deselection means not every item is selected, so the select-all flag is
                // always cleared.
                bean.setSelect(false);
                index--;
                isSelectAll = false;
                mSelectAll.setText("全选");
            }

            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
            mRadioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化Adapter
     */
    private void initData() {
        mRadioAdapter = new RecorverVideoRadioAdapter(getActivity(), dlist);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_main_bg_height_1));
        // Adds the divider only when no adapter is set yet, so a reused view whose RecyclerView
        // already has an adapter does not stack a second divider.
        if (mRecyclerview.getAdapter() == null) {
            mRecyclerview.addItemDecoration(divider);
        }
        mRecyclerview.setAdapter(mRadioAdapter);
    }

    private void initAdapterrData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        phone = sharedPreferences.getString("phone", "");
        islogin = sharedPreferences.getBoolean("islogin", false);
        // Emptied first, so a logged-out user ends with an empty list and sees the tip view.
        dlist.clear();
        if (islogin) {
            List<Progress> finishedlist = DownloadManager.getInstance().getFinished();
            if (finishedlist != null && finishedlist.size() > 0 ) {
                for (int i = 0; i < finishedlist.size(); i++) {
                    // Casts extra1 of every finished record to VideoModel.
                    VideoModel videoModel = (VideoModel) finishedlist.get(i).extra1;
                    Log.i("===v", "" + videoModel.fileName);
                    // Only finished downloads whose userid matches the stored phone are copied
                    // into Db.
                    if (phone.equals(videoModel.userid))
                        saveFinishVideo(videoModel);
                }

            }
            // Db is read after the copy loop, so the list includes entries added just above.
            dlist = Db.getInstance(getActivity()).getAllDataBuyUserId(phone);

        }
        if (dlist != null && dlist.size() > 0) {
            mRecyclerview.setVisibility(View.VISIBLE);
            mRadioAdapter.notifyAdapter(dlist, false);
            ll_mine_video_tip.setVisibility(View.GONE);
        } else {
            ll_mine_video_tip.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
        }
        // A reload always drops any earlier selection and resets the counter and buttons.
        clearAll();

    }

    /**
     * Maps a finished VideoModel to a DownloadData row; videoid is turned into a string and
     * productName is stored as the order id.
     */
    public void saveFinishVideo(VideoModel v) {
        DownloadData downloadData = new DownloadData();
        downloadData.setVideoname(v.videoName);
        downloadData.setVideoid(v.videoid+"");
        downloadData.setImageurl(v.iconUrl);
        downloadData.setUrl(v.url);
        downloadData.setName(v.fileName);
        downloadData.setOrderid(v.productName);
        downloadData.setUserid(v.userid);
        // Rows are keyed by url: when one already exists it is only logged, so repeated reloads
        // insert no duplicates.
        DownloadData data = Db.getInstance(getActivity()).getData(v.url);
        if (data != null) {
            Log.i("===v", data.getUrl() + ">>" + data.getUserid());
        } else {
            Db.getInstance(getActivity()).insertData(downloadData);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so the list is reloaded here when
        // the fragment becomes visible.
        if (!hidden) {
            initAdapterrData();
        }
    }

    private void setBtnBackground(int selectNum) {
        // Zero selected disables the delete button and greys it; any other count enables it with
        // white text.
        if (selectNum == 0) {
            mBtnDelete.setBackgroundResource(R.drawable.button_noclickable_shape);
            mBtnDelete.setEnabled(false);
            mBtnDelete.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_b7b8bd));
        } else {
            mBtnDelete.setBackgroundResource(R.drawable.button_shape);
            mBtnDelete.setEnabled(true);
            mBtnDelete.setTextColor(Color.WHITE);
        }
    }

    private void initListener() {
        ll_my_task.setOnClickListener(this);
        mRadioAdapter.setOnItemClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_delete://删除

                deleteVideo();
                break;
            case R.id.tv_common_right:
                updataEditMode();
                break;
            case R.id.tv_go://跳视频列表
                intent = new Intent();
                intent.putExtra("isAll", true);
                // Users who are not logged in are sent to LoginActivity instead of the video list.
                intent.setClass(getActivity(), islogin ? VertigoVideoListActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.select_all://全选
                selectAllMain();
                break;
            case R.id.ll_my_task://跳任务列表
                intent = new Intent();
                intent.setClass(getActivity(), islogin ? DownLoadVideoTaskActivity.class : LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑状态的全选事件
     */
    private void selectAllMain() {
        // Acts as a toggle: a second tap after select-all unselects every item and sets index back
        // to 0.
        if (isSelectAll) {
            if (mRadioAdapter == null) {
                return;
            }
            int size = mRadioAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                DownloadData bean = mRadioAdapter.getMyLiveList().get(i);
                bean.setSelect(false);
            }
            index = 0;
            mBtnDelete.setEnabled(false);
            mSelectAll.setText("全选");
            isSelectAll = false;
        } else {
            if (mRadioAdapter == null) {
                return;
            }
            int size = mRadioAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                DownloadData bean = mRadioAdapter.getMyLiveList().get(i);
                bean.setSelect(true);
            }
            // Selecting all sets index to the list size, matching the equality test in
            // onItemClickListener.
            index = mRadioAdapter.getMyLiveList().size();
            mBtnDelete.setEnabled(true);
            mSelectAll.setText("取消全选");
            isSelectAll = true;
        }
        mRadioAdapter.notifyDataSetChanged();
        setBtnBackground(index);
        mTvSelectNum.setText(String.valueOf(index));

    }

    private void deleteVideo() {
        // With nothing selected no dialog is shown; the button is only kept disabled.
        if (index == 0) {
            mBtnDelete.setEnabled(false);
        } else {
            showDelDialog();

        }
    }

    private void updataEditMode() {
        // Flips between the two modes on each tap of the right title button.
        mEditMode = (mEditMode == MYLIVE_MODE_CHECK) ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            tvRight.setText("取消");
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            editorStatus = true;
        } else {
            tvRight.setText("编辑");
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
            // Leaving edit mode unselects every item and resets the count, the select-all text and
            // the delete button.
            clearAll();
        }
        // Tells the adapter which mode to draw in.
        mRadioAdapter.setEditMode(mEditMode);
    }

    /**
     * 重置选择状态的显示
     */
    private void clearAll() {
        // Clears the select flag on every entry, not only the counter, so the list and the count
        // stay in step.
        index = 0;
        int size = mRadioAdapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            mRadioAdapter.getMyLiveList().get(i).setSelect(false);
        }
        mRadioAdapter.notifyDataSetChanged();
        mTvSelectNum.setText(String.valueOf(0));
        isSelectAll = false;
        mSelectAll.setText("全选");
        setBtnBackground(0);

    }

    public void showDelDialog() {
        tipDialog = new CommonTipDialog(getActivity(), R.style.CustomDialog);
        // The message names the count when more than one item is chosen, for example "这3个条目" for
        // index 3.
        if (index == 1) {
            tipDialog.setMessage("删除后不可恢复，是否删除该条目？");
        } else {
            tipDialog.setMessage("删除后不可恢复，是否删除这" + index + "个条目？");
        }
        tipDialog.setTitle("提醒");
        tipDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                tipDialog.dismiss();
                int size = mRadioAdapter.getMyLiveList().size();
                // Walks from the end so that removing an entry does not shift the entries still to
                // be visited.
                for (int i = size; i > 0; i--) {
                    DownloadData data = mRadioAdapter.getMyLiveList().get(i - 1);
                    if (data.isSelect()) {
                        // The same url+phone key is used for DownloadManager and OkDownload, so it
                        // must match the key the download was created with.
                        String k = data.getUrl() + phone;
                        String downloadDir = downPath + phone + "/";
                        Db.getInstance(getActivity()).deleteData(data.getUrl());
                        DownloadManager.getInstance().delete(k);
                        DownloadTask task = OkDownload.getInstance().getTask(k);
                        if (task != null) {
                            // Passing true to remove also asks the task to delete its file,
                            // besides the explicit FileUtils call below.
                            task.remove(true);
                        }
                        FileUtils.deleteFile(downloadDir, data.getName());
                        mRadioAdapter.getMyLiveList().remove(data);
                        index--;
                    }
                }
                // Reset to 0 after the loop, whatever count the decrements left.
                index = 0;
                mTvSelectNum.setText(String.valueOf(0));
                setBtnBackground(index);
                // The bottom bar is hidden once the list is empty, while mEditMode stays in edit
                // mode.
                if (mRadioAdapter.getMyLiveList().size() == 0) {
                    mLlMycollectionBottomDialog.setVisibility(View.GONE);
                }
                mRadioAdapter.notifyDataSetChanged();
            }
        });
        tipDialog.show();
    }

    /**
     * 获取网络端视频列表
     */
    @Override
    public Object getData(int id) {
        // Request id 1 fetches the first page of ten videos with the stored token; other ids
        // return null.
        switch (id) {
            case 1:
                return DataLogic.getInstance().getMyVideoList(token, 1, 10);
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object successObject) {
        switch (id) {
            case 1:
                VideoShowInfo result = (VideoShowInfo) successObject;
                // The status is compared as text, so it matches whether the numeric value is 1 or
                // the string "1".
                if ("1".equals("" + result.getStatus())) {
                    List<VideoInfo> list = result.getContent();
                    for (int i = 0; i < list.size(); i++) {
                        String remarks = list.get(i).getRemarks() + "";
                        String orderids = list.get(i).getId();
                        if (!TextUtils.isEmpty(remarks)) {
                            if (remarks.contains("退款")) {
                                morderlist.add(orderids);
                            }
                        }
                        // Called on each loop pass with the whole list collected so far.
                        mRadioAdapter.setCancleOrder(morderlist);
                    }
                }
                break;
        }
    }
}
