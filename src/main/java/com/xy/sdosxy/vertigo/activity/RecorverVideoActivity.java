/*
 * Shows one rehabilitation video: a preview image, its title, a play button that opens a
 * full-screen player, and a web page of notes below. initData reads the video bean and paths from
 * the intent, and getPagetId turns the bean's order id into a page id. QueryData then runs
 * getData, which fetches that page through DataLogic using the login token. onSuccess renders the
 * result in the WebView. How it renders depends on the page type and page id.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.WebPageContentInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.utils.CanvasImageTask;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.downloader.DownloadData;
import com.xy.sdosxy.vertigo.jcvideolib.JCFullScreenActivity;
import com.xy.sdosxy.vertigo.jcvideolib.JCVideoPlayerStandard;

/**
 * 康复视频
 */
public class RecorverVideoActivity extends Activity implements HttpTask.HttpTaskListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivPic;
    private ImageView ivPlay;
    private TextView tvVideoTitle;
    private WebView mWebView;


    private String token;
    private String orderName;
    private DownloadData dataInfo;
    private String playPath;
    private String imagUrl;
    private String videoname;
    /**
     * Stays empty unless getPagetId finds the order id in its table; getData sends it to
     * DataLogic.getPage.
     */
    private String mReceivedPageId = "";

    /**
     * mWebHeader, mWebStyle, mWebEnder, the page content and mWebFooter are joined in that order
     * into one HTML document. The header opens the style block, the ender closes it and opens the
     * article div, and the footer closes everything.
     */
    private String mWebHeader = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n" +
            "<meta http-equiv='content-type' content='text/html;charset=utf-8'><style>\n";
    private String mWebStyle =
            ".article_list{margin:0 0 .2rem;background-color:#ffffff;padding:.3rem .3rem .4rem; overflow: hidden;line-height:2em;font-size: .36rem;}\n" +
            ".article_list h1{font-size:.50rem;color:#404040;padding:0 0 .2rem}\n" +
            ".article_list p{text-align:justify;line-height:2em;padding:.3rem 0;font-size:.36rem;}\n" +
            ".article_list h2{font-size:.22rem;color:#909090;font-weight:inherit}\n" +
            ".article_list img{max-width:100%;display:block;margin:auto; }\n";
    private String mWebEnder = "</style></head><body><div class='article_list'>";
    private String mWebFooter = "</div></body></html>";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorver_video);
        // initVideoView must bind the views before they are used. initData must run before the
        // title is set, because videoname comes from it.
        initVideoView();
        initData();
        // Joining with an empty string shows the text "null" when the intent carried no video
        // data.
        tvVideoTitle.setText(""+videoname);

        // Example: imageFile "x/y" loads Const.SERVER_RES + "x/y.shtml" into the preview image.
        new CanvasImageTask(ivPic, Const.SERVER_RES+imagUrl+ ".shtml").execute();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the full-screen player the play path along with the video bean and its
                // name.
                JCFullScreenActivity.startActivityFromLocal(RecorverVideoActivity.this,playPath,JCVideoPlayerStandard.class,dataInfo,videoname);
            }
        });

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setDefaultFontSize(40);
        // Request id 1 comes back as `what` to getData and onSuccess; neither method branches on
        // it.
        new QueryData(1,this).getData();
    }

    private void initVideoView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        ivPlay = (ImageView) findViewById(R.id.iv_video_play);
        ivPic = (ImageView) findViewById(R.id.iv_video_pic);
        tvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mWebView = (WebView) findViewById(R.id.wv_video_tips);


        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("视频训练");
    }

    public void initData() {
        token = LoginHelper.getInstance().getToken();
        dataInfo = getIntent().getParcelableExtra("videoData");
        playPath = getIntent().getStringExtra("playPath");
        imagUrl = getIntent().getStringExtra("imageFile");
        if (null != dataInfo) {
            videoname = dataInfo.getVideoname();
            orderName = dataInfo.getOrderid();
        }
        // The page lookup runs only when the bean supplied an order id; otherwise mReceivedPageId
        // stays empty.
        if (null != orderName && !TextUtils.isEmpty(orderName)) {
            getPagetId();
        }
    }

    /**
     * Fixed table from order id to page id, for example "87" to "75" and "90" to "84". An order id
     * not in the table leaves mReceivedPageId unchanged.
     */
    public void getPagetId() {
        if (orderName.equals("87")) {
            mReceivedPageId = "75";
        } else if (orderName.equals("89")) {
            mReceivedPageId = "76";
        } else if (orderName.equals("91")) {
            mReceivedPageId = "77";
        } else if (orderName.equals("92")) {
            mReceivedPageId = "78";
        } else if (orderName.equals("93")) {
            mReceivedPageId = "79";
        } else if (orderName.equals("95")) {
            mReceivedPageId = "80";
        } else if (orderName.equals("96")) {
            mReceivedPageId = "81";
        } else if (orderName.equals("97")) {
            mReceivedPageId = "82";
        } else if (orderName.equals("98")) {
            mReceivedPageId = "83";
        } else if (orderName.equals("90")) {
            mReceivedPageId = "84";
        } else if (orderName.equals("99")) {
            mReceivedPageId = "85";
        } else if (orderName.equals("100")) {
            mReceivedPageId = "86";
        } else if (orderName.equals("101")) {
            mReceivedPageId = "87";
        } else if (orderName.equals("102")) {
            mReceivedPageId = "88";
        }
    }

    @Override
    public Object getData(int what) {
        // The returned object reaches onSuccess as `data`, where it is cast to WebPageContentInfo.
        return DataLogic.getInstance().getPage(token, mReceivedPageId);
    }

    @Override
    public void onSuccess(int what, Object data) {
        WebPageContentInfo info = (WebPageContentInfo) data;
        // Page type "0" carries an HTML fragment, which is wrapped in the styled document and
        // loaded with a null base URL as UTF-8.
        if ("0".equals(info.getPageType())) {
            mWebView.loadDataWithBaseURL(null, mWebHeader +mWebStyle+mWebEnder+ info.getMobileContent()+mWebFooter,"text/html", "utf-8", null);
        } else if ("39".equals(info.getPageId())) {
            String pageUrl = info.getPageUrl();
            if (pageUrl.startsWith("redirect:")) {
                pageUrl = pageUrl.substring("redirect:".length());
                pageUrl = Const.SERVER + pageUrl;
                mWebView.loadUrl(pageUrl);
            }
        } else {
            // Any other page is loaded from its URL as given.
            mWebView.loadUrl(info.getPageUrl());
        }
    }
}
