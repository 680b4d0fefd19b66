/*
 * Hosts the app's five-tab home screen: a bottom bar of five image buttons swaps a fragment into
 * the main container, and a draggable floating button opens a support chat page in a web activity.
 * On Android M and later it checks storage and camera permissions at startup. The initial data
 * load runs only after they are granted, or after an earlier grant was recorded in the sdosCache
 * preferences. The load is two QueryData requests that are given this activity as listener:
 * getData supplies each request by type, and onSuccess handles its result. onResume lets other
 * screens pick the tab through the static BaseActivity.frtype, and the back key goes through a
 * two-press exit.
 */
package com.xy.sdosxy.tinnitus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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

/**
 * 主要的新页面<p>
 * 
 */
public class TinnitusMainNewActivity extends FragmentActivity implements View.OnClickListener,HttpTask.HttpTaskListener {

	/**
	 * Number of the tab last shown, 1 to 5 in bottom-bar order; it stays 0 until a tab is picked
	 * by a click or by onResume, which reads it only to rebuild the music tab (4).
	 */
	private int index;

	AlertDialog dialog;

	/**
	 * True during the two-second window after a first back press; exit() finishes only if a second
	 * press arrives while it is still set.
	 */
	boolean isExit;




	/**
	 * Clears isExit when the delayed message posted by exit() arrives, which closes the window for
	 * a second back press.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	
	/**
	 * Permissions checked at startup; only the ones not yet granted are requested.
	 */
	private static final String[] RUNTIME_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};
	
	/**
	 * Request code matched in onRequestPermissionsResult; results carrying any other code are
	 * ignored.
	 */
	private static final int REQUEST_CODE = 0;
	
	/**
	 * Set only when onCreate actually issues a permission request, so the result callback knows it
	 * must run the data load that the request postponed.
	 */
	private boolean mReload;
	
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
			// A single denial quits the whole app, so the load below runs only when every
			// requested permission was granted.
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					SystemUtil.exitApplication();
					return;
				}
			}
			if (mReload) {
				// Written only here, after every requested permission was granted; an interrupted
				// request (empty results) grants nothing. Later launches then skip the check and
				// load data directly.
				if (grantResults.length > 0) {
					SystemUtil.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putBoolean("hasPermissions",true).apply();
				}
				getSupportFragmentManager().beginTransaction().remove(new SdosMainFragment());
				// Rebuilds the home tab after the grant; commitAllowingStateLoss lets the commit
				// go through even if the activity state was already saved while the system dialog
				// was up.
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commitAllowingStateLoss();
				// The same two requests onCreate issues when no prompt is needed: the pending-task
				// count (1) and user info (2).
				new QueryData(1,this).getData();
				new QueryData(2,this).getData();
			}
        } 
    }
    

	/**
	 * 悬浮框
	 */
	DragView dragView;
	/**
	 * Builds the screen with the home fragment, wires the tabs and the floating button, then
	 * decides whether the initial data load runs now or waits for the permission result.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0){
		 super.onCreate(arg0);
		 setContentView(R.layout.sdos_main_new);
		SystemUtil.addActivity(this);
		SystemUtil.finishOthers();
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
		
		findViewById(R.id.menu1).setOnClickListener(this);
		findViewById(R.id.menu2).setOnClickListener(this);
		findViewById(R.id.menu3).setOnClickListener(this);
		findViewById(R.id.menu4).setOnClickListener(this);
		findViewById(R.id.menu5).setOnClickListener(this);



		dragView = (DragView) findViewById(R.id.dragview);
		dragView.setBoundary(0, 0, 0, 80);
		dragView.setOrientation(3);
		// Tapping the floating button opens the online customer-service chat page inside
		// ShowWebUrlActivity, passing its title and address as extras.
		dragView.setOnDragViewClickListener(new DragView.onDragViewClickListener() {
            @Override
            public void onClick() {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShowWebUrlActivity.class);
				intent.putExtra("title","在线客服");
				intent.putExtra("url","https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYSNUM&source=2");
				startActivity(intent);
            }
        });


		dragView.setVisibility(View.VISIBLE);
		dragView.bringToFront();
		//动态运行时权限
		boolean hasPermissions = SystemUtil.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE).getBoolean("hasPermissions",false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A flag stored by an earlier grant skips the system check entirely and loads at once.
			if(hasPermissions){
				new QueryData(1,this).getData();
				new QueryData(2,this).getData();
			} else {
				List<String> permissionList = new ArrayList<>();
				for (String runtimePermission : RUNTIME_PERMISSIONS) {
					if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(runtimePermission)) {
						permissionList.add(runtimePermission);
					}
				}
				// If any permission is still missing, the load is deferred to
				// onRequestPermissionsResult through mReload; otherwise the flag is saved so later
				// launches skip the check, and data loads immediately.
				if (permissionList.size() > 0) {
					requestPermissions(permissionList.toArray(new String[0]), REQUEST_CODE);
					mReload = true;
				} else {
					SystemUtil.getAppApplication().getSharedPreferences("sdosCache", MODE_PRIVATE).edit().putBoolean("hasPermissions", true).apply();
					new QueryData(1,this).getData();
					new QueryData(2,this).getData();
				}
			}
			
        } else {
        	// Below M permissions are granted at install time, so the data loads without a check.
        	getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
        	new QueryData(1,this).getData();
			new QueryData(2,this).getData();
        }
	 }

	private CommonTipDialog tipDialog;


/**
 * Each tab click first resets all five icons to their idle images, then lights the clicked one,
 * swaps in a new instance of its fragment and records its number in index. The floating support
 * button stays visible only on the home tab (menu1).
 */
