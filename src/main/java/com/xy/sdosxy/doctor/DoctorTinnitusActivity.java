/*
 * Runs a tinnitus screen with an advert banner, a list of tracks played through a bound
 * MusicSTService, and links to article, about and store pages. Three QueryData requests drive it:
 * getData answers each request code with a DataLogic call, and onSuccess applies the result. Code
 * 1 fills the banner, code 3 reads purchase records, and code 2 loads the track list after the
 * service connects and again on every resume. A track tap or the previous, play or next button
 * first passes isCanListen, which checks login and VIP status. The service call then runs on a
 * worker thread, which posts to phandler so the highlighted row and the play icon refresh on the
 * main thread.
 */
package com.xy.sdosxy.doctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.NoScrollListView;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.activity.SdosAboutUsActivity;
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

public class DoctorTinnitusActivity extends Activity implements HttpTask.HttpTaskListener, View.OnClickListener, OnBannerListener {
    private static final String TAG ="DoctorTinnitusActivity" ;
    private TextView img1, img2, img3, img4, zxkf,buy;
    private ImageView left, play, right, ivBack; //音乐上一首、播放、下一首,后退键
    private View rootView;
    /**
     * Holds the id of the last OlBuy record in the code-3 result, and is written nowhere else.
     */
    private String buyId ;

