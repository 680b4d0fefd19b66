/*
 * Presents a questionnaire one question at a time, records the chosen option for each question and
 * submits the whole set to the server. Each QueryData code picks a branch in getData and the same
 * code's branch in onSuccess. On start, two requests go out: one for the survey definition and one
 * for answers saved earlier. Either reply can render the first question, so stored choices appear
 * whichever reply comes last. All navigation goes through initView, which rebuilds the option
 * views that SelectClick updates. Submitting checks that every question is answered, asks the
 * server whether this is the last open assessment, may ask the user to confirm, saves the answers,
 * and then either opens SdosEmwcActivity or closes.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.DensityUtil;
import com.xy.sdosxy.common.utils.JsonParser;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.dialog.CommonTipDialog;
import com.xy.sdosxy.common.view.dialog.CommonTipTwoDialog;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Answer;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.bean.Option;
import com.xy.sdosxy.tinnitus.bean.Question;
import com.xy.sdosxy.tinnitus.bean.TjWjInfo;

import java.util.HashMap;
import java.util.List;

public class SdosQuestionActivity extends BaseActivity implements HttpTask.HttpTaskListener {
    /**
     * Ten dp converted to pixels in initBaseData. It is the common unit for the margins, padding
     * and indicator spacing built in initView and SelectClick.
     */
    int tendp = 0;
    /**
     * Set only from the reply to request 4. After a save it decides whether the shared status map
     * is updated and whether SdosEmwcActivity may open.
     */
    private boolean isLast = false;//是否是最后一个
    /**
     * One-based position of the question on screen. It stays 0 until the first initView call.
     */
    private int index = 0;
    /**
     * True when the survey reply carries a non-empty score. When true, the confirm dialog and the
     * SdosEmwcActivity path are both skipped.
     */
    private boolean isAnswer = false;
    private MySurvey info;
    /**
     * Survey id from the intent, or 0 when the extra is absent. It is sent with requests 1 and 3.
     */
    private Long sid;
    /**
     * Maps option id to its TextView for the current question only. initView replaces it, so
     * SelectClick never touches views from an earlier page.
     */
    private HashMap<String, View> viewmap = new HashMap<String, View>();
    /**
     * Maps "q" plus question id to the chosen option id, across all questions. doCheck reads it,
     * and request 2 sends it whole as JSON.
     */
    private HashMap<String, String> resultmap = new HashMap<String, String>();
    /**
     * True when the intent title contains the scale phrase tested in initControlUI. Options are
     * then laid out side by side in hlayout instead of stacked in qlayout.
     */
    private boolean flag = false;
    private String title = "";

    AlertDialog dialog;

    /**
     * Order id from the intent. It is passed to the save request and the last-unfinished check.
     */
    private String orderid;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.golast:
                // Keeps the previous-page step from going below question 1. The next-page guard
                // below likewise stops at the question count.
                if (index > 1) {
                    initView(index - 1);
                }
                break;
            case R.id.gofirst:
                initView(1);
                break;
            case R.id.goend:
                // Jumps to the last question, which is the only page that shows the submit button.
                initView(info.getSurvey().getQuestionList().size());
                break;
            case R.id.gonext:
                if (index < info.getSurvey().getQuestionList().size()) {
                    initView(index + 1);
                }
                break;
            case R.id.barLeft_icon:
                finish();
                break;
            case R.id.gopage:
                String num = ((EditText) findViewById(R.id.num)).getText().toString();

                // An empty field only shows a toast and leaves the page unchanged.
                if ("".equals(num)) {
                    SystemUtil.showToast("请先输入题号");
                    return;
                } else {
                    int p;
                    try {
                        p = Integer.valueOf(num);
                    } catch (NumberFormatException e) {
                        // Too long for an int: clamped to the question count below.
                        p = Integer.MAX_VALUE;
                    }
                    // Clamps to the range from 1 to the question count. With 10 questions, "0" or
                    // "-5" gives 1, while "99" or any text that fails to parse gives 10.
                    if (p < 1) {
                        p = 1;
                    }

                    if (p > info.getSurvey().getQuestionList().size()) {
                        p = info.getSurvey().getQuestionList().size();
                    }

                    ((EditText) findViewById(R.id.num)).setText(p + "");
                    initView(p);
                }
                break;
            case R.id.sub:
                // Nothing is sent until every question has an answer. After that, request 4 runs
                // before the save.
                if (doCheck()) {
                    new QueryData(4, this).getData();
                }
                break;
        }
    }

    /**
     * 校验是否有未填的试题，有则需展示告知用户！
     */
    private boolean doCheck() {
        // Scans in display order and stops at the first unanswered question. The toast number is
        // one-based, so a gap at position 2 reports question 3.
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
        title = getIntent().getStringExtra("title");
        setTitle(getIntent().getStringExtra("title"));

        // The title extra must be present here, because contains is called on it directly.
        flag = getIntent().getStringExtra("title").contains("耳鸣响度视觉");
        sid = getIntent().getLongExtra("id", 0);
        orderid = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void initBaseData() {
        tendp = DensityUtil.dip2px(this, 10);
        findViewById(R.id.barLeft_icon).setOnClickListener(this);
        findViewById(R.id.gofirst).setOnClickListener(this);
        findViewById(R.id.golast).setOnClickListener(this);
        findViewById(R.id.goend).setOnClickListener(this);
        findViewById(R.id.gonext).setOnClickListener(this);
        findViewById(R.id.gopage).setOnClickListener(this);
        // Request 3 (saved answers) is fired before request 1 (survey), but the order of their
        // replies is not fixed. onSuccess handles both orders.
        new QueryData(3, this).getData();
        findViewById(R.id.sub).setOnClickListener(this);
        // The button reads "submit" when SdosZhenDuanMainActivity holds a non-empty order id or
        // isHy is false. Otherwise it reads "save".
        if (((SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid)) || !isHy)) {
            ((TextView) findViewById(R.id.sub)).setText("提交");
        } else {
            ((TextView) findViewById(R.id.sub)).setText("保存");
        }
        findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
        new QueryData(1, this).getData();
    }

    @Override
    public Object getData(int t) {
        if (t == 1) {
            // Every request reads the token from the same preferences file. If no token is stored,
            // an empty string is sent.
            SharedPreferences prefs = getSharedPreferences("sdosCache", 0);
            String token = prefs.getString("token", "");
            return DataLogic.getInstance().getQuestion(token, sid);
        } else if (t == 2) {
            SharedPreferences prefs = getSharedPreferences("sdosCache", 0);
            String token = prefs.getString("token", "");
            // Uses the id of the survey record loaded by request 1, along with the current
            // resultmap serialized to JSON.
            return DataLogic.getInstance().saveTinnitusAssessAnswerList(token, info.getId(), JSONObject.toJSONString(resultmap), orderid);
        } else if (t == 3) {
            SharedPreferences prefs = getSharedPreferences("sdosCache", 0);
            String token = prefs.getString("token", "");
            return DataLogic.getInstance().getAnswerList(token, sid);
        } else if (t == 4) {
            SharedPreferences prefs = getSharedPreferences("sdosCache", 0);
            String token = prefs.getString("token", "");
            return DataLogic.getInstance().checkTinnitusAssessForLastUnFinish(token, orderid);
        }
        // Any other code yields null.
        return null;
    }

    @Override
    public void onSuccess(int t, Object ret) {
        if (t == 1) {
            JsonVOM vom = (JsonVOM) ret;
            // A failed reply or missing data leaves the page empty. No question is rendered and no
            // message is shown.
            if (vom.getResult() && vom.getData() != null) {
                info = new JsonParser<MySurvey>()
                        .parserJsonBean(vom.getData().toString(),
                                MySurvey.class);
                ((TextView) findViewById(R.id.info)).setText(info.getSurvey().getDesc());
                String c = "";
                if (info.getScore() != null && !"".equals(info.getScore())) {
                    isAnswer = true;
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // A comma splits the score into two parts for odd and even. "3,5" becomes the
                    // odd-score label with 3 and the even-score label with 5. A score without a
                    // comma is just followed by a colon.
                    if (info.getScore().contains(",")) {
                        String[] t1 = info.getScore().split(",");
                        c = "奇数分：" + t1[0] + "， 偶数分：" + t1[1] + "，";
                    } else {
                        c = info.getScore() + "：";
                    }
                    ((TextView) findViewById(R.id.content)).setText(c + info.getContent());
                }

                // Renders the first question. Answers from request 3 that are already in resultmap
                // show as selected.
                initView(1);
            }
        } else if (t == 3) {

            List<Answer> answerList = (List<Answer>) ret;
            for (Answer an : answerList) {
                // Uses the same "q" plus id key format as SelectClick and doCheck, so restored
                // answers count as answered.
                resultmap.put("q" + an.getQuestion().getId().toString(),
                        an.getOption().getId().toString());
                // If the survey is already loaded, page 1 is re-rendered to show the restored
                // choices; this runs once per answer. If the survey is not loaded yet, request 1's
                // reply renders later and picks them up.
                if(info!=null){
                    initView(1);
                }
            }

        } else if (t == 2) {
            JsonVOM vom = (JsonVOM) ret;
            if (vom.getResult()) {
                // This local shadows the info field and holds the save reply, not the survey.
                TjWjInfo info = new JsonParser<TjWjInfo>()
                        .parserJsonBean(vom.getData().toString(),
                                TjWjInfo.class);

                // The sensitivity warning applies only when the saved survey id equals the string
                // "33".
                if ("33".equals(info.getSurvey().getId())) {
                    // A score of "1" shows the mild warning and a score above 1 shows the severe
                    // one. In both cases navigation waits for the dialog button in tjtx. Any lower
                    // score navigates at once.
                    if ("1".equals(info.getScore())) {
                        tjtx("您有轻度声音过敏情况，如听音乐方法不当，可能会加重耳鸣，如有不适，请立刻停止。");
                    } else if (Integer.parseInt(info.getScore()) > 1) {
                        tjtx("您有重度声音过敏情况，如听音乐方法不当，可能会加重耳鸣，如有不适，请立刻停止。");
                    } else {
                        // When this was the last assessment, matching and test are both 1 in the
                        // status map, and the survey was not already scored, all screens except
                        // the main one close and SdosEmwcActivity opens. Otherwise the assessment
                        // is marked done and this screen closes.
                        if (isLast) {
                            if (SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1 && SdosZhenDuanMainActivity.statusMap.get("tinnitusTest") == 1 && !isAnswer) {
                                frtype = "2";
                                SystemUtil.finishAllButMain();
                                Intent it = new Intent();
                                it.setClass(this, SdosEmwcActivity.class);
                                startActivity(it);
                            } else {
                                SystemUtil.showToast("提交成功");
                                SdosZhenDuanMainActivity.statusMap.put("tinnitusAssess", 1);
                                finish();
                            }

                        } else {
                            SystemUtil.showToast("提交成功");
                            finish();
                        }
                    }
                } else {
                    // Same rule as above, with a null check on the matching entry first.
                    if (isLast) {
                        if (SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") != null &&
                                SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1
                                && SdosZhenDuanMainActivity.statusMap.get("tinnitusTest") == 1
                                && !isAnswer) {
                            frtype = "2";
                            SystemUtil.finishAllButMain();
                            Intent it = new Intent();
                            it.setClass(this, SdosEmwcActivity.class);
                            startActivity(it);
                        } else {
                            SystemUtil.showToast("提交成功");
                            SdosZhenDuanMainActivity.statusMap.put("tinnitusAssess", 1);
                            finish();
                        }

                    } else {
                        SystemUtil.showToast("提交成功");
                        finish();
                    }

                }
            } else {
                // A failed save shows the server message, and the user stays on the page to try
                // again.
                SystemUtil.showToast(vom.getMsg());
            }

        } else if (t == 4) {
            // A null reply does nothing, so no save is attempted.
            if (ret != null) {
                isLast = (Boolean) ret;
                // The confirm dialog appears only on the path that will end the whole diagnosis: a
                // non-empty main order id, last assessment, matching and test both 1, and no
                // existing score. Every other case saves directly.
                if (SdosZhenDuanMainActivity.orderid != null && !"".equals(SdosZhenDuanMainActivity.orderid) && isLast
                        && SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") != null
                        && SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1
                        && SdosZhenDuanMainActivity.statusMap.get("tinnitusTest") == 1 && !isAnswer) {
                    checkForTinnitus();
                } else {
                    new QueryData(2, this).getData();
                }
            }
        }
    }

    private CommonTipTwoDialog tjtxDialog;

    /**
     * Shows the warning text. Only when its button is pressed does it apply the same completion
     * rule as the save reply.
     */
    public void tjtx(String msg) {
        tjtxDialog = new CommonTipTwoDialog(this, R.style.CustomDialog);
        tjtxDialog.setMessage(msg);

        tjtxDialog.setOnBtnOnclickListener("我知道了", new CommonTipTwoDialog.onBtnOnclickListener() {
            @Override
            public void onBtnClick() {
                tjtxDialog.dismiss();
                if (isLast) {
                    if (SdosZhenDuanMainActivity.statusMap.get("tinnitusMatching") == 1 && SdosZhenDuanMainActivity.statusMap.get("tinnitusTest") == 1 && !isAnswer) {
                        frtype = "2";
                        SystemUtil.finishAllButMain();
                        Intent it = new Intent();
                        it.setClass(SdosQuestionActivity.this, SdosEmwcActivity.class);
                        startActivity(it);
                    } else {
                        SystemUtil.showToast("提交成功");
                        SdosZhenDuanMainActivity.statusMap.put("tinnitusAssess", 1);
                        finish();
                    }

                } else {
                    SystemUtil.showToast("提交成功");
                    finish();
                }
            }
        });

        tjtxDialog.show();

    }

    private CommonTipDialog checkForTinnitusDialog;

    /**
     * Asks for confirmation before the final save. Cancel just dismisses the dialog and nothing is
     * saved. Confirm sends request 2.
     */
    public void checkForTinnitus() {
        checkForTinnitusDialog = new CommonTipDialog(this, R.style.CustomDialog);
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
                new QueryData(2, SdosQuestionActivity.this).getData();
            }
        });
        checkForTinnitusDialog.show();
    }

    /**
     * Rebuilds the screen for a one-based question number. It also stores that number in the index
     * field, which the navigation buttons read.
     */
    private void initView(int index) {

        // With a single question, the layout toggled as slayout is hidden. The one shown as
        // playout appears only for the exact scale title.
        if (info.getSurvey().getQuestionList().size() == 1) {
            findViewById(R.id.slayout).setVisibility(View.GONE);

            if(title.equals("耳鸣响度视觉模拟量表")) {
                findViewById(R.id.playout).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.playout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.slayout).setVisibility(View.VISIBLE);
            findViewById(R.id.playout).setVisibility(View.GONE);
        }
        // The submit button shows only on the last question, so submitting requires reaching it.
        if (index == info.getSurvey().getQuestionList().size()) {
            findViewById(R.id.sub).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sub).setVisibility(View.GONE);
        }

        this.index = index;

        LinearLayout qlayout = (LinearLayout) findViewById(R.id.qlayout);
        LinearLayout hlayout = (LinearLayout) findViewById(R.id.hlayout);
        // Both containers are cleared because the previous question may have filled either one.
        qlayout.removeAllViews();
        hlayout.removeAllViews();

        // Converts the one-based number to a list position. Question 1 is at position 0.
        Question question = info.getSurvey().getQuestionList().get(index - 1);

        // This local shadows the title field from here on. The field comparison above runs before
        // this declaration.
        TextView title = new TextView(this);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, tendp, 0, 0);
        title.setLayoutParams(lp);
        title.setPadding(tendp, tendp, tendp, tendp);
        title.setTextColor(Color.parseColor("#323232"));
        title.setTextSize(18);
        // Replaces the curly-quote HTML entities with plain quotes. For example,
        // "&ldquo;loud&rdquo;" is shown as "\"loud\"".
        title.setText((this.index) + "、" + question.getTitle().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
        qlayout.addView(title);

        TextView line = new TextView(this);

        // A one-pixel-high divider inset by tendp on both sides.
        LayoutParams llp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        llp.setMargins(tendp, 0, tendp, 0);
        line.setLayoutParams(llp);
        line.setBackgroundColor(Color.parseColor("#F2F2F2"));
        qlayout.addView(line);

        List<Option> oplist = question.getOptionList();
        viewmap = new HashMap<String, View>();
        for (int j = 0; j < oplist.size(); j++) {
            TextView optext = new TextView(this);
            if (flag) {//水平排布
                // Zero width with weight 1 gives each option an equal share of hlayout's width.
                LayoutParams l = new LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT, 1);

                optext.setLayoutParams(l);
                optext.setTextSize(16);
                optext.setGravity(Gravity.CENTER);
                optext.setTextColor(Color.parseColor("#919191"));
                optext.setText(oplist.get(j).getText());
                optext.setPadding(0, 0, 0, tendp);
            } else {

                LayoutParams l = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                l.setMargins(tendp, 0, tendp, 0);
                optext.setLayoutParams(l);
                optext.setTextSize(16);
                optext.setTextColor(Color.parseColor("#919191"));
                optext.setText(oplist.get(j).getText());
                optext.setPadding(tendp, tendp, tendp, tendp);
            }

            Drawable left = null;
            // Preselects the option whose id matches the answer stored for this question.
            if (oplist.get(j).getId().toString().equals(resultmap.get("q" + question.getId().toString()))) {
                left = getResources().getDrawable(
                        R.drawable.sdos_seled);
            } else {
                left = getResources().getDrawable(
                        R.drawable.sdos_unsel);
            }

            // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
            // drawable's minimum size.
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            // In the side-by-side layout the indicator sits below the text. In the stacked layout
            // it sits at the right.
            if (flag) {
                optext.setCompoundDrawables(null, null, null, left);
            } else {
                optext.setCompoundDrawables(null, null, left, null);
            }
            optext.setCompoundDrawablePadding(tendp);

            // The listener captures this question's id and option id as strings, matching the keys
            // used in resultmap and viewmap.
            optext.setOnClickListener(new SelectClick(question.getId().toString()
                    , oplist.get(j).getId().toString()));
            viewmap.put(oplist.get(j).getId().toString(), optext);
            if (flag) {
                hlayout.addView(optext);
            } else {
                qlayout.addView(optext);
            }
        }
        ((TextView) findViewById(R.id.no)).setText("第" + this.index + "题/共" + info.getSurvey().getQuestionList().size() + "题");
    }

    /**
     * Handles a tap on one option of the question on screen. It records the choice and redraws the
     * indicators for all of that question's options.
     */
    class SelectClick implements View.OnClickListener {
        private String oid;
        private String qid;

        public SelectClick(String qid, String oid) {
            this.qid = qid;
            this.oid = oid;
        }

        @Override
        public void onClick(View view) {
            // Visits every option view of the question on screen. The tapped id is stored in
            // resultmap, replacing any earlier choice, and gets the selected icon, while the other
            // views are reset to unselected.
            for (String id : viewmap.keySet()) {
                Drawable left = null;
                if (id.equals(oid)) {
                    resultmap.put("q" + qid, id);
                    left = getResources().getDrawable(
                            R.drawable.sdos_seled);
                } else {
                    left = getResources().getDrawable(
                            R.drawable.sdos_unsel);
                }

                left.setBounds(0, 0, left.getMinimumWidth(),
                        left.getMinimumHeight());
                if (flag) {
                    ((TextView) viewmap.get(id)).setCompoundDrawables(null, null, null, left);
                } else {
                    ((TextView) viewmap.get(id)).setCompoundDrawables(null, null, left, null);
                }

                ((TextView) viewmap.get(id)).setCompoundDrawablePadding(tendp);
            }
        }
    }
}
