/*
 * Shows the vertigo section's home screen: a pager with four fragments, switched by four bottom
 * image buttons or by a broadcast, while the page-change listener swaps the button icons so the
 * current tab looks selected. On creation it registers with SystemUtil, warns when no network is
 * available, asks for storage permission and starts three QueryData requests. The activity is
 * passed to QueryData as its HttpTask.HttpTaskListener, and its getData and onSuccess branch on
 * the same position number. Position 0 posts a module selection, 1 fetches a to-do count that may
 * open a reminder dialog, and 2 fetches a video count shown as the app badge. Back must be pressed
 * twice within two seconds to leave.
 */
package com.xy.sdosxy.vertigo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.utils.BadgeUtils;
import com.xy.sdosxy.common.utils.NetworkUtils;
import com.xy.sdosxy.common.utils.PermissionsUtils;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.ScrollViewPager;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.DaibanInfo;
import com.xy.sdosxy.vertigo.activity.VertigoWillDoSelActivity;
import com.xy.sdosxy.vertigo.adapter.VertigoViewPageAdapter;
import com.xy.sdosxy.vertigo.fragment.VertigoBuyOnlineFragment;
import com.xy.sdosxy.vertigo.fragment.VertigoMainPageFragment;
import com.xy.sdosxy.vertigo.fragment.VertigoMineFragment;
import com.xy.sdosxy.vertigo.fragment.VertigoRehabilitationTrainingFragment;
import com.xy.sdosxy.vertigo.fragment.XuanyunRecorveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 眩晕主界面 各个模块的入口访问
 */

