/*
 * Lists the trial videos for vertigo rehabilitation on the doctor side. initBaseData starts
 * request 1, and getData fetches the list with the inherited token. onSuccess either shows the
 * empty message, or rewrites each video's file and thumbnail keys into full addresses and hands
 * the list to VertigoDoctorVideoPreviewAdapter.
 */
package com.xy.sdosxy.expert;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.Video;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.vertigo.adapter.VertigoDoctorVideoPreviewAdapter;

import java.util.List;

/**
 * 医生端
 * 预览视频：眩晕康复的试看视频
 */
public class DoctorPreVideoActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    private ListView mListView;
    private TextView tvEmpty;

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_doctor_pre_video);
        ((TextView) findViewById(R.id.tv_common_title)).setText("预览视频");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_common_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_doctor_pre_video);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void initBaseData() {
        new QueryData(1, this).getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }

    @Override
    public Object getData(int requestCode) {
        return DataLogic.getInstance().getTrialVideoList(token);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object result) {
        List<Video> videos = (List<Video>) result;
        // Null and empty are handled the same way: the list is hidden and the empty text is shown
        // instead.
        if (videos == null || videos.isEmpty()) {
            mListView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // 文件主键换成完整地址，适配器直接播放
        for (Video video : videos) {
            video.setFile(Const.SERVER_RES + video.getFile() + ".shtml");
            video.setThumbnail(Const.SERVER_RES + video.getThumbnail() + ".shtml");
        }
        // A new adapter is set on each success and replaces any earlier one.
        mListView.setAdapter(new VertigoDoctorVideoPreviewAdapter(this, videos));
    }
}
