/*
 * Builds the vertigo home screen: a header whose right slot switches between a user-info icon and
 * a login/register label, an auto-playing advert banner, a trial-video list, shortcut tiles and
 * text links, and an embedded web page. onViewCreated starts two server requests tagged with codes
 * 1 and 2. The HttpTask listener methods getData and onSuccess branch on that same code, so code 1
 * fills the banner and code 2 fills the video list adapter. Clicks on tiles, links and the first
 * three banner slides open other activities, passing a title plus either a pageId or a url extra.
 * The web view's page-start callback shows one shared progress dialog, which closes on page
 * finish, at 100 percent progress, after three seconds, or when the fragment pauses.
 */
package com.xy.sdosxy.vertigo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.LoginActivity;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.activity.UserInfoActivity;
import com.xy.sdosxy.common.base.BaseFragment;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.MyListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Advert;
import com.xy.sdosxy.vertigo.activity.PreVideoTestActivity;
import com.xy.sdosxy.vertigo.activity.VertigoAboutUsActivity;
import com.xy.sdosxy.vertigo.activity.VertigoBuyDeviceActivity;
import com.xy.sdosxy.vertigo.adapter.VertigoVideoPreviewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 眩晕主页
 */
public class VertigoMainPageFragment extends BaseFragment implements View.OnClickListener, HttpTask.HttpTaskListener,OnBannerListener {

    private final static String TAG = "VertigoMainPageFragment";
    private WebView wv_index;
    /**
     * Set once in onCreate and used as the context for intents, the video adapter and the banner's
     * image loads.
     */
    private Context mContext = null;
    /**
     * Kept across view recreations so the layout is inflated and bound only on the first
     * onCreateView.
     */
    private View rootView ;
    private TextView tv_common_title;
    private ImageView iv_common_right;
    private Banner mImageBanner = null;
    private TextView tv_common_right;
    /**
     * Shortcut tiles; each one's id selects a branch in onClick.
     */
    private LinearLayout ll_index_,ll_index_1,ll_index_2,ll_index_3,ll_index_4,ll_index_6;

    private TextView mRehabilitationPrincipleIntroductionText = null;
    private TextView mConsiderationText = null;
    private TextView mCustomServiceText = null;
    private TextView mOfflineExperienceStoreText = null;
    private TextView mAboutUsText = null;
    private MyListView mTrialVideoListView = null;
    private VertigoVideoPreviewAdapter mVertigoVideoPreviewAdapter = null;

    private List<Advert> mAdvertImageInfoList;//广告图片列表
    private List<Video>  mTrialVideoInfoList;//试训视频列表
    private ArrayList<Integer> imagePath;
    private ArrayList<String> mImageList;
    /**
     * Created lazily by the first showProgressDialog call and reused by every later call.
     */
    private ProgressDialog progressDialog;

