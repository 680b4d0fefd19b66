/*
 * Main screen of the tinnitus section: a bottom bar of five menu items swaps the fragment in
 * R.id.main. A draggable floating button, shown on the first tab and hidden on the others, opens
 * an in-app web page for online customer service. On API 23 or higher, storage and camera
 * permissions are requested until the hasPermissions flag is stored in sdosCache. Two queries then
 * run: flag 1 fetches a pending count that may raise a reminder dialog, and flag 2 fetches user
 * info that sets BaseActivity.isHy. onResume can switch tabs on request through the static
 * BaseActivity.frtype, and back must be pressed twice within two seconds to leave.
 */
package com.xy.sdosxy.tinnitus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.DragView;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.fragment.SdosBuyFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMainFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMusicFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosMyInfoFragment;
import com.xy.sdosxy.tinnitus.fragment.SdosOnlineFragment;
import com.xy.sdosxy.tinnitus.myinfo.SdosWillDoSelActivity;

import java.util.ArrayList;
import java.util.List;

public class TinnitusMainActivity extends FragmentActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    DragView dragView;
    AlertDialog dialog;

    /**
     * 待办提醒框
     */
    private CommonTipDialog tipDialog;

    /**
     * Set by the first back press; a second press while it is still true closes the app screens.
     */
    boolean isExit;
    /**
     * Any message clears isExit; exit() posts one 2000 ms after the first press, which closes the
     * two-press window.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    /**
     * Number of the selected tab, 1 to 5. It starts at 0 because onCreate shows the first tab
     * without setting it, and onResume checks it for 4 to rebuild the music tab.
     */
    private int index;

    private static final int REQUEST_CODE = 0;

    private static final String[] RUNTIME_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Set only when onCreate actually sends a permission request, so the result handler knows to
     * load the main fragment and start the two queries held back in onCreate.
     */
    private boolean mReload;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission exits the whole app. An empty grantResults array (an interrupted
        // request) passes the loop, but the flag is not stored for it.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    SystemUtil.exitApplication();
                    return;
                }
            }

            // Without mReload, nothing beyond the denial check is done for the result.
            if (mReload) {
                SharedPreferences sharedPreferences = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
                if (grantResults.length > 0) {
                    sharedPreferences.edit().putBoolean("hasPermissions", true).apply();
                }

                getSupportFragmentManager().beginTransaction().remove(new SdosMainFragment());
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, unlike commit.
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commitAllowingStateLoss();

                // The two queries held back in onCreate start here once every requested permission
                // is granted.
                new QueryData(1, this).getData();
                new QueryData(2, this).getData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sdos_main);
        SystemUtil.addActivity(TinnitusMainActivity.this);
        SystemUtil.finishOthers();
        // The first tab is shown at once, before any permission outcome; the permission result
        // handler replaces it again after a grant.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();

        findViewById(R.id.menu1).setOnClickListener(this);
        findViewById(R.id.menu2).setOnClickListener(this);
        findViewById(R.id.menu3).setOnClickListener(this);

        findViewById(R.id.menu4).setOnClickListener(this);
        findViewById(R.id.menu5).setOnClickListener(this);

        dragView=(DragView) findViewById(R.id.dragview);
        dragView.setBoundary(0, 0, 0, 80);//设置屏幕边距，根据自己的APP情况设置
        dragView.setOrientation(3);
        dragView.setOnDragViewClickListener(new DragView.onDragViewClickListener() {
            @Override
            public void onClick() {
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(),ShowWebUrlActivity.class);
                intent.putExtra("title","在线客服");
                intent.putExtra("url","https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");

                startActivity(intent);
            }
        });
        dragView.setVisibility(View.VISIBLE);//设置是否显示。默认显示
        dragView.bringToFront();//添加到最前端

        SharedPreferences sharedPreferences = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", Activity.MODE_PRIVATE);
        boolean hasPermissions = sharedPreferences.getBoolean("hasPermissions", false);
        // Below API 23, permissions are granted at install time, so the queries start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions) {
                new QueryData(1, this).getData();
                new QueryData(2, this).getData();
            } else {
                List<String> needRequestPermissionList = new ArrayList<String>();
                for (String permission : RUNTIME_PERMISSIONS) {
                    // Only permissions not yet granted are requested; for example, if storage is
                    // granted but the camera is not, the request asks for CAMERA alone.
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermissionList.add(permission);
                    }
                }

                if (needRequestPermissionList.size() > 0) {
                    String[] requestPermissions = needRequestPermissionList.toArray(new String[0]);
                    requestPermissions(requestPermissions, REQUEST_CODE);
                    // mReload is set after the request is sent; the result callback comes later,
                    // so it sees true.
                    mReload = true;
                } else {
                    // When nothing is missing, the flag is stored now, so later launches skip the
                    // check entirely.
                    sharedPreferences.edit().putBoolean("hasPermissions", true).apply();
                    new QueryData(1, this).getData();
                    new QueryData(2, this).getData();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
            new QueryData(1, this).getData();
            new QueryData(2, this).getData();
        }
    }

    @Override
    public void onClick(View v) {
        // Every icon is reset to its inactive image first, then the tapped item alone gets its
        // active image.
        clearBackGround();
        switch (v.getId()) {
            case R.id.menu1:
                dragView.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(v.getId())).setImageResource(R.drawable.shouye2);
                // A new fragment instance replaces the current one on every tap, even when the
                // same tab is tapped again.
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
                index=1;

                break;
            case R.id.menu2:
                // The floating service button is hidden on every tab except the first.
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(v.getId())).setImageResource(R.drawable.zd2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosOnlineFragment()).commit();
                index=2;
                break;
            case R.id.menu3:
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(v.getId())).setImageResource(R.drawable.buy2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosBuyFragment()).commit();
                index=3;
                break;

            case R.id.menu4:
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(v.getId())).setImageResource(R.drawable.xl2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMusicFragment()).commit();
                index=4;
                break;
            case R.id.menu5:
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(v.getId())).setImageResource(R.drawable.mine2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMyInfoFragment()).commit();
                index=5;
                break;
        }
    }

    private void clearBackGround(){
        ((ImageView)findViewById(R.id.menu1)).setImageResource(R.drawable.shouye1);
        ((ImageView)findViewById(R.id.menu2)).setImageResource(R.drawable.zd1);
        ((ImageView)findViewById(R.id.menu3)).setImageResource(R.drawable.buy1);
        ((ImageView)findViewById(R.id.menu4)).setImageResource(R.drawable.xl1);
        ((ImageView)findViewById(R.id.menu5)).setImageResource(R.drawable.mine1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // frtype is a one-shot request to show a given tab: it is applied here and then cleared,
        // so the next resume falls through to the else branch.
        if(BaseActivity.frtype!=null){
            clearBackGround();
            if("1".equals(BaseActivity.frtype)){
                dragView.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.menu1)).setImageResource(R.drawable.shouye2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
                index=1;
            }else if("2".equals(BaseActivity.frtype)){
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.menu2)).setImageResource(R.drawable.zd2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosOnlineFragment()).commit();
                index=2;
            }else if("3".equals(BaseActivity.frtype)){
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.menu3)).setImageResource(R.drawable.buy2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosBuyFragment()).commit();
                index=3;
            }
            else if("5".equals(BaseActivity.frtype)){
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.menu5)).setImageResource(R.drawable.mine2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMyInfoFragment()).commit();
                index=5;
            }

            BaseActivity.frtype=null;
        }else{

            // While the music tab is current, each resume rebuilds it with a fresh
            // SdosMusicFragment.
            if (index==4){
                dragView.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.menu4)).setImageResource(R.drawable.xl2);
                getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMusicFragment()).commit();
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to exit() and super is not called for it, so the default back handling
        // does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Example: a press at 0 s shows the toast and schedules the reset for 2 s. A second press at
     * 1.5 s finds isExit true and finishes. A press at 3 s finds it cleared and starts over.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemUtil.finishAllButMain();
            finish();
        }
    }

    @Override
    public Object getData(int flag) {
        // The token is read on each call, so a login saved after onCreate is used by later
        // queries.
        SharedPreferences sharedPreferences = getSharedPreferences("sdosCache", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        // Flag 1 calls getMyTakenNum, whose string result onSuccess shows as the number of pending
        // items; any other flag fetches the user info.
        if (flag == 1) {
            return DataLogic.getInstance().getMyTakenNum(token);
        } else {
            return DataLogic.getInstance().getUserInfo(token);
        }
    }

    @Override
    public void onSuccess(int flag, Object o) {
        // All errors are swallowed. A null UserBean, for example, throws on getOverdue and leaves
        // BaseActivity.isHy unchanged.
        try {
            if(flag==2){
                UserBean detail=(UserBean)o;

                // isHy becomes true only when the overdue field equals "1"; any other value, null
                // included, sets it to false.
                BaseActivity.isHy="1".equals(detail.getOverdue());
            }else if (flag == 1) {
                String detail = (String)o;
                // No dialog appears when the count is null, empty or "0". Example: "3" shows a
                // message with 3 categories of pending items, and the confirm button opens
                // SdosWillDoSelActivity.
                if (detail != null && !"".equals(detail) && !"0".equals(detail)) {
                    tipDialog = new CommonTipDialog(TinnitusMainActivity.this, R.style.CustomDialog);
                    tipDialog.setTitle("待办提醒");
                    tipDialog.setMessage("您有" + detail.toString() + "类待办事项，请立即处理。");
                    tipDialog.setNoOnclickListener("忽略", new CommonTipDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            tipDialog.cancel();
                        }
                    });
                    tipDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
                        @Override
                        public void onYesOnclick() {
                            tipDialog.cancel();
                            Intent intent = new Intent();
                            intent.setClass(TinnitusMainActivity.this, SdosWillDoSelActivity.class);
                            startActivity(intent);
                        }
                    });
                    tipDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled so it is not left attached to the window of the finished
        // activity.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.cancel();
        }
    }
}
