/*
 * Runs the home tab of the tinnitus section: an advert banner, a music list with previous, play
 * and next buttons, and shortcut links to article and info screens. Data arrives by tag: getData
 * maps tags 1 (adverts), 2 (music) and 3 (membership purchase options) to DataLogic requests, and
 * onSuccess fills the banner, mlist or buyId to match. onActivityCreated starts and binds
 * MusicSTService, and the connection callback reloads the music list so that its onSuccess can
 * hand mlist to the bound service. Before any track plays, isCanListen checks login and track
 * type. Playback calls run on a worker thread, which then posts to phandler to dismiss the
 * progress dialog and refresh the list markers and play icon.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.Logger;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.activity.SdosAboutUsActivity;
import com.xy.sdosxy.tinnitus.activity.SdosHyxqActivity;
import com.xy.sdosxy.tinnitus.activity.SdosKFYLActivity;
import com.xy.sdosxy.tinnitus.adapter.StMuslicAdapter;
import com.xy.sdosxy.tinnitus.bean.Advert;
import com.xy.sdosxy.tinnitus.bean.MusicInfo;
import com.xy.sdosxy.tinnitus.bean.OlBuy;
import com.xy.sdosxy.tinnitus.service.MusicSTService;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SdosMainFragment extends Fragment implements HttpTask.HttpTaskListener,
		View.OnClickListener, OnBannerListener {

	private Context mContext;
	private View rootView;
	ListView listview=null;
	StMuslicAdapter adapter=null;
	ArrayList<MusicInfo> mlist=new ArrayList<MusicInfo>();
	private static final String TAG = "SdosMainFragment";
	/**
	 * Flags value passed to bindService; this field holds 0, so no bind flags are set.
	 */
	private int BIND_AUTO_CREATE=0;
	protected ProgressDialog proDialog;
	/**
	 * Index into mlist of the track last chosen here or last reported by the service; phandler
	 * reads it to mark the playing row.
	 */
	int currentMusicIndex;
	/**
	 * False between onPause and onResume; onSuccess drops every result that arrives while it is
	 * false.
	 */
	private boolean showflag=true;
	/**
	 * Holds a plain instance until onServiceConnected replaces it with the bound service; nulled
	 * again on disconnect.
	 */
	private MusicSTService musicService;
	private TextView img1;
	private TextView img2;
	private TextView img3;
	private TextView img4;
	private TextView zxkf;
	private ImageView left;
	private ImageView play;
	private ImageView right;
	private TextView buy;
	private CommonTipDialog VipTipDialog; // 提示框
	private CommonTipDialog LoginTipDialog; // 提示框

	// 轮播图
	private Banner mImageBanner = null;
	private List<Advert> mAdvertImageInfoList;
	private ArrayList<String> mImageList;
	private List<OlBuy> hylist=new ArrayList<OlBuy>();
	/**
	 * Id of the last OlBuy in the tag-3 result, handed to the membership detail screen from the
	 * VIP dialog; null until that response arrives.
	 */
	private String buyId;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * fragment; worker threads post an empty message here after a playback call so the dialog and
	 * views are touched on that thread.
	 */
	private Handler phandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (proDialog != null) {
					// The UI is refreshed only while a dialog is still showing, so a message with
					// no pending dialog changes nothing.
					if (proDialog.isShowing()) {
						proDialog.dismiss();
						changeUIStatus(currentMusicIndex);
					}
				}

			} catch (Exception e) {
			}
		}
	};
	/**
	 * Bridges the bind made in bindServiceConnection: the binder is cast to
	 * MusicSTService.MyBinder to reach the running service, then the music list is requested again
	 * so setMusicDir can run on this instance.
	 */
	private ServiceConnection sc=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicService=null;
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			musicService=((MusicSTService.MyBinder)binder).getService();
			QueryData queryMusicData = new QueryData(2,
					SdosMainFragment.this);
			queryMusicData.getData();
		}
	};
	private void bindServiceConnection() {//绑定服务
		Intent intent=new Intent(mContext,MusicSTService.class);
		
		mContext.startService(intent);//先开启服务再绑定可以保证页面销毁后音乐仍可以播放
		mContext.bindService(intent, sc, BIND_AUTO_CREATE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this.getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is cached: on reuse it is detached from its old parent so it can be
		// attached again, and initView runs here only on the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.sdos_tab_main, null);
			initView(rootView);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, so the music and VIP lists are requested again and the view
		// fields are rebound to this view.
		initData();
		
		if (null != view)
			initView(view);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		//加载音乐
		QueryData queryMusicData = new QueryData(2,
				this);
		queryMusicData.getData();
		QueryData queryVipList = new QueryData(
				3, this);
		// Tag 3 fills buyId, which the VIP dialog in isCanListen needs.
		queryVipList.getData();
	}
	/**
	 * 初始化view
	 */
	private void initView(View view) {
		initBannerView(view);
		initViewAndListener(view);
	}
	/**
	 * 初始化控件id
	 */
	private void initViewAndListener(View view) {
		img1=(TextView)view.findViewById(R.id.img1);
		img2=(TextView)view.findViewById(R.id.img2);
		img3=(TextView)view.findViewById(R.id.img3);
		img4=(TextView)view.findViewById(R.id.img4);
		zxkf=(TextView)view.findViewById(R.id.zxkf);
		left=(ImageView)view.findViewById(R.id.left);
		play=(ImageView)view.findViewById(R.id.main_play);
		right=(ImageView)view.findViewById(R.id.right);
		buy=(TextView)view.findViewById(R.id.buy);
		listview=(ListView)view.findViewById(R.id.main_list);
			
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		zxkf.setOnClickListener(this);
		left.setOnClickListener(this);
		play.setOnClickListener(this);
		right.setOnClickListener(this);
		buy.setOnClickListener(this);
	}
	/**
	 * 初始化轮播图
	 */
	private void initBannerView(View view) {
		mImageBanner = (Banner) view.findViewById(R.id.fragment_tinnitus_banner_id);
		//设置Banner样式
		mImageBanner.setBannerStyle(1);
		//设置图片加载器
		mImageBanner.setImageLoader(new GlideImageLoader());
		mImageBanner.setIndicatorGravity(6);
		mImageBanner.setViewPagerIsScroll(true);//设置是否可以手动滑动
		mImageBanner.isAutoPlay(true);//设置是否自动播放
		mImageBanner.setDelayTime(2000);//设置间隔时间
		mImageBanner.setIndicatorGravity(6);
	}
	//fragment初始化
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		mContext.getSharedPreferences("sdosCache", 0);
		// 请求轮播图
		QueryData queryMusicData1 = new QueryData(1,
				this);
		// Tag 1 loads the banner adverts; onSuccess builds the image URLs and starts the banner.
		queryMusicData1.getData();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is checked first, so a blocked track shows a login or VIP dialog
				// instead of the progress dialog.
				if(isCanListen(position)){
					// Empty title, indeterminate and not cancelable, so only phandler dismisses
					// it.
					proDialog=ProgressDialog.show(mContext,
							"", "正在加载...", true, false);// 提示框
					// Stored before the thread starts so phandler marks this row once play
					// returns.
					currentMusicIndex=position;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							if(musicService!=null){
								musicService.play(currentMusicIndex);
								phandler.obtainMessage().sendToTarget();
								Log.i("===m","1");
							}	
						}
					}).start();
				}
			}

		});
		// The adapter wraps mlist itself, so onSuccess can refill that list and call
		// notifyDataSetChanged.
		adapter=new StMuslicAdapter(mContext,mlist);
		listview.setAdapter(adapter);
		// Keeps musicService non-null until the binding replaces it in onServiceConnected.
		musicService=new MusicSTService();
		bindServiceConnection();
	}

	/**
	 * 设置音乐状态
	 * @param index
	 */
	private void initMusicStatus(int index){
		// Flags exactly the row at index and clears the rest; for example index 2 in a list of 4
		// sets item 2 true and items 0, 1 and 3 false, and an index outside the list clears every
		// row.
		for (int i=0;i<mlist.size();i++) {
			if(i==index){
				mlist.get(i).setStatus(true);
			}else{
				mlist.get(i).setStatus(false);
			}
		}
	}

	//改变图标状态
	private void changeUIStatus(int index){
		try {
			initMusicStatus(index);
			adapter.notifyDataSetChanged();
			// MusicSTService.mp is a static player, so the icon follows its state whichever
			// service instance is held; any exception here is swallowed and the icon keeps its old
			// state.
			if(MusicSTService.mp.isPlaying()){
				play.setImageResource(R.drawable.pause);
			}else{
				play.setImageResource(R.drawable.play);
			}
		} catch (Exception e) {
		}
		
	}
	@Override
	public void onResume() {
		// Restores the play/pause icon from the static player state on return to the tab, and
		// recreates a placeholder service if the binding was lost.
		if(musicService!=null&&MusicSTService.mp.isPlaying()){
			play.setImageResource(R.drawable.pause);
		}else{
			if(musicService==null){
				musicService=new MusicSTService();
			}
			play.setImageResource(R.drawable.play);
		}
		showflag=true;
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.img1:
				intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_rehabilitation_principle_introduction));
				intent.setClass(mContext, SdosKFYLActivity.class);
				startActivity(intent);
				break;
			case R.id.img2:
				intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_method_of_listen_music));
				// Each ShowWebArticleActivity link passes a title and a pageId string that selects
				// the page to show.
				intent.putExtra("pageId","27");
				intent.setClass(mContext, ShowWebArticleActivity.class);
				startActivity(intent);
				break;
			case R.id.img3:
				intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_solution_of_common_question));
				intent.putExtra("pageId","20");
				intent.setClass(mContext, ShowWebArticleActivity.class);
				startActivity(intent);
				break;
			case R.id.img4:
				intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_about_us));
				intent.setClass(mContext, SdosAboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.zxkf:
				intent.setClass(mContext, ShowWebArticleActivity.class);
				intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_offline_experience_store));
				intent.putExtra("pageId","39");
				startActivity(intent);
				break;
			case R.id.left:
				if(musicService!=null){
					// Checks the index the service reports as previous before moving, so a blocked
					// track leaves playback unchanged; after preMusic the new index is read back
					// from the service.
					if(isCanListen(musicService.preMusicIndex())){
						proDialog=ProgressDialog.show(mContext,
							"", "正在加载...", true, false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								musicService.preMusic();
								currentMusicIndex=musicService.getMusicIndex();
								phandler.obtainMessage().sendToTarget();
							}
						}).start();
					}
				}
				break;
			case R.id.main_play:
				// Checks currentMusicIndex, which is 0 until a track is chosen or reported.
				if(isCanListen(currentMusicIndex)){
						proDialog=ProgressDialog.show(mContext,
								"", "正在加载...", true, false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(musicService!=null){
								musicService.playOrPause();//停止或播放。歌曲之列表不变
								// Read back from the service so the highlighted row follows what
								// it actually plays.
								currentMusicIndex=musicService.getMusicIndex();
								phandler.obtainMessage().sendToTarget();
							}
						}
					}).start();
				}
				break;
			case R.id.right:
				if(musicService!=null){
					// Mirrors the previous-track branch using the service's next index and
					// nextMusic.
					if(isCanListen(musicService.nextMusicIndex())){
						proDialog=ProgressDialog.show(mContext,
								"", "正在加载...", true, false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(musicService!=null){
									musicService.nextMusic();//下一首歌曲
									currentMusicIndex=musicService.getMusicIndex();
									phandler.obtainMessage().sendToTarget();
								}
							}
						}).start();
				}
			}
				break;
			case R.id.buy:
				// Sets a static flag and calls the host activity's onResume directly, so mContext
				// must be a TinnitusMainActivity here or the cast throws.
				BaseActivity.frtype="3";
				((TinnitusMainActivity)mContext).onResume();
				break;
			default:
				break;
		}
	}
