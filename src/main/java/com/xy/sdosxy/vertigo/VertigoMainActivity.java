/*
 * Hosts the vertigo module's four-page tab screen and runs its start-up checks. onCreate builds
 * the pager and radio tabs, registers a receiver, may launch a tips screen, warns when offline,
 * and fires three QueryData requests. Each request carries an integer tag (0, GETMYTAKENNUM or
 * GETUNCLOCLINVIDEOS); getData switches on that tag to choose the work, and onSuccess switches on
 * it to handle the result. Results either pop a to-do reminder held in tipDialog, which the two
 * dialog listener classes close, or set an app badge count. The sdosCache key isShowTipsView is
 * written by the tips-screen result and the storage-permission callbacks, and read at start-up to
 * decide whether the tips screen shows again.
 */
package com.xy.sdosxy.vertigo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.MainTipsActivity;
import com.xy.sdosxy.common.utils.BadgeUtils;
import com.xy.sdosxy.common.utils.NetworkUtils;
import com.xy.sdosxy.common.utils.PermissionsUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.ScrollViewPager;
import com.xy.sdosxy.common.view.dialog.CommonCheckTipDialog;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DaibanInfo;
import com.xy.sdosxy.vertigo.activity.VertigoBuyDeviceFragment;
import com.xy.sdosxy.vertigo.adapter.VertigoViewPageAdapter;
import com.xy.sdosxy.vertigo.fragment.VertigoMainPageFragment;
import com.xy.sdosxy.vertigo.fragment.VertigoMineFragment;
import com.xy.sdosxy.vertigo.fragment.VertigoRehabilitationTrainingFragment;
import com.xy.sdosxy.vertigo.fragment.XuanyunRecorveFragment;

import java.util.ArrayList;
import java.util.List;

public class VertigoMainActivity extends FragmentActivity implements View.OnClickListener, HttpTask.HttpTaskListener {
    private static final String TAG = "VertigoMainActivity";
    /**
     * Tags 1 and 2 sit beside the bare tag 0 used for the module-select post, so all three must
     * stay distinct for getData and onSuccess to route correctly.
     */
    private final int GETMYTAKENNUM = 1; //今日已干次数总计
    private final int GETUNCLOCLINVIDEOS = 2; //问诊结果待办事宜
    private ImageView mMainPageView = null;
    private ImageView mBuyOnlineView = null;
    private ImageView mRehabilitationTrainView = null;
    private ImageView mMineView = null;
    private ScrollViewPager mScrollViewPager = null;
    private VertigoViewPageAdapter mPageAdapter = null;
    private VertigoMainPageFragment mVertigoMainPageFragment = null;
    private VertigoBuyDeviceFragment mVertigoBuyOnlineFragment = null;
    private VertigoRehabilitationTrainingFragment mVertigoRehabilitationTrainingFragment = null;
    private XuanyunRecorveFragment mXuanyunRecorveFragment = null;
    private VertigoMineFragment mVertigoMineFragment = null;
    private List<Fragment> mFragmentList = null;
    /**
     * Pager indexes; they must match the order in which initView adds fragments to mFragmentList.
     */
    private static final int FRAGMENT_MAIN_PAGE = 0;
    private static final int FRAGMENT_BUY_ONLINE = 1;
    private static final int FRAGMENT_REHABILITATION_TRAIN = 2;
    private static final int FRAGMENT_MINE = 3;
    /**
     * Set by the first back press and cleared by mHandler 2000 ms later; a second press while it
     * is true exits.
     */
    private boolean isExit;
    /**
     * Package-visible so TipDialogNoListener and TipDialogYesListener can cancel it; each positive
     * GETMYTAKENNUM result replaces it with a new dialog.
     */
    CommonTipDialog tipDialog;
    //myTakenNum 值领取
    private static final String ACTION_GETMYTAKENNUM = "getMyTakenNum";
    // 值领取
    private static final String ACTION_GETUNCLOCKINVIDEO = "ACTION_GETUNCLOCKINVIDEO";

    private String phone;
    private String token;

    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";
    private static final String PAGE_FRAGMENT = "page.fragment";