public class VertigoMainNewActivity extends FragmentActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    /**
     * Key of the int extra read from an ACTION_CHANGED_PAGE_FRAGMENT broadcast; when it is
     * missing, the value 0 is used.
     */
    private static final String PAGE_FRAGMENT = "page.fragment";
    /**
     * Values the broadcast extra may carry; changPage maps them to pager indexes 0 to 3, which
     * match the order of mFragmentList.
     */
    private static final int FRAGMENT_MAIN_PAGE = 0, FRAGMENT_BUY_ONLINE = 1, FRAGMENT_REHABILITATION_TRAIN = 2, FRAGMENT_MINE = 3;
    /**
     * Broadcast action that asks this screen to switch to the page given in the PAGE_FRAGMENT
     * extra.
     */
    private static final String ACTION_CHANGED_PAGE_FRAGMENT = "change.to.training";

    /**
     * Position number given to QueryData for the to-do count; getData and onSuccess both branch on
     * it.
     */
    private final int GETMYTAKENNUM = 1;
    /**
     * Position number for the video count used as the badge; position 0 has no constant and means
     * the module-select post.
     */
    private final int GETUNCLOCLINVIDEOS = 2;
    /**
     * Broadcast action that refreshes the badge; the receiver re-runs positions 0 and 2.
     */
    private static final String ACTION_GETUNCLOCKINVIDEO = "ACTION_GETUNCLOCKINVIDEO";
    /**
     * Broadcast action that re-runs the to-do query, which may show the reminder dialog again.
     */
    private static final String ACTION_GETMYTAKENNUM = "getMyTakenNum";
    private static final String TAG = "VertigoMainActivity";
    /**
     * Read again from LoginHelper on every getData call, so each request uses the current login.
     */
    private String token;
    private String phone;
    private ImageView mMainPageView = null;
    private ImageView mBuyOnlineView = null;
    private ImageView mRehabilitationTrainView = null;
    private ImageView mMineView = null;
    private ScrollViewPager mScrollViewPager = null;
    private VertigoViewPageAdapter mPageAdapter = null;
    //主页面碎片
    private VertigoMainPageFragment mVertigoMainPageFragment = null;
    //购药碎片
    private VertigoBuyOnlineFragment mVertigoBuyOnlineFragment = null;
    //康复训练碎片
    private VertigoRehabilitationTrainingFragment mVertigoRehabilitationTrainingFragment = null;
    //康复训练碎片段
    private XuanyunRecorveFragment mXuanyunRecorveFragment = null;
    //我的界面碎片
    private VertigoMineFragment mVertigoMineFragment = null;
    //碎片集合
    private List<Fragment> mFragmentList = null;
    //对话框
    private CommonTipDialog tipDialog;

    /**
     * Set by the first back press and cleared by mHandler 2000 ms later; while it is true, the
     * next back press closes the screen.
     */
    private boolean isExit;//退出标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_vertigo_main);
        SystemUtil.addActivity(this);//添加到容器
        SystemUtil.finishOthers();//结束其他页面
        StatusBarUtil.setTranslucent(this, 255);
        // initView must run before the receiver is registered, because a page-switch broadcast
        // calls mScrollViewPager, which is null until initView assigns it.
        initView();
        registerChangePageBroad();
        // The dialog only offers a shortcut to settings and has no cancel button; the requests
        // below are started whether or not the network is available.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
            builder.setMessage("当前未连接网络，请检查网络是否可用");
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    NetworkUtils.openSetting(VertigoMainNewActivity.this);
                }
            });
            builder.show();
        }

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The outcome arrives through permissionsResult; a refusal only shows a toast and the
        // screen keeps working.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
        // Sets the shared symptom key before the requests start, so later code reading LoginHelper
        // sees "vertigo".
        LoginHelper.KEY_SELECTED_SYMPTOM = "vertigo";
        // Three startup requests: 0 posts the module selection, 1 gets the to-do count, 2 gets the
        // badge count.
        new QueryData(0, this).getData();
        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
    }


    /**
     * One receiver handles all three actions; onDestroy unregisters it.
     */
    private void registerChangePageBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHANGED_PAGE_FRAGMENT);
        intentFilter.addAction(ACTION_GETMYTAKENNUM);
        intentFilter.addAction(ACTION_GETUNCLOCKINVIDEO); //角标更新触发动作
        registerReceiver(changePageBroadcast, intentFilter);
    }

    @Override
    public Object getData(int position) {
        token = LoginHelper.getInstance().getToken();
        if (position == GETMYTAKENNUM) {
            return DataLogic.getInstance().getMyTakenNum(token);
        } else if (position == GETUNCLOCLINVIDEOS) {
            return DataLogic.getInstance().getMyTakenCount(token);//网络请求获得角标数量
        } else if (position == 0) {
            DataLogic.getInstance().postModuleSelect(1, token);
        }
        return null;
    }

    @Override
    public void onSuccess(int position, Object data) {
        if (position == GETMYTAKENNUM) {
            String myTakenNum = (String) data;
            Log.d(TAG, "onSuccess:myTakenNum=" + myTakenNum);
            // A null, empty or "0" count means there is nothing to remind about, so no dialog
            // opens. With "3", the message becomes "您有3类待办事项，请立即处理。".
            if (myTakenNum == null || "".equals(myTakenNum) || "0".equals(myTakenNum))
                return;
            // 弹出对话框 提醒处理待办事项
            tipDialog = new CommonTipDialog(VertigoMainNewActivity.this, R.style.CustomDialog);
            tipDialog.setTitle("待办提醒");
            tipDialog.setMessage("您有" + myTakenNum.toString() + "类待办事项，请立即处理。");
            tipDialog.setNoOnclickListener("忽略", new CommonTipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    tipDialog.cancel();
                }
            });
            tipDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    // The dialog is closed before the to-do selection screen starts, so it does
                    // not stay behind when the user comes back.
                    tipDialog.cancel();
                    Intent intent = new Intent();
                    intent.setClass(VertigoMainNewActivity.this, VertigoWillDoSelActivity.class);
                    startActivity(intent);
                }
            });
            tipDialog.show();
        } else if (position == GETUNCLOCLINVIDEOS) {
            DaibanInfo daibanInfo = (DaibanInfo) data;
            // Only null and empty strings are filtered here; any other value goes to
            // Integer.parseInt, so "5" sets a badge of 5.
            if (daibanInfo.getUnClockInDizzVideoCount() == null || "".equals(daibanInfo.getUnClockInDizzVideoCount())) {
                return;
            }
            Log.d(TAG, "onSuccess: getUnClockInDizzVideoCount: " + daibanInfo.getUnClockInDizzVideoCount());
            //设置角标
            if (BadgeUtils.setCount(Integer.parseInt(daibanInfo.getUnClockInDizzVideoCount()), this)) {
                Log.d(TAG, "onSuccess: setBadge Success");
            }
        }
    }

    private void pleaseLogin() {
    }

    private BroadcastReceiver changePageBroadcast = new BroadcastReceiver() { //切换页面及角标刷新
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch compares the action string, so actions this receiver was not registered
            // for never reach it.
            Log.d(TAG, "changePageBroadcast:getAction=" + intent.getAction());
            if (intent.getAction().equals(ACTION_CHANGED_PAGE_FRAGMENT)) {
                // A missing extra gives 0, which changPage treats as the main page.
                int page = intent.getIntExtra(PAGE_FRAGMENT, 0);
                changPage(page);
            } else if (intent.getAction().equals(ACTION_GETMYTAKENNUM)) {
                new QueryData(GETMYTAKENNUM, VertigoMainNewActivity.this).getData();
            } else if (intent.getAction().equals(ACTION_GETUNCLOCKINVIDEO)) { //角标刷新
                // The badge refresh first repeats the module-select post (position 0) and then
                // fetches the new count (position 2).
                new QueryData(0, VertigoMainNewActivity.this).getData();
                new QueryData(GETUNCLOCLINVIDEOS, VertigoMainNewActivity.this).getData();
            }
        }
    };

    /**
     * Turns a broadcast value into a pager index. Values outside 0 to 3 fall back to the main
     * page, so 7 selects page 0.
     */
    private void changPage(int type) {
        switch (type) {
            case FRAGMENT_MAIN_PAGE: //主页页面
                mScrollViewPager.setCurrentItem(0);
                break;
            case FRAGMENT_BUY_ONLINE: //购药页面
                mScrollViewPager.setCurrentItem(1);
                break;
            case FRAGMENT_REHABILITATION_TRAIN: //训练页面
                mScrollViewPager.setCurrentItem(2);
                break;
            case FRAGMENT_MINE: //我的页面
                mScrollViewPager.setCurrentItem(3);
                break;
            default:
                mScrollViewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * The order in which fragments are added sets their pager index: 0 main page, 1 buy online, 2
     * XuanyunRecorveFragment, 3 mine. onClick, changPage and onPageSelected all rely on this
     * order.
     */
    private void initView() {
        //初始化控件
        mScrollViewPager = (ScrollViewPager) findViewById(R.id.activity_vertigo_main_page_view_pager_id);
        mMainPageView = (ImageView) findViewById(R.id.activity_vertigo_main_page_id);
        mBuyOnlineView = (ImageView) findViewById(R.id.activity_vertigo_buy_online_id);
        mRehabilitationTrainView = (ImageView) findViewById(R.id.activity_vertigo_rehabilitation_training_id);
        mMineView = (ImageView) findViewById(R.id.activity_vertigo_mine_page_id);
        mMainPageView.setOnClickListener(this);
        mBuyOnlineView.setOnClickListener(this);
        mRehabilitationTrainView.setOnClickListener(this);
        mMineView.setOnClickListener(this);

        //初始化Fragment数组和ViewPage adapter
        mFragmentList = new ArrayList<>();
        mVertigoMainPageFragment = new VertigoMainPageFragment();
        mVertigoBuyOnlineFragment = new VertigoBuyOnlineFragment();
        mXuanyunRecorveFragment = new XuanyunRecorveFragment();
        mVertigoMineFragment = new VertigoMineFragment();
        mFragmentList.add(mVertigoMainPageFragment);
        mFragmentList.add(mVertigoBuyOnlineFragment);
        mFragmentList.add(mXuanyunRecorveFragment);
        mFragmentList.add(mVertigoMineFragment);
        mPageAdapter = new VertigoViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        // The listener keeps the bottom icons in step with the page, whether the change comes from
        // a button or from a broadcast.
        mScrollViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mScrollViewPager.setAdapter(mPageAdapter);
        //设置滑动无效果
        mScrollViewPager.setScrollable(false);
        mScrollViewPager.setCurrentItem(0);
    }

    /**
     * 按返回键退出主页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default finish does not run and exit()
        // decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();  //退出
            return false;  //返回
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Any message resets the flag. exit() is the only code shown that posts one, with a 2000 ms
     * delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * The first press sets isExit, shows a toast and schedules the reset. A press inside the
     * window cancels all OkGo requests, finishes other activities and then this one. Presses at 0
     * s and 1.5 s exit. Presses at 0 s and 2.5 s just show the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);//延迟
        } else {
            OkGo.getInstance().cancelAll();//取消所有请求
            SystemUtil.finishAllButMain();//关闭其他页面
            // 全部关闭
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Views with other ids do nothing; each button moves the pager to its index, and the
        // listener then updates the icons.
        switch (v.getId()) {
            case R.id.activity_vertigo_main_page_id:
                mScrollViewPager.setCurrentItem(0);
                break;
            case R.id.activity_vertigo_buy_online_id:
                mScrollViewPager.setCurrentItem(1);
                break;
            case R.id.activity_vertigo_rehabilitation_training_id:
                mScrollViewPager.setCurrentItem(2);
                break;
            case R.id.activity_vertigo_mine_page_id:
                mScrollViewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Each of these four methods sets all four icons when passed true and does nothing when passed
     * false. In onPageSelected, the single true call decides the result and the false calls have
     * no effect.
     */
    private void mainPageSelect(boolean isSelected) {
        if (isSelected) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_select);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void buyOnlineSelect(boolean isSelected) {
        if (isSelected) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_select);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void rehabilitationTrainSelect(boolean isSelected) {
        if (isSelected) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_select);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_unselect);
        }
    }

    private void mineSelect(boolean isSelected) {
        if (isSelected) {
            mMainPageView.setImageResource(R.mipmap.icon_activity_vertigo_main_page_unselect);
            mBuyOnlineView.setImageResource(R.mipmap.icon_activity_vertigo_buy_online_unselect);
            mRehabilitationTrainView.setImageResource(R.mipmap.icon_activity_vertigo_rehabilitation_training_unselect);
            mMineView.setImageResource(R.mipmap.icon_activity_vertigo_mine_select);
        }
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after unregistering, so a second pass through this code cannot
        // unregister the receiver twice.
        super.onDestroy();
        if (changePageBroadcast != null) {
            unregisterReceiver(changePageBroadcast);
            changePageBroadcast = null;
        }
        // A dialog still showing when the activity is destroyed is cancelled, so its window is not
        // left attached to a dead activity.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 3 leave the icons as they were.
            switch (position) {
                case 3:
                    mainPageSelect(false);
                    buyOnlineSelect(false);
                    rehabilitationTrainSelect(false);
                    mineSelect(true);
                    break;
                case 2:
                    mainPageSelect(false);
                    buyOnlineSelect(false);
                    rehabilitationTrainSelect(true);
                    mineSelect(false);
                    break;
                case 1:
                    mainPageSelect(false);
                    buyOnlineSelect(true);
                    rehabilitationTrainSelect(false);
                    mineSelect(false);
                    break;
                case 0:
                    mainPageSelect(true);
                    buyOnlineSelect(false);
                    rehabilitationTrainSelect(false);
                    mineSelect(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /*** 动态权限和回调  */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        // A grant needs no action; only a refusal is reported to the user.
        @Override
        public void passPermissons() {
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(VertigoMainNewActivity.this, "您已拒绝提供存储权限!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsUtils, which was given permissionsResult in onCreate and
        // reports the grant or refusal through it.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
}
