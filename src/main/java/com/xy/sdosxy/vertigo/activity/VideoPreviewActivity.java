/*
 * Shows a product's preview video on a JZ player, with a description page in a WebView below it.
 * onCreate takes the OlBuy extra and picks the first preview video's file. It routes that file's
 * resource URL through the application proxy, sets it up on the player with a fixed thumbnail, and
 * then starts a QueryData task. getData asks DataLogic for page "71", and onSuccess renders the
 * reply either as inline HTML wrapped in the template fields or by loading a URL. onDestroy resets
 * the player.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.AppApplication;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.bean.WebPageContentInfo;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.JZVideoPlayerStandardLoopVideo;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.OlBuy;

import java.util.LinkedHashMap;
import java.util.List;

public class VideoPreviewActivity extends Activity implements HttpTask.HttpTaskListener {
    TextView tvTitle;
    ImageView ivBack;
    JZVideoPlayerStandardLoopVideo customVideoView;
    TextView tv_video_desc;
    private ProgressDialog progressDialog;
    private WebView mWebView;
    private String mReceivedTitle = "";
    private String mReceivedPageId = "";

    /**
     * Header, style, ender and footer are joined around the page's HTML in that order. This opens
     * the style block, closes it, and wraps the content in a div with class article_list so that
     * the rem-based rules apply.
     */
    private String mWebHeader = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n" +
            "<meta http-equiv='content-type' content='text/html;charset=utf-8'><style>\n";
    private String mWebStyle = ".article_list{margin:0 0 .2rem;background-color:#ffffff;padding:.3rem .3rem .4rem; overflow: hidden;line-height:2em;font-size: .36rem;}\n" +
            ".article_list h1{font-size:.50rem;color:#404040;padding:0 0 .2rem}\n" +
            ".article_list p{text-align:justify;line-height:2em;padding:.3rem 0;font-size:.36rem;}\n" +
            ".article_list h2{font-size:.22rem;color:#909090;font-weight:inherit}\n" +
            ".article_list img{max-width:100%;display:block;margin:auto; }\n";
    private String mWebEnder = "</style></head><body><div class='article_list'>";
    private String mWebFooter = "</div></body></html>";

    private String token;
    private String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        customVideoView = findViewById(R.id.vertigo_online_buy_id);
        tv_video_desc = findViewById(R.id.tv_video_desc);
        tvTitle = findViewById(R.id.tv_common_title);
        mWebView=findViewById(R.id.wv_video_preview);
        ivBack = findViewById(R.id.iv_common_back);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("演示视频");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The "videoBean" extra must be present, since its preview list is read right away.
        OlBuy vertigoVideo= (OlBuy) intent.getSerializableExtra("videoBean");
        List<Video> previewVideos = vertigoVideo.getPreviewVideos();
        // With no preview videos the file part is empty, so the URL becomes SERVER_RES + ".shtml".
        if (previewVideos!=null&&previewVideos.size()>0){
            playUrl = previewVideos.get(0).getFile();
        } else {
            playUrl="";
        }
        // Resource files are addressed as SERVER_RES + file + ".shtml", the same pattern used for
        // product pictures.
        String proxyUrl = AppApplication.getProxy(this).getProxyUrl(Const.SERVER_RES + playUrl + ".shtml");

        // Both quality labels point at the same proxied URL, so switching between them plays the
        // same stream.
        LinkedHashMap map = new LinkedHashMap();
        map.put("普清", proxyUrl);
        map.put("标清", proxyUrl);

        JZDataSource jzDataSource = new JZDataSource(map, vertigoVideo.getName());
        jzDataSource.currentUrlIndex = 0;
        // The product name is also sent as the "key" header entry of the data source.
        jzDataSource.headerMap.put("key", vertigoVideo.getName());
        customVideoView.setUp(jzDataSource, 0);
        customVideoView.fullscreenButton.setVisibility(View.GONE);//隐藏右下角按钮
        Glide.with(this).load("https://media.example/xyxzs/BANNER3.png").into(customVideoView.thumbImageView);
        customVideoView.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        token=LoginHelper.getInstance().getToken();
        // The page id is set before the query starts, so getData takes its DataLogic branch.
        mReceivedPageId="71";
        // Makes the WebView read text without a declared charset as UTF-8, matching the template's
        // meta tags.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        new QueryData(1, this).getData();
    }

    @Override
    protected void onDestroy() {
        if (customVideoView != null) {
            customVideoView.reset();
        }
        super.onDestroy();
    }

    @Override
    public Object getData(int taskType) {
        // A null page id would build the page locally from the "content" extra as type "0", so
        // onSuccess would render it as inline HTML.
        if (mReceivedPageId == null) {
            WebPageContentInfo info = new WebPageContentInfo();
            info.setPageType("0");
            info.setMobileContent(getIntent().getStringExtra("content"));

            return info;
        } else {
            return DataLogic.getInstance().getPage(token, mReceivedPageId);
        }
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        WebPageContentInfo info = (WebPageContentInfo) result;
        // Type "0" pages carry HTML, which is loaded with a null base URL, so relative links in it
        // have no base.
        if ("0".equals(info.getPageType())) {
            mWebView.loadDataWithBaseURL(null, mWebHeader + mWebStyle + mWebEnder + info.getMobileContent() + mWebFooter, "text/html", "utf-8", null);
        } else if ("39".equals(info.getPageId())) {
            String url = info.getPageUrl();
            // "redirect:" has 9 characters, so "redirect:/a/b" becomes Const.SERVER + "/a/b". A
            // page 39 URL without this prefix loads nothing.
            if (url.startsWith("redirect:")) {
                url = Const.SERVER + url.substring(9);
                mWebView.loadUrl(url);
            }
        } else {
            // Any other page is loaded straight from the URL the server returned.
            mWebView.loadUrl(info.getPageUrl());
        }
    }
}