    private RadioGroup rg_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdos_main_new);
        // The activity registers itself with SystemUtil before asking it to finish the others.
        SystemUtil.addActivity(this);
        SystemUtil.finishOthers();
        StatusBarUtil.setTranslucent(this, 255);
        initView();
        registerChangePageBroad();
        // An empty isShowTipsView means no earlier tips or permission outcome was stored, so the
        // tips screen opens with request code 1, which onActivityResult checks.
        SharedPreferences mPrefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String isShowTipsView = mPrefs.getString("isShowTipsView", "");
        if (TextUtils.isEmpty(isShowTipsView)) {
            startActivityForResult(new Intent(VertigoMainActivity.this, MainTipsActivity.class), 1);
        } else {
            //存储权限被拒绝
            if (isShowTipsView.equals("2")) {
            }
        }

        // The offline warning is independent of the tips screen and can appear on top of it; its
        // button closes the dialog and hands off to NetworkUtils.openSetting.
        boolean netWorkAvailable = NetworkUtils.isNetWorkAvailable(this);
        if (!netWorkAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("当前未连接网络，请检查网络是否可用");
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    NetworkUtils.openSetting(VertigoMainActivity.this);
                }
            });

            builder.show();
        }

        // The static symptom key is set before the requests below, so it is already in place while
        // they run.
        LoginHelper.KEY_SELECTED_SYMPTOM = "vertigo";
        // Tag 0 posts module selection 1, tag GETMYTAKENNUM may show the to-do reminder, and tag
        // GETUNCLOCLINVIDEOS updates the badge.
        new QueryData(0, this).getData();
        new QueryData(GETMYTAKENNUM, this).getData();
        new QueryData(GETUNCLOCLINVIDEOS, this).getData();
    }

    /**
     * The receiver stays registered for the activity's whole life and is removed in onDestroy.
     */
    private void registerChangePageBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGED_PAGE_FRAGMENT);
        intentFilter.addAction(ACTION_GETMYTAKENNUM);
        intentFilter.addAction(ACTION_GETUNCLOCKINVIDEO);
        registerReceiver(changePageBroadcast, intentFilter);
    }

    private BroadcastReceiver changePageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "changePageBroadcast:getAction=" + intent.getAction());
            if (intent.getAction().equals(ACTION_CHANGED_PAGE_FRAGMENT)) {
                // An absent extra falls back to the main page. After switching, the radio button
                // at the pager's current index is checked, which assumes the group's nth child is
                // the tab for page n.
                changPage(intent.getIntExtra(PAGE_FRAGMENT, FRAGMENT_MAIN_PAGE));
                rg_main.check(rg_main.getChildAt(mScrollViewPager.getCurrentItem()).getId());
            } else if (intent.getAction().equals(ACTION_GETMYTAKENNUM)) {

            } else if (intent.getAction().equals(ACTION_GETUNCLOCKINVIDEO)) {
                // This refresh reruns the module post and the badge count but not GETMYTAKENNUM,
                // so the reminder dialog is not shown again.
                new QueryData(0, VertigoMainActivity.this).getData();
                new QueryData(GETUNCLOCLINVIDEOS, VertigoMainActivity.this).getData();
            }
        }
    };

    @Override
    public Object getData(int tag) {
        token = LoginHelper.getInstance().getToken();
        if (tag == GETMYTAKENNUM) {
            return DataLogic.getInstance().getMyTakenNum(token);
        } else if (tag == GETUNCLOCLINVIDEOS){
            return  DataLogic.getInstance().getMyTakenCount(token);
        } else if (tag == 0) {
            DataLogic.getInstance().postModuleSelect(1, token);
        }
        return null;
    }

    @Override
    public void onSuccess(int tag, Object obj) {
        // Results for tag 0 and any other tag fall through both branches and are ignored.
        String myTakenNum = "";
        if (tag == GETMYTAKENNUM) {
            String result = (String) obj;
            Log.d(TAG, "onSuccess:myTakenNum=" + result);
            // The to-do reminder: "确定" opens the to-do list, "忽略" closes it.
            if (result != null && !"".equals(result) && !"0".equals(result)) {
                tipDialog = new CommonTipDialog(this, R.style.CustomDialog);
                tipDialog.setTitle("待办提醒");
                tipDialog.setMessage("您有" + result + "类待办事项，请立即处理。");
                tipDialog.setNoOnclickListener("忽略", new TipDialogNoListener(this));
                tipDialog.setYesOnclickListener("确定", new TipDialogYesListener(this));
                tipDialog.show();
            }
        } else if(tag == GETUNCLOCLINVIDEOS){
            // The unclocked video count arrives as a string; it must parse as an int, because
            // Integer.parseInt throws NumberFormatException otherwise. For example, "5" sets the
            // badge to 5.
            DaibanInfo daibanInfo = (DaibanInfo) obj;
            if(daibanInfo.getUnClockInDizzVideoCount()!=null&&!"".equals(daibanInfo.getUnClockInDizzVideoCount())){
                Log.d(TAG, "onSuccess: getUnClockInDizzVideoCount: " + daibanInfo.getUnClockInDizzVideoCount());
                if(BadgeUtils.setCount(Integer.parseInt(daibanInfo.getUnClockInDizzVideoCount()),this)){
                    Log.d(TAG, "onSuccess: setBadge Success");
                }
            }

        }

    }

    /**
     * Any position outside 0 to 3 falls to the default branch and shows the main page; for
     * example, 7 selects item 0.
     */
    private void changPage(int position) {
        switch (position) {
            default:
                mScrollViewPager.setCurrentItem(FRAGMENT_MAIN_PAGE);
                break;
            case FRAGMENT_MAIN_PAGE:
                mScrollViewPager.setCurrentItem(FRAGMENT_MAIN_PAGE);
                break;
            case FRAGMENT_BUY_ONLINE:
                mScrollViewPager.setCurrentItem(FRAGMENT_BUY_ONLINE);
                break;
            case FRAGMENT_REHABILITATION_TRAIN:
                mScrollViewPager.setCurrentItem(FRAGMENT_REHABILITATION_TRAIN);
                break;
            case FRAGMENT_MINE:
                mScrollViewPager.setCurrentItem(FRAGMENT_MINE);
                break;
        }
    }

    private void initView() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        mScrollViewPager = (ScrollViewPager) findViewById(R.id.activity_vertigo_main_page_view_pager_id);
        // The add order fixes each page's index: index 2, FRAGMENT_REHABILITATION_TRAIN, shows
        // mXuanyunRecorveFragment rather than a training fragment.
        mFragmentList = new ArrayList<>();
        mVertigoMainPageFragment = new VertigoMainPageFragment();
        mVertigoBuyOnlineFragment = new VertigoBuyDeviceFragment();
        mXuanyunRecorveFragment = new XuanyunRecorveFragment();
        mVertigoMineFragment = new VertigoMineFragment();

        mFragmentList.add(mVertigoMainPageFragment);
        mFragmentList.add(mVertigoBuyOnlineFragment);
        mFragmentList.add(mXuanyunRecorveFragment);
        mFragmentList.add(mVertigoMineFragment);

        mPageAdapter = new VertigoViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        // The page listener is attached before the adapter is set, so it is in place for the
        // initial selection.
        mScrollViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mScrollViewPager.setAdapter(mPageAdapter);
        mScrollViewPager.setScrollable(false);

        // initListener runs last because its check(rb_home) call moves the pager, which needs the
        // adapter to be set already.
        initListener();
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to exit(); returning false stops the default handling,
        // which would finish the activity on a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // Message 0 arrives after 2000 ms and clears isExit, so the second press must fall
            // inside that window. Pressing at 0 ms and 1500 ms exits; pressing at 0 ms and 2500 ms
            // only shows the toast again.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Pending OkGo requests are cancelled before the activities close.
            OkGo.getInstance().cancelAll();
            SystemUtil.finishAllButMain();
            finish();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    public void onClick(View v) {
        // Maps four view ids directly to pager indexes; ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.activity_vertigo_main_page_id:
                mScrollViewPager.setCurrentItem(FRAGMENT_MAIN_PAGE);
                break;
            case R.id.activity_vertigo_buy_online_id:
                mScrollViewPager.setCurrentItem(FRAGMENT_BUY_ONLINE);
                break;
            case R.id.activity_vertigo_rehabilitation_training_id:
                mScrollViewPager.setCurrentItem(FRAGMENT_REHABILITATION_TRAIN);
                break;
            case R.id.activity_vertigo_mine_page_id:
                mScrollViewPager.setCurrentItem(FRAGMENT_MINE);
                break;
        }
    }

    /**
     * Each of these four helpers puts the select icon on its own tab and the unselect icon on the
     * other three, so exactly one tab looks active. Passing false changes nothing.
     */
    private void mainPageSelect(boolean isSelect) {
        if (isSelect) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_select);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void buyOnlineSelect(boolean isSelect) {
        if (isSelect) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_select);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void rehabilitationTrainSelect(boolean isSelect) {
        if (isSelect) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_select);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void mineSelect(boolean isSelect) {
        if (isSelect) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_select);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so a repeated call does not unregister again,
        // which would throw IllegalArgumentException.
        if (changePageBroadcast != null) {
            unregisterReceiver(changePageBroadcast);
            changePageBroadcast = null;
        }
        // A dialog still showing when the activity is destroyed is cancelled, so its window is not
        // left attached to a dead activity.
        if ((tipDialog != null) && (tipDialog.isShowing())) {
            tipDialog.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to PermissionsUtils, which reports back through
        // permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @SuppressWarnings("unused")
    private void pleaseLogin() {
    }

    private void initListener() {
        // The listener is set before check(rb_home), so that initial check fires it and opens page
        // 0. rb_video maps to index 2 and rb_more to index 3.
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        mScrollViewPager.setCurrentItem(FRAGMENT_MAIN_PAGE);
                        break;

                    case R.id.rb_invest:
                        mScrollViewPager.setCurrentItem(FRAGMENT_BUY_ONLINE);
                        break;

                    case R.id.rb_more:
                        mScrollViewPager.setCurrentItem(FRAGMENT_MINE);
                        break;

                    case R.id.rb_video:
                        mScrollViewPager.setCurrentItem(FRAGMENT_REHABILITATION_TRAIN);
                        break;
                }
            }
        });
        rg_main.check(R.id.rb_home);
    }

    /**
     * Both outcomes write isShowTipsView, "1" on grant and "2" on refusal, so the tips screen is
     * not launched again on the next start.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            SharedPreferences mPrefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = mPrefs.edit();
            localEditor.putString("isShowTipsView", "1").apply();
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(VertigoMainActivity.this, "您已拒绝提供存储权限!", Toast.LENGTH_SHORT).show();
            SharedPreferences mPrefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor localEditor = mPrefs.edit();
            localEditor.putString("isShowTipsView", "2").apply();
        }
    };

    public void showTips() {
        // Only external storage write permission is requested; the outcome arrives in
        // permissionsResult.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the tips screen. Result 2 closes this activity, result 3 stores "1" so the
        // tips stop, and any other result stores nothing, so the tips reopen on the next start.
        if (1 == requestCode) {
            if (2 == resultCode) {
                finish();
            } else if (3 == resultCode) {
                SharedPreferences mPrefs = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                SharedPreferences.Editor localEditor = mPrefs.edit();
                localEditor.putString("isShowTipsView", "1").apply();
            }
        }
    }

    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermissions(Context mContexts, String[] mPermission) {
        // Returns true as soon as one permission is denied; an empty array returns false.
        for (String permission : mPermission) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private static boolean lacksPermission(Context mContexts, String mPermission) {
        // Compares directly against PERMISSION_DENIED, so a permission counts as lacking only when
        // checkSelfPermission reports denied.
        return ContextCompat.checkSelfPermission(mContexts, mPermission) == PackageManager.PERMISSION_DENIED;

    }

    /**
     * 显示权限说明对话框
     */
    public void showPermissionTips() {
        final SharedPreferences mPrefs = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String isShowPermissionView = mPrefs.getString("isShowPermissionView", "");
        // Any stored value suppresses the dialog. Only the disagree button writes the key, so
        // after agreeing the dialog can appear again on a later call.
        if (!TextUtils.isEmpty(isShowPermissionView)) {
            return;
        }
        final CommonCheckTipDialog commonPermissionTipDialog = new CommonCheckTipDialog(this, R.style.CustomDialog);
        commonPermissionTipDialog.setTitle("权限申请说明");
        commonPermissionTipDialog.setMessage("1. 为了用户更流畅的访问APP内容，我们需要申请存储权限，缓存APP内的音频图片等文件");
        commonPermissionTipDialog.setNoOnclickListener("不同意", new CommonCheckTipDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                commonPermissionTipDialog.dismiss();
                SharedPreferences.Editor localEditor = mPrefs.edit();
                localEditor.putString("isShowPermissionView", "1").apply();
            }
        });
        commonPermissionTipDialog.setYesOnclickListener("同意", new CommonCheckTipDialog.onYesOnclickListener() {

            @Override
            public void onYesOnclick() {
                commonPermissionTipDialog.dismiss();
                // Agreeing closes this explanation first and then starts the real
                // storage-permission request.
                showTips();
            }
        });
        commonPermissionTipDialog.show();
    }
}