    /**
     * The loading dialog shown for each playback action; phandler refreshes the UI only while this
     * dialog is showing, and dismisses it as it does so.
     */
    protected ProgressDialog proDialog = null;
    NoScrollListView listview = null;
    StMuslicAdapter adapter = null;
    /**
     * One list instance is shared with the adapter and handed to the service through setMusicDir,
     * so onSuccess refills it in place rather than replacing it.
     */
    ArrayList<MusicInfo> mlist = new ArrayList<MusicInfo>();
    private TextView tvTitle;
    private MusicSTService musicService;// 歌曲的服务
    private Context mContext;
    /**
     * This field hides the inherited Context constant of the same name, so bindService in
     * bindServiceConnection receives 0 as its flags.
     */
    private int BIND_AUTO_CREATE = 0;
    /**
     * Written on the main thread by a row tap and on worker threads after previous, play or next;
     * it is 0 until one of these runs.
     */
    int currentMusicIndex;// 记录当前歌曲序号
    /**
     * False from onPause until the next onResume; onSuccess drops any result that arrives while it
     * is false.
     */
    private boolean showflag = true;
    private CommonTipDialog LoginTipDialog = null, VipTipDialog = null;
    private Banner mImageBanner = null;
    private List<OlBuy> hylist = new ArrayList<OlBuy>();
    /**
     * Parallel to mAdvertImageInfoList: banner page i shows the image of advert i, which
     * OnBannerClick relies on when it looks the advert up by index.
     */
    private ArrayList<String> mImageList;
    private List<Advert> mAdvertImageInfoList;
    private ProgressDialog progressDialog = null;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there even
     * though the worker threads send the messages; the messages carry no data and only trigger a
     * refresh of currentMusicIndex's row.
     */
    private Handler phandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (null != proDialog && proDialog.isShowing()) {
                    proDialog.dismiss();
                    changeUIStatus(currentMusicIndex);
                }
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * onServiceDisconnected clears musicService, and the callers below check it for null before
     * using it.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicSTService.MyBinder) service).getService();
            // onSuccess passes the list to the service only while musicService is set, so the list
            // is requested again once the connection exists.
            new QueryData(2, DoctorTinnitusActivity.this).getData();
        }
    };

    /*绑定服务*/
    private void bindServiceConnection() {
        Intent intent = new Intent(this, MusicSTService.class);
        // Starting the service as well as binding it keeps the service alive when onDestroy
        // unbinds.
        startService(intent);
        bindService(intent, sc, BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_tinnitus);
        // Sends the code-3 purchase request before any view is looked up.
        initData();
        // Must run before the two lines below, which use ivBack and tvTitle found here.
        initView();
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("耳鸣板块");
        // The advert result writes into mImageBanner, which initView has just set up.
        new QueryData(1, this).getData();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // isCanListen returns false and may show a login or VIP dialog, in which case
                // nothing is played.
                if (isCanListen(position)) {
                    proDialog = ProgressDialog.show(DoctorTinnitusActivity.this, "", "正在加载...", true,
                            false);
                    // currentMusicIndex is set on the main thread before the worker starts. The
                    // handler reads it later to mark which row is playing.
                    currentMusicIndex = position;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (musicService != null) {

                                musicService.play(currentMusicIndex);
                                phandler.obtainMessage().sendToTarget();
                                Log.i("===m", "1");
                            }
                        }
                    }).start();
                }
            }
        });
        // Must exist before any code-2 result or changeUIStatus calls notifyDataSetChanged on it.
        adapter = new StMuslicAdapter(this, mlist);
        listview.setAdapter(adapter);
        // Binding comes last, so the list and adapter are ready when onServiceConnected requests
        // the track list.
        bindServiceConnection();
    }

    /*初始化参数*/

    private void initData() {
        new QueryData(3, this).getData();//获取购买信息的接口
    }

    private void initView() {
        initBannerView();
        initViewAndListener();
    }

    /*获取控件并添加监听*/

    private void initViewAndListener() {
        img1 = (TextView) findViewById(R.id.img1);
        img2 = (TextView) findViewById(R.id.img2);
        img3 = (TextView) findViewById(R.id.img3);
        img4 = (TextView) findViewById(R.id.img4);
        zxkf = (TextView) findViewById(R.id.zxkf);
        left = (ImageView) findViewById(R.id.left);
        play = (ImageView) findViewById(R.id.main_play);
        right = (ImageView) findViewById(R.id.right);
        buy = (TextView) findViewById(R.id.buy);
        listview = (NoScrollListView) findViewById(R.id.main_list);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);

        ivBack.setOnClickListener(this);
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
    private void initBannerView() {
        mImageBanner = (Banner) findViewById(R.id.fragment_tinnitus_banner_id);
        // Sets only the banner's style, image loader, paging and a 2000 ms page delay; the images
        // are set and the banner started when the code-1 result arrives.
        mImageBanner.setBannerStyle(1);
        mImageBanner.setImageLoader(new GlideImageLoader());
        mImageBanner.setIndicatorGravity(6);
        mImageBanner.setViewPagerIsScroll(true);
        mImageBanner.isAutoPlay(true);
        mImageBanner.setDelayTime(2000);
        mImageBanner.setIndicatorGravity(6);
    }

    /*初始化音乐序列*/
    private void initMusicStatus(int index) {
        // Marks only the entry at index as playing; an index outside the list, such as -1, clears
        // every entry.
        for (int i = 0; i < mlist.size(); i++) {
            if (i == index) {
                mlist.get(i).setStatus(true);
            } else {
                mlist.get(i).setStatus(false);
            }
        }
    }

    /*刷新列表状态和播放图标*/
    private void changeUIStatus(int index) {
        // Reads the static MusicSTService.mp; if anything here throws, the exception is swallowed
        // and the play icon keeps its previous image.
        try {
            initMusicStatus(index);
            adapter.notifyDataSetChanged();
            // Shows the pause image while audio is playing and the play image otherwise.
            if (MusicSTService.mp.isPlaying()) {
                Log.i("===m3", MusicSTService.mp.isPlaying() + "isPlaying");
                play.setImageResource(R.drawable.pause);
            } else {
                play.setImageResource(R.drawable.play);
                Log.i("===m4", MusicSTService.mp.isPlaying() + "isPlaying");
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        // Both branches only write to the log.
        if ((musicService != null) && (MusicSTService.mp.isPlaying() == true)) {
            Log.i("===m1", MusicSTService.mp.isPlaying() + "isPlaying");
        } else {
            Log.i("===m2", MusicSTService.mp.isPlaying() + "");
        }
        showflag = true;
        super.onResume();
        // Every resume re-requests the track list and shows the spinner; the code-2 result
        // dismisses it, and otherwise the 60-second timer in showProgressDialog does.
        new QueryData(2, this).getData();
        showProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every branch; only the branches that call startActivity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.img1:
                intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_rehabilitation_principle_introduction));
                intent.setClass(this, SdosKFYLActivity.class);
                startActivity(intent);
                break;
            case R.id.img2:
                intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_method_of_listen_music));
                intent.putExtra("pageId", "27");
                intent.setClass(this, ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.img3:
                intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_solution_of_common_question));
                intent.putExtra("pageId", "20");
                intent.setClass(this, ShowWebArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.img4:
                intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_about_us));
                intent.setClass(this, SdosAboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.zxkf:
                intent.setClass(this, ShowWebArticleActivity.class);
                intent.putExtra("title", getResources().getString(R.string.string_fragment_tinnitus_offline_experience_store));
                intent.putExtra("pageId", "39");
                startActivity(intent);
                break;
            case R.id.buy:
                // Only sets the static BaseActivity.frtype to "3"; no screen is opened.
                BaseActivity.frtype="3";
                break;
            case R.id.left:
                // Checks the index the service would move back to before moving, so a locked track
                // is refused before preMusic runs.
                if ((musicService != null) && isCanListen(musicService.preMusicIndex())) {
                    proDialog = ProgressDialog.show(DoctorTinnitusActivity.this, "", "正在加载...", true,
                            false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            musicService.preMusic();
                            currentMusicIndex = musicService.getMusicIndex();
                            phandler.obtainMessage().sendToTarget();
                        }
                    }).start();
                }
                break;
            case R.id.main_play:
                // The play button checks the row last chosen (currentMusicIndex), not the
                // service's own index. currentMusicIndex starts at 0 before any selection.
                if (isCanListen(currentMusicIndex)) {
                    proDialog = ProgressDialog.show(DoctorTinnitusActivity.this, "", "正在加载...", true,false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (musicService != null) {
                                musicService.playOrPause();
                                // currentMusicIndex is re-synced from the service after each
                                // playback change, so the highlighted row follows the service.
                                currentMusicIndex = musicService.getMusicIndex();
                                phandler.obtainMessage().sendToTarget();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.right:
                // Checks the index the service would move forward to before moving, for the same
                // reason.
                if ((musicService != null) && isCanListen(musicService.nextMusicIndex())) {
                    proDialog = ProgressDialog.show(DoctorTinnitusActivity.this, "", "正在加载...", true, false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (musicService != null) {
                                musicService.nextMusic();
                                currentMusicIndex = musicService.getMusicIndex();
                                phandler.obtainMessage().sendToTarget();
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /*是否可以播放歌曲*/
    private boolean isCanListen(int playPosition) {
        // An empty list fails this guard because size-1 is -1, and so does any position at or past
        // the end (size 5, position 5); then the method returns false without showing a dialog.
        if ((null != mlist) && (playPosition <= (mlist.size() - 1))) {
            // Login state comes from the boolean "islogin" in the "sdosCache" preferences, opened
            // with mode 0 (private); it defaults to false.
            SharedPreferences cache_info = getSharedPreferences("sdosCache", 0);
            boolean islogin = cache_info.getBoolean("islogin", false);
            if (islogin) {
                // Tracks whose musicType is "0" play for any logged-in user; any other type needs
                // BaseActivity.isHy or BaseActivity.isdoctor.
                if (mlist.size() > 0 && "0".equals(mlist.get(playPosition).getMusicType())) {
                    return true;
                } else {
                    if (BaseActivity.isHy || BaseActivity.isdoctor) {
                        return true;
                    } else {
                        // A new dialog is built on each refused attempt; both of its buttons only
                        // dismiss it.
                        VipTipDialog = new CommonTipDialog(this, R.style.CustomDialog);
                        VipTipDialog.setTitle("提醒");
                        VipTipDialog.setMessage("您需要开通高级用户才能播放VIP音乐");
                        VipTipDialog.setNoOnclickListener("暂不开通", new CommonTipDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                VipTipDialog.dismiss();
                            }
                        });
                        VipTipDialog.setYesOnclickListener("前往了解", new CommonTipDialog.onYesOnclickListener() {
                            @Override
                            public void onYesOnclick() {
                                VipTipDialog.dismiss();
                            }
                        });
                        VipTipDialog.show();
                        return false;
                    }
                }
            } else {
                // When not logged in, the dialog offers LoginActivity, and the method still ends
                // by returning false.
                LoginTipDialog = new CommonTipDialog(this, R.style.CustomDialog);
                LoginTipDialog.setMessage("您还未登录，请前往登录。");
                LoginTipDialog.setNoOnclickListener("暂不登录", new CommonTipDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        LoginTipDialog.dismiss();
                    }
                });
                LoginTipDialog.setYesOnclickListener("立即登录", new CommonTipDialog.onYesOnclickListener() {
                    @Override
                    public void onYesOnclick() {
                        LoginTipDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(DoctorTinnitusActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                LoginTipDialog.show();
            }
        }
        return false;
    }

    @Override
    public Object getData(int queryCode) {
        if (queryCode == 1) {
            return DataLogic.getInstance().getAdvert(LoginHelper.getInstance().getToken());
        } else if (queryCode == 2) {
            return DataLogic.getInstance().getStMusic(LoginHelper.getInstance().getToken());
        } else if (queryCode == 3) {
            return DataLogic.getInstance().getOlBuy(LoginHelper.getInstance().getToken(), "3");
        }
        return null;
    }

    @Override
    public void onPause() {
        showflag = false;
        super.onPause();
    }

    @Override
    public void onSuccess(int queryCode, Object obj) {
        // A result that arrives while paused is lost; onResume re-requests only the track list,
        // not the adverts or the purchase records.
        if (!showflag)
            return;
        try {
            if (queryCode == 1) {
                mAdvertImageInfoList = (List<Advert>) obj;
                mImageList = new ArrayList<String>();
                Log.i(TAG, "=====mAdvertImageInfoList size==" + mAdvertImageInfoList.size());
                for (Advert i : mAdvertImageInfoList) {
                    i.getAdvertFile();
                    // Each image URL is Const.SERVER_RES + advertFile + ".shtml", so an advertFile
                    // "a1" becomes SERVER_RES + "a1.shtml".
                    String tempLink = Const.SERVER_RES + i.getAdvertFile() + ".shtml";
                    mImageList.add(tempLink);
                    Log.i(TAG, "tempLink = " + tempLink);
                }
                mImageBanner.setImages(mImageList);

                // The click listener is set before start so that banner clicks reach
                // OnBannerClick.
                mImageBanner.setOnBannerListener(this);
                mImageBanner.start();
            } else if (queryCode == 2) {
                dismissProgressDialog();
                if (mlist != null) {
                    mlist.clear();
                }
                ArrayList<MusicInfo> tempList = (ArrayList<MusicInfo>) obj;
                for (MusicInfo m : tempList) {
                    // Rewrites each track's file into the same URL form, changing the MusicInfo
                    // objects from the response.
                    m.setMusicFile(Const.SERVER_RES + m.getMusicFile() + ".shtml");
                    mlist.add(m);
                }

                adapter.notifyDataSetChanged();
                // If the service is not connected yet, the list is only displayed; the request
                // sent from onServiceConnected later hands it to the service.
                if (musicService != null) {
                    musicService.setMusicDir(mlist);
                    // After a reload, the row highlighted is the one the service reports as
                    // current, not currentMusicIndex.
                    changeUIStatus(musicService.getMusicIndex());
                }
            } else {
                hylist.clear();
                // Clears the old list and then replaces it with the result list.
                hylist = (List<OlBuy>) obj;
                // The loop leaves buyId holding the id of the last record; an empty result keeps
                // the previous buyId.
                for (OlBuy o : hylist) {
                    buyId = o.getId();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Matches the bindService call made in onCreate; the service started with startService
        // keeps running.
        unbindService(sc);
        super.onDestroy();
    }

    @Override
    public void OnBannerClick(int index) {
        Intent intent = new Intent();
        intent.putExtra("title", mAdvertImageInfoList.get(index).getAdvertTitle());
        if ("1".equals(mAdvertImageInfoList.get(index).getDisplayType())) {
            intent.putExtra("content", mAdvertImageInfoList.get(index).getMobileContent());
            intent.setClass(this, ShowWebArticleActivity.class);
        } else {
            intent.putExtra("url", mAdvertImageInfoList.get(index).getAdvertHref());
            intent.setClass(this, ShowWebUrlActivity.class);
        }
        startActivity(intent);
    }

    /**
     * The banner hands each entry of mImageList to this loader as path, so the String cast holds
     * for the URLs built in onSuccess.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }
    public void showProgressDialog() {
        // One dialog is created lazily and reused on later calls.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage("数据请求中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        // Each call posts a fresh 60000 ms fallback dismissal; a timer from an earlier call can
        // dismiss a dialog shown later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 60000);
    }

    /**
     * Returns true only if a showing dialog was dismissed.
     */
    public Boolean dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }
}
