/*
 * Lists eight fixed questionnaires and opens one in MineWebviewActivity when tapped, but only for
 * users whose video list is not empty. initControlUI shows a modal loading dialog and starts a
 * QueryData request with type 1 and this activity as the HttpTask listener. getData supplies the
 * first page of the user's videos, and onSuccess sets isCanGo from that page and closes the
 * dialog. isCanGo starts false, so a tap before onSuccess, or after a failed status, only shows a
 * toast.
 */
package com.xy.sdosxy.vertigo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.vertigo.adapter.VertigoQuestionAdapter;
import com.xy.sdosxy.vertigo.bean.VertigoQuestion;
import com.xy.sdosxy.vertigo.bean.VideoInfo;
import com.xy.sdosxy.vertigo.bean.VideoShowInfo;

import java.util.ArrayList;
import java.util.List;

public class MineQuestionnaireActivity extends BaseActivity implements View.OnClickListener, HttpTask.HttpTaskListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private ListView lv_vertigo;
    private List<VertigoQuestion> renwuList;
    private VertigoQuestionAdapter mAdapter;

    private ProgressDialog proDialog;
    /**
     * Only page 1 with 10 rows is requested, and one video on that page is enough to unlock the
     * questionnaires.
     */
    private int page=1;
    private int rows=10;
    ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
    private boolean isCanGo;



    @Override
    protected void initControlUI() {

        setContentView(R.layout.activity_mine_questionnaire);
        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        ivBack = (ImageView) findViewById(R.id.iv_common_back);
        lv_vertigo = (ListView) findViewById(R.id.lv_vertigo);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的问卷");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog is indeterminate and cannot be cancelled, so it stays up until onSuccess
        // dismisses it.
        proDialog = ProgressDialog.show(MineQuestionnaireActivity.this, "", "正在加载...", true, false);
        QueryData data = new QueryData(1, this);
        data.getData();


        renwuList = new ArrayList<>();
        // Each entry pairs a display name with a file value that is passed on as the "path" extra.
        VertigoQuestion vq1 = new VertigoQuestion();
        vq1.setName("首次自评表");
        vq1.setFile("67062979");
        VertigoQuestion vq2 = new VertigoQuestion();
        vq2.setName("眩晕功能状态自评");
        vq2.setFile("67164920");
        VertigoQuestion vq3 = new VertigoQuestion();
        vq3.setName("静态平衡自评");
        vq3.setFile("67159536");
        VertigoQuestion vq4 = new VertigoQuestion();
        vq4.setName("动平衡功能伸手自评");
        vq4.setFile("67172900");
        VertigoQuestion vq5 = new VertigoQuestion();
        vq5.setName("动平衡-起身行走计时自评");
        vq5.setFile("67170027");
        VertigoQuestion vq6 = new VertigoQuestion();
        vq6.setName("情绪状态自评");
        vq6.setFile("67168699");
        VertigoQuestion vq7 = new VertigoQuestion();
        vq7.setName("慢性头晕问卷");
        vq7.setFile("67166298");
        VertigoQuestion vq8 = new VertigoQuestion();
        vq8.setName("红灯警示症状自评");
        vq8.setFile("67166824");


        renwuList.add(vq1);
        renwuList.add(vq2);
        renwuList.add(vq3);
        renwuList.add(vq4);
        renwuList.add(vq5);
        renwuList.add(vq6);
        renwuList.add(vq7);
        renwuList.add(vq8);

        mAdapter = new VertigoQuestionAdapter(this,renwuList);

        lv_vertigo.setAdapter(mAdapter);

        lv_vertigo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Depends on onSuccess having run; until then the default false shows the purchase
                // toast.
                if(isCanGo){
                    VertigoQuestion vque = (VertigoQuestion) parent.getItemAtPosition(position);
                    Intent intent = new Intent(MineQuestionnaireActivity.this, MineWebviewActivity.class);
                    // Prefixing "" turns a null name or file into the text "null" instead of
                    // passing null.
                    intent.putExtra("name",""+vque.getName());
                    intent.putExtra("path",""+vque.getFile());
                    startActivity(intent);
                }else{
                    Toast.makeText(MineQuestionnaireActivity.this, "需购买训练服务后，才可填写问卷", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void initBaseData() {

    }


    @Override
    public Object getData(int type) {
        // token is not declared in this class.
        return DataLogic.getInstance().getMyVideoList(token, page, rows);
    }

    @Override
    public void onSuccess(int type, Object result) {
        VideoShowInfo vbean = (VideoShowInfo) result;


        // Appending status to "" gives the same text whether status is a number or a string, so a
        // status of 1 matches "1".
        if ("1".equals(vbean.getStatus()+"")){

            // Results are appended to videoList rather than replacing it, so its size counts every
            // video received by this activity.
            for (VideoInfo videoInfo : vbean.getContent()) {
                videoList.add(videoInfo);
            }
            // For example, a page holding 3 videos makes the size 3, so isCanGo becomes true,
            // while an empty page leaves it false.
            if(videoList.size()>0){
                isCanGo = true;
                Log.i("===vl",""+videoList.size());
            }else{
                isCanGo = false;
            }
        }else{
            isCanGo = false;
        }



        if (proDialog != null) {
            proDialog.dismiss();
        }
    }
}
