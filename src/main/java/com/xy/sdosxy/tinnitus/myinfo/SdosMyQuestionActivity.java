/*
 * Shows a survey one question at a time, records the chosen option for each question and submits
 * all answers. On start, two queries run: saved answers (id 3) fill resultmap, and the survey (id
 * 1) fills info and renders question 1. The marks come out right in either arrival order, because
 * id 3 rerenders only once info is set. initView rebuilds the shown question and viewmap, and
 * SelectClick writes into resultmap and redraws the marks. Submitting chains query 4, then maybe
 * 5, then 2, with a confirmation dialog before the save when both status flags are 1.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.DensityUtil;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Answer;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.bean.Option;
import com.xy.sdosxy.tinnitus.bean.Question;
import com.xy.sdosxy.tinnitus.bean.TinStatus;

import java.util.HashMap;
import java.util.List;

public class SdosMyQuestionActivity extends BaseActivity implements HttpTask.HttpTaskListener {

    /**
     * Ten density-independent pixels converted to device pixels in initBaseData, reused for every
     * margin, padding and drawable gap.
     */
    int tendp=0;
    /**
     * Parsed survey from query 1; initView and the navigation and submit handlers dereference it,
     * so they need that query to have succeeded first.
     */
    private MySurvey info;
    private String orderid;
    /**
     * Survey id from the intent extra "id" (0 if absent), sent with both the question query and
     * the saved-answer query.
     */
    private Long sid;
    /**
     * Reply of query 4; true routes submission through the status check of query 5 before saving.
     */
    private boolean isLast = false;
    /**
     * 1-based position of the question on screen; previous and next step from it.
     */
    private int index = 0;
    /**
     * Option id to its TextView, for the question on screen only; replaced on every initView so
     * SelectClick touches only the current options.
     */
    private HashMap<String, View> viewmap = new HashMap<>();
    /**
     * Answers for the whole survey: key "q" plus question id, value the chosen option id, both
     * strings; doCheck tests it and query 2 sends it as a JSON object.
     */
    private HashMap<String, String> resultmap = new HashMap<>();
    /**
     * True when the intent title contains the phrase tested in initControlUI; lays options out in
     * one horizontal row with the mark under each text.
     */
    private boolean flag = false;
    private CommonTipDialog checkForTinnitusDialog;
    AlertDialog dialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goend:
                // initView takes a 1-based position, so the list size opens the last question.
                initView(info.getSurvey().getQuestionList().size());
                break;
            case R.id.gopage:
                String no = ((EditText) findViewById(R.id.num)).getText().toString();
                if ("".equals(no)) {
                    SystemUtil.showToast("请先输入题号");
                    return;
                }
                // The number is clamped into 1..size, e.g. 9 with 5 questions becomes 5 and 0
                // becomes 1, and written back so the box shows the page actually opened.
                int gono = Integer.valueOf(no);
                if (gono < 1) gono = 1;
                if (gono > info.getSurvey().getQuestionList().size()) {
                    gono = info.getSurvey().getQuestionList().size();
                }
                ((EditText) findViewById(R.id.num)).setText("" + gono);
                initView(gono);
                break;
            case R.id.gofirst:
                initView(1);
                break;
            case R.id.golast:
                // Ignored on the first question.
                if (index > 1) {
                    initView(index - 1);
                }
                break;
            case R.id.gonext:
                // Ignored on the last question.
                if (index < info.getSurvey().getQuestionList().size()) {
                    initView(index + 1);
                }
                break;
            case R.id.barLeft_icon:
                finish();
                break;
            case R.id.sub:
                // Submission starts with query 4 only once every question has an answer; the chain
                // continues in onSuccess.
                if (doCheck())
                    new QueryData(4, this).getData();
                break;
        }
    }

    /**
     * Walks the questions in order and stops at the first one with no entry in resultmap, toasting
     * its 1-based number, so one gap is reported at a time.
     */
    private boolean doCheck() {
        for (int i = 0; i < info.getSurvey().getQuestionList().size(); i++) {
            if (resultmap.get("q" + info.getSurvey().getQuestionList().get(i).getId()) == null) {
                SystemUtil.showToast("第" + (i + 1) + "题未作答");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.sdos_question);
        setTitle(getIntent().getStringExtra("title"));
        // The title extra must be present, since contains is called on it.
        flag = getIntent().getStringExtra("title").contains("耳鸣响度视觉");
        sid = getIntent().getLongExtra("id", 0);
        orderid = getIntent().getStringExtra("orderid");

    }

    @Override
    protected void initBaseData() {
        tendp= DensityUtil.dip2px(this,10);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.gofirst).setOnClickListener(this);
        findViewById(R.id.golast).setOnClickListener(this);
        findViewById(R.id.goend).setOnClickListener(this);
        findViewById(R.id.gonext).setOnClickListener(this);
        findViewById(R.id.gopage).setOnClickListener(this);
        // Saved answers are requested before the survey; onSuccess handles either reply arriving
        // first.
        new QueryData(3, this).getData();
        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        new QueryData(1, this).getData();
    }

    @Override
    public Object getData(int id) {
        if (id == 1) {
            // Query 1 reads the token straight from the sdosCache preferences; the other ids use
            // the inherited token field.
            String token = getSharedPreferences("sdosCache", Context.MODE_PRIVATE)
                    .getString("token", "");
            return DataLogic.getInstance().getQuestion(token, sid);
        } else if (id == 2) {
            // The save sends the survey record id, resultmap as a JSON string and orderid.
            return DataLogic.getInstance()
                    .saveTinnitusAssessAnswerList(token, info.getId(),
                            JSONObject.toJSONString(resultmap), orderid);
        } else if (id == 3) {
            return DataLogic.getInstance().getAnswerList(token, sid);
        } else if (id == 4) {
            return DataLogic.getInstance().checkTinnitusAssessForLastUnFinish(token,orderid);
        } else if (id == 5) {
            return DataLogic.getInstance().getTinnitusForStatus(token,orderid);
        }
        return null;
    }

    @Override
    public void onSuccess(int id, Object object) {
        if (id == 1) {
            JsonVOM vom = (JsonVOM) object;
            // Only a successful reply carrying data sets info and renders the first question.
            if (vom.getResult()) {
                if(vom.getData()!=null) {
                    info = new JsonParser<MySurvey>().parserJsonBean(
                            vom.getData().toString(), MySurvey.class);
                    ((TextView) findViewById(R.id.info)).setText(info.getSurvey().getDesc());
                    initView(1);
                }
            }
        } else if (id == 3) {
            List<Answer> data = (List<Answer>) object;
            // Each saved answer becomes a resultmap entry; once info is loaded, the rerender runs
            // after every entry and ends on question 1 with the saved marks drawn.
            for (Answer answer : data) {
                resultmap.put("q"+answer.getQuestion().getId().toString(), answer.getOption().getId().toString());
                if (info != null) {
                    initView(1);
                }
            }
        }else if(id==2){
            JsonVOM vom = (JsonVOM) object;
            if (vom.getResult()) {
                SystemUtil.showToast("提交成功");
                finish();
            } else {
                SystemUtil.showToast("提交失败，请重试");
            }
        }else if(id==4){
            // A null reply ends the submit chain without a message.
            if (object != null) {
                isLast = (Boolean) object;
                if (isLast) {
                    new QueryData(5, this).getData();
                } else {
                    new QueryData(2, this).getData();
                }
            }
        }else if(id==5){
            List<TinStatus> data = (List<TinStatus>) object;
            HashMap<String, Integer> hashMap=new HashMap<String, Integer>();
            // Turns the status list into a name-to-status map; if a name repeats, the later entry
            // wins.
            for (TinStatus info : data) {
                hashMap.put(info.getName(),info.getStatus());
            }
            // When tinnitusMatching and tinnitusTest both report 1, the user must confirm before
            // saving; any other pair saves directly.
            if (hashMap.get("tinnitusMatching") == 1 && hashMap.get("tinnitusTest") == 1) {
                checkForTinnitus();
            }else{
                new QueryData(2, this).getData();
            }
        }
    }

    //温馨提醒
    public void checkForTinnitus(){
        // A new dialog is built on each call; cancel only closes it and leaves the answers unsent,
        // and confirm closes it and starts query 2.
        checkForTinnitusDialog = new CommonTipDialog(this, R.style.CustomDialog);
        checkForTinnitusDialog.setTitle("提醒");
        checkForTinnitusDialog.setMessage("您的耳鸣在线诊断已全部完成，提交后将不允许再修改，请您确认是否提交？");
        checkForTinnitusDialog.setNoOnclickListener("取消", new CommonTipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                checkForTinnitusDialog.dismiss();
            }
        });
        checkForTinnitusDialog.setYesOnclickListener("确定", new CommonTipDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                checkForTinnitusDialog.dismiss();
                new QueryData(2, SdosMyQuestionActivity.this).getData();
            }
        });
        checkForTinnitusDialog.show();
    }

    /**
     * @param no 题目的位置，在整个题目列表中排第几
     */
    private void initView(int no) {
        // A one-question survey hides slayout and shows playout only in flag mode; longer surveys
        // show slayout and always hide playout.
        if (info.getSurvey().getQuestionList().size() == 1) {
            findViewById(R.id.slayout).setVisibility(View.GONE);
            if (flag)
                findViewById(R.id.playout).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.playout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.slayout).setVisibility(View.VISIBLE);
            findViewById(R.id.playout).setVisibility(View.GONE);

        }
        // The submit button appears only on the last question.
        if (no == info.getSurvey().getQuestionList().size()) {
            findViewById(R.id.sub).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sub).setVisibility(View.GONE);
        }
        index = no;
        Question question;
        LinearLayout qlayout = (LinearLayout) findViewById(R.id.qlayout);
        LinearLayout alayout = (LinearLayout) findViewById(R.id.hlayout);
        // Both containers are cleared so the previous question's title and options are not left on
        // screen.
        qlayout.removeAllViews();
        alayout.removeAllViews();
        // no is 1-based, so question 3 is list item 2.
        question = info.getSurvey().getQuestionList().get(no - 1);
        TextView qitem = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, tendp, 0, 0);
        qitem.setLayoutParams(params);
        qitem.setPadding(tendp, tendp, tendp, tendp);
        qitem.setTextColor(Color.parseColor("#323232"));
        qitem.setTextSize(18);
        // Swaps the &ldquo; and &rdquo; entities for plain quotes.
        qitem.setText(index + "、" + question.getTitle().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
        qlayout.addView(qitem);
        TextView line = new TextView(this);
        // A view one pixel tall serves as the divider under the title.
        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        linear.setMargins(tendp, 0, tendp, 0);
        line.setLayoutParams(linear);
        line.setBackgroundColor(Color.parseColor("#F2F2F2"));
        qlayout.addView(line);

        List<Option> options = question.getOptionList();
        // A fresh map for each question; the SelectClick listeners read the field when clicked, so
        // they see this map.
        viewmap = new HashMap<>();

        for (int i = 0; i < options.size(); i++) {
            TextView tv = new TextView(this);
            // Flag mode gives each option an equal share of hlayout's width (width 0, weight 1)
            // with padding only below; otherwise each option is a full-width row in qlayout with
            // side margins.
            if (flag) {
                tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#919191"));
                tv.setText(options.get(i).getText());
                tv.setPadding(0, 0, 0, tendp);
            } else {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(tendp, 0, tendp, 0);
                tv.setLayoutParams(params2);
                tv.setTextSize(16);
                tv.setTextColor(Color.parseColor("#919191"));
                tv.setText(options.get(i).getText());
                tv.setPadding(tendp, tendp, tendp, tendp);
            }
            //如果当前选项就是已经保存过的选项，则显示为已选择
            Drawable drawable;
            if (options.get(i).getId().toString().equals(resultmap.get("q" + question.getId().toString()))) {
                drawable = getResources().getDrawable(R.drawable.sdos_seled);
            } else {
                drawable = getResources().getDrawable(R.drawable.sdos_unsel);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The mark goes under the text in flag mode and to the right otherwise, the same
            // placement SelectClick uses when it redraws.
            if (flag) {
                tv.setCompoundDrawables(null, null, null, drawable);
            } else {
                tv.setCompoundDrawables(null, null, drawable, null);
            }
            tv.setCompoundDrawablePadding(tendp);
            tv.setOnClickListener(new SelectClick(question.getId().toString(), options.get(i).getId().toString()));
            viewmap.put(options.get(i).getId().toString(), tv);
            if (flag)
                alayout.addView(tv);
            else
                qlayout.addView(tv);
        }
        ((TextView) findViewById(R.id.no)).setText("第" + index + "题/共" + info.getSurvey().getQuestionList().size() + "题");
    }


    /**
     * Bound to one question id and one option id; a click records that option as the question's
     * answer and redraws every option of the shown question, selected for this one and unselected
     * for the rest.
     */
    class SelectClick implements View.OnClickListener {
        private String qid;
        private String oid;

        public SelectClick(String qid, String oid) {
            this.qid = qid;
            this.oid = oid;

        }

        @Override
        public void onClick(View v) {
            for (String s : viewmap.keySet()) {
                Drawable drawable;
                // viewmap keys are option ids, so only the clicked option matches oid and the
                // answer is written once per click.
                if (s.equals(oid)) {
                    resultmap.put("q" + qid, s);
                    drawable = getResources().getDrawable(R.drawable.sdos_seled);
                } else {
                    drawable = getResources().getDrawable(R.drawable.sdos_unsel);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (flag) {
                    ((TextView) viewmap.get(s)).setCompoundDrawables(null, null, null, drawable);
                } else {
                    ((TextView) viewmap.get(s)).setCompoundDrawables(null, null, drawable, null);
                }
                ((TextView) viewmap.get(s)).setCompoundDrawablePadding(tendp);
            }
        }
    }
}
