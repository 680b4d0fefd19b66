/*
 * Shows the signed-in user's purchased videos page by page, either all of them or only those not
 * yet downloaded, chosen by the "isAll" intent extra. The pull-down list's refresh and load-more
 * callbacks reset or advance the page and start query action 1. getData picks the server call, and
 * onSuccess appends the page to videoList, which the adapter shares. It then decides whether more
 * pages exist and which empty-state view to show. Tapping a row opens that video's detail screen
 * behind a storage-permission check, whose outcome is remembered under "isShowPermissionView" in
 * the "sdosCache" preferences.
 */
package com.xy.sdosxy.vertigo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okserver.OkDownload;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.utils.PermissionsUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonCheckTipDialog;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoAdapter;
import com.xy.sdosxy.vertigo.bean.VideoInfo;
import com.xy.sdosxy.vertigo.bean.VideoShowInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的视频列表
 */
public class VertigoVideoListActivity extends BaseActivity
        implements PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {

    private PullDownListView mPullDownView;
    /**
     * Read once from the launching intent in initControlUI. It is false when the extra is absent,
     * which selects the undownloaded-only list.
     */
    private boolean isAll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:
                finish();
                break;
            case R.id.activity_vertigo_purchase_video_id:
                // 去购买: back to the home, on its shop tab
                SystemUtil.finishAllButMain();
                sendBroadcast(new Intent("change.to.training").putExtra("page.fragment", 1));
                break;
        }
    }

    ListView videoListView = null;
    VertigoVideoAdapter adapter = null;
    /**
     * The adapter shares this list by reference, so rows are added or cleared here and then
     * announced with notifyDataSetChanged. It grows across pages until onRefresh clears it.
     */
    ArrayList<VideoInfo> videoList = new ArrayList<>();
    /**
     * One-based page number sent with each query. onRefresh sets it back to 1, and onLoadMore adds
     * one before querying.
     */
    private int page = 1;
    /**
     * Page size. A reply with fewer than this many items marks the last page.
     */
    private int rows = 10;

    /**
     * Chooses the server call by isAll. onSuccess casts the returned value to VideoShowInfo when
     * isAll is set and to ArrayList<VideoInfo> otherwise, so each branch must return that type.
     */
    @Override
    public Object getData(int actionId) {
        if (isAll) {
            return DataLogic.getInstance().getMyVideoList(token, page, rows);
        } else {
            return DataLogic.getInstance().getMyVideoListForUnDownload(token, page, rows);
        }
    }

    @Override
    public void onSuccess(int actionId, Object data) {
        // This screen only ever queries action 1, and other ids are ignored.
        if (actionId == 1) {
            if (isAll) {
                VideoShowInfo info = (VideoShowInfo) data;
                // Only status "1" is treated as a usable reply. Anything else hides the list and
                // shows the not-purchased tips instead.
                if ("1".equals(info.getStatus())) {
                    mPullDownView.onRefreshComplete();
                    mPullDownView.onLoadMoreComplete();
                    for (VideoInfo v : info.getContent()) {
                        // Overlays the server status with the status of this video's local
                        // training row, if there is one. When several rows match, the last one
                        // read wins, and videos with no local row keep the server's status.
                        Cursor dbCursor = DBHelper
                                .getDBHelper(this)
                                .execQuery(
                                        " select status from training where videoid = ? ",
                                        new String[]{v.getId()});
                        if (dbCursor.getCount() > 0) {
                            while (dbCursor.moveToNext()) {
                                v.setStatus("" + dbCursor.getInt(dbCursor.getColumnIndex("status")));
                            }
                        }
                        dbCursor.close();
                        videoList.add(v);
                    }
                    adapter.notifyDataSetChanged();
                    // Example with rows = 10: a page of 10 items allows another load-more, while a
                    // page of 7, or of 0, ends paging.
                    if (info.getContent().size() < rows) {
                        mPullDownView.setMore(false);
                    } else {
                        mPullDownView.setMore(true);
                    }
                    // This checks the whole accumulated list rather than this page, so an empty
                    // later page still leaves the earlier rows visible.
                    if (videoList.size() == 0) {
                        findViewById(R.id.activity_vertigo_video_list_sreach_list_id).setVisibility(View.GONE);
                        findViewById(R.id.activity_vertigo_video_list_no_text).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.activity_vertigo_video_list_no_text).setVisibility(View.GONE);
                        findViewById(R.id.activity_vertigo_video_list_sreach_list_id).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.activity_vertigo_video_list_sreach_list_id).setVisibility(View.GONE);
                    findViewById(R.id.activity_vertigo_has_not_purchase_tips_id).setVisibility(View.VISIBLE);
                }
            } else {
                // The undownloaded list arrives as a bare list with no status wrapper, so it is
                // appended without any success check or local-status lookup.
                ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) data;
                for (VideoInfo v : list) {
                    videoList.add(v);
                }
                mPullDownView.onRefreshComplete();
                mPullDownView.onLoadMoreComplete();
                adapter.notifyDataSetChanged();
                if (list.size() < rows) {
                    mPullDownView.setMore(false);
                } else {
                    mPullDownView.setMore(true);
                }
                if (videoList.size() == 0) {
                    findViewById(R.id.activity_vertigo_video_list_sreach_list_id).setVisibility(View.GONE);
                    findViewById(R.id.activity_vertigo_video_list_no_text).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.activity_vertigo_video_list_no_text).setVisibility(View.GONE);
                    findViewById(R.id.activity_vertigo_video_list_sreach_list_id).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private SharedPreferences userInfo;
    private String phone;

    @Override
    protected void initControlUI() {

        setContentView(R.layout.activity_vertigo_mine_videos_list);
        isAll = getIntent().getBooleanExtra("isAll", false);
        if (isAll) {
            ((TextView) findViewById(R.id.inner_header_title)).setText("我的视频");
        } else {
            ((TextView) findViewById(R.id.inner_header_title)).setText("未下载的视频");
        }
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.activity_vertigo_purchase_video_id).setOnClickListener(this);
        // The permission flow writes "isShowPermissionView" into this same preferences file. The
        // stored phone number keys the per-account download folder.
        userInfo = this.getSharedPreferences("sdosCache", MODE_PRIVATE);
        phone = userInfo.getString("phone", "");
        //以下是文件客户端初始化
        String path = getFileRoot(VertigoVideoListActivity.this) + "/sdos_xy_videos/" + phone + "/";
        // The folder and pool size are set on the shared OkDownload instance, so they hold for
        // downloads started after this point.
        OkDownload.getInstance().setFolder(path);
        OkDownload.getInstance().getThreadPool().setCorePoolSize(2);
        String path2 = getExternalFilesDirs(null)+"/sdos_xy_videos/"+phone+"/";
        Log.i("===d","我的视频phone"+phone);
        Log.d("LUO", "===path2: "+path2);


    }



    // 外部存储可用时使用应用私有外部目录，否则使用内部目录
    static String getFileRoot(Context context) {
        // getExternalFilesDir can still return null while storage reports mounted, so the internal
        // files directory is the fallback in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    protected void initBaseData() {
        mPullDownView = (PullDownListView) findViewById(R.id.activity_vertigo_video_list_sreach_list_id);
        mPullDownView.setRefreshListioner(this);
        videoListView = ( ListView ) findViewById( R.id.activity_vertigo_video_list_view_id );
        adapter = new VertigoVideoAdapter( this, videoList );
        videoListView.setAdapter(adapter);
        // The first query starts only after the adapter is attached to videoList, so the rows
        // appended in onSuccess have somewhere to show.
        new QueryData( 1, this ).getData();
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Row positions are treated as one past their videoList index, so index position -
                // 1 is the tapped video.
                String remarks = videoList.get(position - 1).getRemarks();

                // Videos whose remarks mention a refund ("退款") are stopped with a toast and never
                // opened.
                if (!TextUtils.isEmpty(remarks) && remarks.contains("退款")) {

                    Toast.makeText(VertigoVideoListActivity.this, "用户已申请退款，该服务等功能不再提供访问", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Re-read on every tap, because the dialog and permission callbacks below can
                // change the stored value between taps.
                isShowPermissionView = userInfo.getString("isShowPermissionView", "");
                islockread = lacksPermissions(VertigoVideoListActivity.this, permissionsREAD);
                // When storage permission is missing, the detail screen still opens if a refusal
                // ("2") was recorded. Any other stored value, including "1" from a past grant that
                // no longer holds, shows the explanation dialog instead of opening the video.
                if (islockread) {
                    if(!TextUtils.isEmpty(isShowPermissionView)&& "2".equals(isShowPermissionView)){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", videoList.get(position - 1));
                        intent.putExtras(bundle);
                        intent.setClass(VertigoVideoListActivity.this, VertigoVideoDetailListActivity.class);
                        startActivity(intent);
                    }else {
                        showPermissionTips();
                    }
                }else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", videoList.get(position - 1));
                    intent.putExtras(bundle);
                    intent.setClass(VertigoVideoListActivity.this, VertigoVideoDetailListActivity.class);
                    startActivity(intent);
                }

            }

        });
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the query empties the list at once, and the reply then
        // refills it from page 1.
        page = 1;
        videoList.clear();
        adapter.notifyDataSetChanged();
        new QueryData(1, VertigoVideoListActivity.this).getData();
    }

    @Override
    public void onLoadMore() {
        // onSuccess appends the next page's rows to videoList rather than replacing them.
        page++;
        new QueryData(1, VertigoVideoListActivity.this).getData();
    }

    /**
     * A row tap checks both read and write storage, and lacksPermissions reports true if either
     * one is denied.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //是否缺少外部存储权限
    private boolean islockread;
    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission. An empty array yields false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A permission counts as missing only when the check returns PERMISSION_DENIED.
     */
    private static boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    private String isShowPermissionView;
    /**
     * Explains why storage is needed before any system prompt appears. A row tap shows it when
     * permission is missing and no refusal has been recorded.
     */
    public  void showPermissionTips(){
        final CommonCheckTipDialog commonPermissionTipDialog = new CommonCheckTipDialog(VertigoVideoListActivity.this,
                R.style.CustomDialog);
        commonPermissionTipDialog.setTitle("权限申请说明");
        commonPermissionTipDialog.setMessage("1. 为了将下载的文件保存在您的手机里，我们需要申请存储权限，缓存APP内的视频等文件");
        // Declining stores "2" without asking the system. Later taps on a row then open the detail
        // screen directly while permission stays missing.
        commonPermissionTipDialog.setNoOnclickListener("不同意", new CommonCheckTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                commonPermissionTipDialog.dismiss();
                userInfo.edit().putString("isShowPermissionView","2").apply();
            }
        });
        commonPermissionTipDialog.setYesOnclickListener("同意", new CommonCheckTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                commonPermissionTipDialog.dismiss();

                showTips();
            }
        });
        commonPermissionTipDialog.show();
    }

    public void showTips(){
        // Requests only write storage, and the outcome is reported to permissionsResult.
        String[] PermissionString = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsUtils.getInstance().chekPermissions(VertigoVideoListActivity.this, PermissionString, permissionsResult);
    }


    /**
     * Records the outcome in the same "sdosCache" key that row taps read: "1" after a grant and
     * "2" after a refusal. After a refusal, later taps open videos without asking again.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putString("isShowPermissionView","1").apply();
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(VertigoVideoListActivity.this, "您已拒绝提供存储权限!", Toast.LENGTH_SHORT).show();
            getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putString("isShowPermissionView","2").apply();
        }
    };

}