    public VertigoMainPageFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused rootView may still be attached to its previous container, and a view with a
        // parent cannot be added to another, so it is detached before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(
                    R.layout.fragment_vertigo_main_page, null);
            //初始化View
            initView(rootView);

        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time a view is created, so both server requests are sent again whenever the
        // fragment's view is rebuilt.
        initData();
        imagePath=new ArrayList<Integer>();
        if (view != null) {
            // Binds the field references and listeners to the view that onCreateView returned,
            // which is rootView.
            initView(view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG,"setUserVisibleHint===isVisibleToUser======"+isVisibleToUser);
        // Runs on every visibility change, whether the fragment is being shown or hidden, and asks
        // the JzvdStd player to pause its current video.
        JzvdStd.goOnPlayOnPause();
    }

    private void initView(View view) {
        tv_common_title=(TextView)view.findViewById(R.id.tv_common_title);
        iv_common_right=(ImageView)view.findViewById(R.id.iv_common_right);
        tv_common_right=(TextView) view.findViewById(R.id.tv_common_right);
        // The banner is only configured here; it has no images until the code 1 result arrives in
        // onSuccess.
        initBannerView(view);
        initOperationView(view);
        mTrialVideoListView=(MyListView)view.findViewById(R.id.trial_video);
        wv_index=(WebView) view.findViewById(R.id.wv_index);
        ll_index_=(LinearLayout)view.findViewById(R.id.ll_index_);
        ll_index_1=(LinearLayout)view.findViewById(R.id.ll_index_1);
        ll_index_2=(LinearLayout)view.findViewById(R.id.ll_index_2);
        ll_index_3=(LinearLayout)view.findViewById(R.id.ll_index_3);
        ll_index_4=(LinearLayout)view.findViewById(R.id.ll_index_4);
        ll_index_6=(LinearLayout)view.findViewById(R.id.ll_index_6);

        //setListener
        ll_index_.setOnClickListener(this);
        ll_index_1.setOnClickListener(this);
        ll_index_2.setOnClickListener(this);
        ll_index_3.setOnClickListener(this);
        ll_index_4.setOnClickListener(this);
        ll_index_6.setOnClickListener(this);

        iv_common_right.setOnClickListener(this);
        tv_common_right.setOnClickListener(this);
        // Must run after wv_index is assigned above, because initWebView dereferences it straight
        // away.
        initWebView(); //webview

        tv_common_title.setText("首页");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume rather than once at creation, so the header matches the current
        // login state whenever the fragment returns to the foreground, for example after
        // LoginActivity closes.
        if (LoginHelper.getInstance().isLogin()) {
            iv_common_right.setVisibility(View.VISIBLE);
            tv_common_right.setVisibility(View.GONE);
            iv_common_right.setImageResource(R.drawable.right_userinfo);

        } else {
            tv_common_right.setVisibility(View.VISIBLE);
            iv_common_right.setVisibility(View.GONE);
            tv_common_right.setText("登录/注册");

        }
    }

    private void initOperationView(View view) {
        mRehabilitationPrincipleIntroductionText=(TextView)view.findViewById(R.id.fragment_vertigo_rehabilitation_principle_introduction_id);
        mConsiderationText=(TextView)view.findViewById(R.id.fragment_vertigo_consideration_id);
        mCustomServiceText=(TextView)view.findViewById(R.id.fragment_vertigo_custom_service_id);
        mOfflineExperienceStoreText=(TextView)view.findViewById(R.id.fragment_vertigo_offline_experience_store_id);
        mAboutUsText=(TextView)view.findViewById(R.id.fragment_vertigo_about_us_id);

        mRehabilitationPrincipleIntroductionText.setOnClickListener(this);
        mConsiderationText.setOnClickListener(this);
        mCustomServiceText.setOnClickListener(this);
        mOfflineExperienceStoreText.setOnClickListener(this);
        mAboutUsText.setOnClickListener(this);
    }


    private void initBannerView(View view) {
        //img imageloader
        MyImageLoader myImageLoader=new MyImageLoader();
        mImageBanner = (Banner) view.findViewById(R.id.fragment_vertigo_banner_id);
        //设置banner样式
        mImageBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        mImageBanner.setImageLoader(myImageLoader);
        mImageBanner.setIndicatorGravity(BannerConfig.CENTER);
        mImageBanner.setViewPagerIsScroll(true);
        mImageBanner.isAutoPlay(true);
        mImageBanner.setDelayTime(2000); //设置轮播时间
        mImageBanner.setIndicatorGravity(BannerConfig.CENTER); //设置指示器位置（当banner模式中有指示器时）
    }

    private void initData() {
        // The number given to QueryData comes back as resultCode in getData and onSuccess, which
        // is how the two requests are told apart.
        QueryData queryData1 = new QueryData(1, this);
        queryData1.getData();

        QueryData queryData2 = new QueryData(2, this);
        queryData2.getData();
    }

    @Override
    public Object getData(int resultCode) {
        // Produces the data for a request using the current login token; code 1 asks DataLogic for
        // adverts, code 2 for the trial-video list, and any other code yields null.
        if (resultCode == 1) {
            return DataLogic.getInstance().getAdvert(LoginHelper.getInstance().getToken());
        }
        if (resultCode == 2) {
            return DataLogic.getInstance().getTrialVideoList(LoginHelper.getInstance().getToken());
        }

        return null;
    }

    @Override
    public void onSuccess(int resultCode, Object result) {
        if (resultCode ==1) {

            // The banner shows the advert images the server lists, in its order.
            mAdvertImageInfoList=(List)result;
            mImageList=new ArrayList<String>();
            Log.i(TAG, "=====mAdvertImageInfoList size==" + mAdvertImageInfoList.size());
            for (Advert advert : mAdvertImageInfoList) {
                // Each URL is the resource prefix, then the advert file name, then ".shtml"; for
                // example, an advert file "a1" gives Const.SERVER_RES + "a1.shtml", which
                // MyImageLoader then hands to Glide.
                mImageList.add(Const.SERVER_RES + advert.getAdvertFile() + ".shtml");
            }

            // Images and the click listener are set before start(), so the banner is built from
            // this list and its slide positions match the list order that OnBannerClick relies on.
            mImageBanner.setImages(mImageList);
            mImageBanner.setOnBannerListener(this);
            mImageBanner.start();
        }

        else if(resultCode==2)
        {
            // A fresh adapter is built for each result, so the list always shows the latest server
            // response in full.
            mTrialVideoInfoList=(List)result;
            mVertigoVideoPreviewAdapter=new VertigoVideoPreviewAdapter(mContext,mTrialVideoInfoList);
            mTrialVideoListView.setAdapter(mVertigoVideoPreviewAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId())
        {
            case R.id.iv_common_right:
                intent=new Intent();
                intent.setClass(mContext,UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_common_right:
                intent=new Intent();
                intent.setClass(mContext,LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_index_://商城
                Intent it=new Intent(mContext, VertigoBuyDeviceActivity.class);
                startActivity(it);
                break;
            case R.id.ll_index_1://App介绍--媒资67
                intent=new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title", "App介绍");
                intent.putExtra("pageId","67");
                startActivity(intent);
                break;
            case R.id.ll_index_2://眩晕服务介绍--媒资68
                intent=new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title", "眩晕服务介绍");
                intent.putExtra("pageId","68");
                startActivity(intent);
                break;
            case R.id.ll_index_3://注意事项--媒资69
                intent=new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title", "注意事项");
                intent.putExtra("pageId","69");
                startActivity(intent);
                break;
            case R.id.ll_index_4://问卷量表--媒资70
                intent=new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title", "问卷量表");
                intent.putExtra("pageId","70");
                startActivity(intent);
                break;
            case R.id.ll_index_6://辅助训练
                intent=new Intent(mContext, PreVideoTestActivity.class);
                startActivity(intent);
                break;
            // The text links take their titles from string resources and, like the tiles, open
            // ShowWebArticleActivity with a pageId, except the custom-service and about-us links.
            case R.id.fragment_vertigo_rehabilitation_principle_introduction_id:
            {
                intent = new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title",getResources().getString(R.string.string_fragment_vertigo_rehabilitation_principle_introduction));
                intent.putExtra("pageId", "50");
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_consideration_id:
            {
                intent = new Intent(mContext, ShowWebArticleActivity.class);
                intent.putExtra("title",getResources().getString(R.string.string_fragment_vertigo_consideration));
                intent.putExtra("pageId", "51");
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_custom_service_id:
            {
                // This screen receives a complete url extra instead of a pageId.
                intent = new Intent(mContext, ShowWebUrlActivity.class);
                intent.putExtra("title",getResources().getString(R.string.string_fragment_vertigo_custom_service));
                intent.putExtra("url", "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2");
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_offline_experience_store_id:
            {
                intent=new Intent(getActivity(), ShowWebArticleActivity.class);
                intent.putExtra("title",getResources().getString(R.string.string_fragment_vertigo_offline_experience_store));
                intent.putExtra("pageId","39");
                startActivity(intent);
            }
            break;
            case R.id.fragment_vertigo_about_us_id:
            {
                intent =new Intent(mContext,VertigoAboutUsActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent=new Intent();
        intent.putExtra("title", "推荐");
        // The target depends only on the slide position, not on the advert at that position:
        // position 0 opens page 72, 1 opens 73, 2 opens 74.
        if(position==0){
            intent.putExtra("pageId", "72");
            intent.setClass(mContext,ShowWebArticleActivity.class);
        }else if(position==1){
            intent.putExtra("pageId", "73");
            intent.setClass(mContext,ShowWebArticleActivity.class);
        }else if(position==2){
            intent.putExtra("pageId", "74");
            intent.setClass(mContext,ShowWebArticleActivity.class);
        }
        // setClass is called only for positions 0 to 2, so for position 3 or later the intent has
        // no component and nothing is started.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    /**
     * Uses the application context, so each Glide load is tied to the application's lifecycle
     * rather than to the activity that hosts the banner.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    public void initWebView(){
        // 声明WebSettings子类
        WebSettings webSettings = wv_index.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        wv_index.loadUrl("https://bbs.vendor.example/test2.html");
        wv_index.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including pages reached by links, shows the shared dialog again
                // with this message.
                showProgressDialog(getActivity(),"页面加载中");
                Log.d("PageLoader","开始加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                super.onPageFinished(view, url);
                Log.d("PageLoader","加载结束");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PageLoader", "Url："+url);
                view.loadUrl(url);
                return true;
            }

        });
        wv_index.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //统一在这里关闭进度条
                if(newProgress==100){
                    dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
                Log.d("PageLoader","newProgress："+newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("PageLoader","标题："+title);
            }
        });
    }

    /**
     * The context is used only when the dialog is first created; later calls reuse that dialog and
     * change only its message.
     */
    public void showProgressDialog(Context mContext,String title) {
        //实例化
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            //设置进度条风格，风格为圆形，旋转的
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        }
        progressDialog.setMessage(title);
        //设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(false);
        //显示
        progressDialog.show();
        //设置显示时间 3秒
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //关闭ProgressDialog
                dismissProgressDialog();
            }
        }, 3000);
    }

    /**
     * Returns true only when a dialog existed and was showing; otherwise it does nothing and
     * returns false, so callers may invoke it repeatedly.
     */
    public Boolean dismissProgressDialog(){
        //关闭ProgressDialog
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Casts path to String before loading, skips the load and logs when the context is null, and
     * prints any exception thrown by the cast or the load instead of propagating it.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            try {
                if (context!=null){
                    Glide.with(context).load((String) path).into(imageView);
                }else {
                    Log.d(TAG, "displayImage: activity has been destroyed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes the dialog when the fragment pauses, so a dialog opened by a page load does not
        // stay on screen after the user leaves.
        dismissProgressDialog();
    }


}