/**
 * Returns true only for a logged-in user asking for a free track (musicType "0") or for a member
 * (BaseActivity.isHy). Otherwise it shows a VIP dialog when the user is logged in, or a login
 * dialog when not, and returns false. An index past the end returns false with no dialog; for
 * example, with 3 tracks index 3 fails 3 <= 2, and with an empty list any index at or above 0
 * fails.
 */
private boolean isCanListen(int index){
		
		if(mlist!=null&&index<=(mlist.size()-1)){
			//判断用户是否登录
			boolean isLogin = mContext.getSharedPreferences("sdosCache", 0).getBoolean("islogin", false);
			if (isLogin) {//已登录，授权听
				//免费列表
				if(mlist.size()>0&&"0".equals(mlist.get(index).getMusicType())){
					return true;
				}
				if(BaseActivity.isHy){
					return true;
				}
				//弹出非会员提示框，前往购买
				VipTipDialog = new CommonTipDialog(getActivity(),
						R.style.CustomDialog);
				VipTipDialog.setTitle("提醒");
				VipTipDialog.setMessage("您需要开通付费会员才能播放VIP音乐");
				VipTipDialog.setNoOnclickListener("暂不开通",
						new CommonTipDialog.onNoOnclickListener() {
							@Override
							public void onNoClick() {
								// 隐藏提示框
								VipTipDialog.dismiss();
							}
						});
				VipTipDialog.setYesOnclickListener("开通",
						new CommonTipDialog.onYesOnclickListener() {
							@Override
							public void onYesOnclick() {
								// 隐藏提示框
								VipTipDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("id", buyId);
								intent.setClass(getActivity(), SdosHyxqActivity.class);
								startActivity(intent);
							}
						});
				VipTipDialog.show();
				return false;
			} else {
				//弹出登录提示框，前往登录
				LoginTipDialog = new CommonTipDialog(getActivity(),
						R.style.CustomDialog);
				LoginTipDialog.setMessage("您还未登录，请前往登录。");
				LoginTipDialog.setNoOnclickListener("暂不登录",
						new CommonTipDialog.onNoOnclickListener() {
							@Override
							public void onNoClick() {
								// 隐藏提示框
								LoginTipDialog.dismiss();
							}
						});
				LoginTipDialog.setYesOnclickListener("立即登录",
						new CommonTipDialog.onYesOnclickListener() {
							@Override
							public void onYesOnclick() {
								// 隐藏提示框
								LoginTipDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								startActivity(intent);
							}
						});
				LoginTipDialog.show();
				return false;
			}
			
		}
		return false;
	}
	
	@Override
	public Object getData(int tag) {
		if (tag == 1) {
			// 首页轮播图
			return DataLogic.getInstance().getAdvert(
					LoginHelper.getInstance().getToken());
		} else if (tag == 2) {
			return DataLogic.getInstance().getStMusic(
					LoginHelper.getInstance().getToken());
		}else if (tag == 3) {
			return DataLogic.getInstance().getOlBuy(
					LoginHelper.getInstance().getToken(),"3");
		}
		return null;
	}

	@Override
	public void onPause() {
		showflag=false;
		super.onPause();
	}
	@Override
	public void onSuccess(int tag, Object data) {
		if(!showflag){
			return;//不显示
		}
		try {
			if (tag == 1) {
				// Each banner image URL is Const.SERVER_RES + advertFile + ".shtml", so a file
				// value "a1" becomes SERVER_RES followed by "a1.shtml"; mImageList keeps the order
				// of mAdvertImageInfoList, which OnBannerClick relies on.
				mAdvertImageInfoList = (List<Advert>) data;
				mImageList=new ArrayList<>();
				Log.i(TAG, "=====mAdvertImageInfoList size=="+mAdvertImageInfoList.size());
				for (Advert advertImageInfo : mAdvertImageInfoList) {
					advertImageInfo.getAdvertFile();
					String tempLink = Const.SERVER_RES + advertImageInfo.getAdvertFile() + ".shtml";
					mImageList.add(tempLink);
					Log.i(TAG, "tempLink = " + tempLink);
				}
				mImageBanner.setImages(mImageList);
				mImageBanner.setOnBannerListener(this);
				mImageBanner.start();
			} else if(tag == 2){
				if(mlist!=null){
					// Clears and refills the same list the adapter and the service use rather than
					// replacing it, so both see the new tracks.
					mlist.clear();
				}
				for (MusicInfo musicInfo : (ArrayList<MusicInfo>) data) {
					// Turns each music file value into a full URL in the same way as the advert
					// images.
					musicInfo.setMusicFile(Const.SERVER_RES + musicInfo.getMusicFile() + ".shtml");
					mlist.add(musicInfo);
				}
				adapter.notifyDataSetChanged();
				changeListHeight();
				// musicService may still be the placeholder if the binding has not connected;
				// onServiceConnected asks for the list again, so the bound service gets it then.
				musicService.setMusicDir(mlist);
			}else{
				hylist.clear();
				hylist = (List<OlBuy>) data;
				// Only the last entry's id is kept; an empty list leaves buyId unchanged. A wrong
				// data type or null data throws and is swallowed by the catch below.
				for (OlBuy hy : hylist) {
					buyId=hy.getId();
				}
			}
		}catch (Exception e){
		}
	}
	/**
	 * Sets the ListView's height to the sum of all row heights plus the dividers between rows, so
	 * every row is laid out at full size; for example 3 rows of 100 px with a 2 px divider give
	 * 300 + 2 * 2 = 304.
	 */
	private void changeListHeight(){
		int totalHeight = 0;
		for (int i = 0; i < mlist.size(); i++) {
		  View listItem = adapter.getView(i, null, listview);
		  // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
		  listItem.measure(0, 0);
		  totalHeight += listItem.getMeasuredHeight(); 
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight+ (listview.getDividerHeight() * (mlist.size() - 1));;
		listview.setLayoutParams(params);
	}
	@Override
	public void onDestroy() {
		// Pairs with the bind in bindServiceConnection; the service was also started, so unbinding
		// alone does not end it.
		mContext.unbindService(sc);
		super.onDestroy();
	}
	@Override
	public void OnBannerClick(int position) {
		Intent intent=new Intent();
		intent.putExtra("title", mAdvertImageInfoList.get(position).getAdvertTitle());
		if ("1".equals(mAdvertImageInfoList.get(position).getDisplayType())) {
			Logger.i(TAG, "ShowWebArticleActivity ....");
			intent.putExtra("content", mAdvertImageInfoList.get(position).getMobileContent());
			intent.setClass(mContext, ShowWebArticleActivity.class);
		} else {
			Logger.i(TAG, "ShowWebUrlActivity ....");
			intent.putExtra("url", mAdvertImageInfoList.get(position).getAdvertHref());
			intent.setClass(mContext, ShowWebUrlActivity.class);
		}
		startActivity(intent);
	}
	/**
	 * Glide加载图片
	 */
	public class GlideImageLoader extends ImageLoader {

		@Override
		public void displayImage(Context context, Object path, ImageView imageView) {
			// Path is one of the URL strings placed in mImageList by onSuccess.
			Glide.with(context).load((String) path).into(imageView);
		}
	}
}