@Override
public void onClick(View v) {
	clearBackGround();
	switch (v.getId()) {
	case R.id.menu1:
		dragView.setVisibility(View.VISIBLE);
		((ImageView)findViewById(v.getId())).setImageResource(R.drawable.shouye2);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
		index = 1;
		break;
	case R.id.menu2:
		dragView.setVisibility(View.GONE);
		((ImageView)findViewById(v.getId())).setImageResource(R.drawable.zd2);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosOnlineFragment()).commit();
		index = 2;
		break;
	case R.id.menu3:
		dragView.setVisibility(View.GONE);
		((ImageView)findViewById(v.getId())).setImageResource(R.drawable.buy2);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosBuyFragment()).commit();
		index = 3;
		break;
	case R.id.menu4:
		dragView.setVisibility(View.GONE);
		((ImageView)findViewById(v.getId())).setImageResource(R.drawable.xl2);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMusicFragment()).commit();
		index = 4;
		break;
	case R.id.menu5:
		dragView.setVisibility(View.GONE);
		((ImageView)findViewById(v.getId())).setImageResource(R.drawable.mine2);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMyInfoFragment()).commit();
		index = 5;
		break;

	default:
		break;
	}
	
}
	
	/**
	 * 处理底部导航栏的背景颜色
	 */
	private void clearBackGround(){
		((ImageView)findViewById(R.id.menu1)).setImageResource(R.drawable.shouye1);
		((ImageView)findViewById(R.id.menu2)).setImageResource(R.drawable.zd1);
		((ImageView)findViewById(R.id.menu3)).setImageResource(R.drawable.buy1);
		((ImageView)findViewById(R.id.menu4)).setImageResource(R.drawable.xl1);
		((ImageView)findViewById(R.id.menu5)).setImageResource(R.drawable.mine1);
	}

	/**
	 * A non-null BaseActivity.frtype, set by another screen, picks the tab to show on return; for
	 * example "3" lights the buy icon and shows SdosBuyFragment. It is set back to null
	 * afterwards, so each request applies only once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (BaseActivity.frtype != null) {
			clearBackGround();
			if("1".equals(BaseActivity.frtype)){
				dragView.setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.menu1)).setImageResource(R.drawable.shouye2);
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMainFragment()).commit();
				index = 1;
			} else if("2".equals(BaseActivity.frtype)){
				dragView.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.menu2)).setImageResource(R.drawable.zd2);
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosOnlineFragment()).commit();
				index = 2;
			} else if("3".equals(BaseActivity.frtype)){
				dragView.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.menu3)).setImageResource(R.drawable.buy2);
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosBuyFragment()).commit();
				index = 3;
			} else if("5".equals(BaseActivity.frtype)){
				dragView.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.menu5)).setImageResource(R.drawable.mine2);
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMyInfoFragment()).commit();
				index = 5;
			}
			BaseActivity.frtype = null;
		} else {
			// With no request pending, only the music tab (index 4) gets a fresh fragment on
			// resume; the other tabs keep the fragment they already show.
			if (index == 4) {
				dragView.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.menu4)).setImageResource(R.drawable.xl2);
				getSupportFragmentManager().beginTransaction().replace(R.id.main, new SdosMusicFragment()).commit();
			}
		}

	}
	
	/**
	 * The back key goes to exit() and skips the superclass handling, so a single press does not
	 * close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 再按一次退出
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SystemUtil.finishAllButMain();
			finish();
		}
	}

	/**
	 * Reads the saved token, with an empty string when none is stored, and picks the call by type:
	 * 1 for the pending-task count, any other value for user info.
	 */
	@Override
	public Object getData(int type) {
		String token = this.getSharedPreferences("sdosCache", MODE_PRIVATE).getString("token", "");
		if(type == 1){
			return DataLogic.getInstance().getMyTakenNum(token);
		} else {
			return DataLogic.getInstance().getUserInfo(token);
		}
	}

	@Override
	public void onSuccess(int type, Object result) {
		try{
			if (type == 2) {
				UserBean userBean = (UserBean)result;
				BaseActivity.isHy = "1".equals(userBean.getOverdue());
			} else if(type == 1){
				String takeNum = (String) result;
				if(takeNum != null && !"".equals(takeNum) && !"0".equals(takeNum)){
					// Kept in a field so that onDestroy can cancel the dialog if it is still
					// showing.
					tipDialog = new CommonTipDialog(TinnitusMainNewActivity.this,R.style.CustomDialog);
					tipDialog.setTitle("待办提醒");
					tipDialog.setMessage("您有"+takeNum.toString()+"类待办事项，请立即处理。");
					tipDialog.setNoOnclickListener("忽略",new CommonTipDialog.onNoOnclickListener() {
						
						@Override
						public void onNoClick() {
							tipDialog.cancel();
						}
					});
					tipDialog.setYesOnclickListener("确定",new CommonTipDialog.onYesOnclickListener() {
						
						@Override
						public void onYesOnclick() {
							tipDialog.cancel();
							Intent intent = new Intent();
							intent.setClass(TinnitusMainNewActivity.this,SdosWillDoSelActivity.class);
							TinnitusMainNewActivity.this.startActivity(intent);
						}
					});
					tipDialog.show();
				}
			}
		}catch (Exception e){

		}
	}


	/**
	 * Cancels a reminder dialog still on screen so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.cancel();
		}
	}
}
