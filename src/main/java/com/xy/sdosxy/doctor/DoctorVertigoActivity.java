package com.xy.sdosxy.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.activity.ShowWebUrlActivity;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.view.MyListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Advert;
import com.xy.sdosxy.vertigo.adapter.VertigoDoctorVideoPreviewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端
 * 眩晕板块：轮播广告、文章链接、试看视频
 */
public class DoctorVertigoActivity extends Activity implements HttpTask.HttpTaskListener, View.OnClickListener, OnBannerListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private Banner mImageBanner;
    private MyListView mVideoListView;
    private List<Advert> mAdvertImageInfoList = new ArrayList<Advert>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_vertigo);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        mVideoListView = (MyListView) findViewById(R.id.doctor_vertigo_video_list);
        tvTitle.setText("眩晕板块");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        findViewById(R.id.doctor_vertigo_principle).setOnClickListener(this);
        findViewById(R.id.doctor_vertigo_consideration).setOnClickListener(this);
        findViewById(R.id.doctor_vertigo_app_intro).setOnClickListener(this);
        findViewById(R.id.doctor_vertigo_service_intro).setOnClickListener(this);
        findViewById(R.id.doctor_vertigo_store).setOnClickListener(this);

        mImageBanner = (Banner) findViewById(R.id.doctor_vertigo_banner);
        mImageBanner.setImageLoader(new GlideImageLoader());
        mImageBanner.isAutoPlay(true);
        mImageBanner.setDelayTime(2000);

        new QueryData(1, this).getData();
        new QueryData(2, this).getData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ShowWebArticleActivity.class);
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                return;
            case R.id.doctor_vertigo_principle:
                intent.putExtra("title", "康复原理");
                intent.putExtra("pageId", "50");
                break;
            case R.id.doctor_vertigo_consideration:
                intent.putExtra("title", "注意事项");
                intent.putExtra("pageId", "51");
                break;
            case R.id.doctor_vertigo_app_intro:
                intent.putExtra("title", "App介绍");
                intent.putExtra("pageId", "67");
                break;
            case R.id.doctor_vertigo_service_intro:
                intent.putExtra("title", "眩晕服务介绍");
                intent.putExtra("pageId", "68");
                break;
            case R.id.doctor_vertigo_store:
                intent.putExtra("title", "线下体验店");
                intent.putExtra("pageId", "39");
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public Object getData(int queryCode) {
        if (queryCode == 1) {
            return DataLogic.getInstance().getAdvert(LoginHelper.getInstance().getToken());
        } else if (queryCode == 2) {
            return DataLogic.getInstance().getTrialVideoList(LoginHelper.getInstance().getToken());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int queryCode, Object obj) {
        if (queryCode == 1 && obj != null) {
            mAdvertImageInfoList = (List<Advert>) obj;
            ArrayList<String> images = new ArrayList<String>();
            for (Advert a : mAdvertImageInfoList) {
                images.add(Const.SERVER_RES + a.getAdvertFile() + ".shtml");
            }
            mImageBanner.setImages(images);
            mImageBanner.setOnBannerListener(this);
            mImageBanner.start();
        } else if (queryCode == 2 && obj != null) {
            // 文件主键换成完整地址，适配器直接播放
            List<Video> videos = (List<Video>) obj;
            for (Video video : videos) {
                video.setFile(Const.SERVER_RES + video.getFile() + ".shtml");
                video.setThumbnail(Const.SERVER_RES + video.getThumbnail() + ".shtml");
            }
            mVideoListView.setAdapter(new VertigoDoctorVideoPreviewAdapter(this, videos));
        }
    }

    @Override
    public void OnBannerClick(int index) {
        Advert advert = mAdvertImageInfoList.get(index);
        Intent intent = new Intent();
        intent.putExtra("title", advert.getAdvertTitle());
        if ("1".equals(advert.getDisplayType())) {
            intent.putExtra("content", advert.getMobileContent());
            intent.setClass(this, ShowWebArticleActivity.class);
        } else {
            intent.putExtra("url", advert.getAdvertHref());
            intent.setClass(this, ShowWebUrlActivity.class);
        }
        startActivity(intent);
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load((String) path).into(imageView);
        }
    }
}
