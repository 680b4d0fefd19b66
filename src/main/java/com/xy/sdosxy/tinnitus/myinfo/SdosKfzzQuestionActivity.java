/*
 * Runs a one-question-at-a-time questionnaire and submits the answers. initBaseData starts query 3
 * (saved answers) and then query 1 (the survey). onSuccess stores saved answers in resultmap and
 * renders question 1 through initView once the survey is parsed into info. initView rebuilds the
 * current question's title and option views. Each option's SelectClick records the choice in
 * resultmap and redraws the marks. The submit button appears only on the last question; it sends
 * resultmap as JSON (query 2), and only after doCheck finds every question answered.
 */
package com.xy.sdosxy.tinnitus.myinfo;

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
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Answer;
import com.xy.sdosxy.tinnitus.bean.MySurvey;
import com.xy.sdosxy.tinnitus.bean.Option;
import com.xy.sdosxy.tinnitus.bean.Question;

import java.util.HashMap;
import java.util.List;

public class SdosKfzzQuestionActivity extends BaseActivity implements HttpTask.HttpTaskListener{
	/**
	 * Null until query 1 succeeds; the navigation buttons and initView read from it, so they need
	 * it loaded.
	 */
	private MySurvey info;
	
	private Long sid;
	/**
	 * 10dp in pixels, computed in initBaseData; used for every margin and padding built in
	 * initView.
	 */
	int tendp = 0;
	
	/**
	 * One-based position of the question on screen; initView sets it.
	 */
	private int index=0;
	/**
	 * Maps option id to its TextView for the current question only; initView replaces it each time
	 * it renders.
	 */
	private HashMap<String,View>viewmap = new HashMap<String, View>();
	/**
	 * Answers keyed "q" plus question id, with the option id as value; for example, option 31 on
	 * question 7 is stored as "q7" → "31".
	 */
	private HashMap<String,String>resultmap = new HashMap<String, String>();
	/**
	 * True when the title names one particular scale; its options are then laid out side by side
	 * in hlayout.
	 */
	private boolean flag=false;
	
	private String orderid;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.barLeft_icon: finish();break;
		// Submission starts only when doCheck finds no unanswered question.
		case R.id.sub:if(doCheck()){
			new QueryData(2, this).getData();
		}
			break;
		case R.id.gofirst:initView(1);
			break;
		case R.id.golast:if(index>1)initView(index-1);
			break;
		case R.id.goend:initView(info.getSurvey().getQuestionList().size());
			break;
		// Back and next stay within 1..question count; first and last jump straight to the ends.
		case R.id.gonext:if(index<info.getSurvey().getQuestionList().size())initView(index+1);
			break;
		case R.id.gopage:
			EditText numedit=(EditText) findViewById(R.id.num);
			String num=numedit.getText().toString();
			if("".equals(num)){
				SystemUtil.showToast("请先输入题号");
			}else{
				int nums;
				try{
					nums=Integer.valueOf(num);
				}catch(NumberFormatException e){
					// Too long for an int: clamped to the last question below.
					nums=Integer.MAX_VALUE;
				}
				// Zero or negative becomes 1 and anything past the end becomes the last question;
				// for example, 25 with 20 questions shows question 20. The clamped number is
				// written back to the field.
				if(nums<1)nums=1;
				if(nums>info.getSurvey().getQuestionList().size())nums=info.getSurvey().getQuestionList().size();
				((EditText)findViewById(R.id.num)).setText(""+nums);
				initView(nums);
			}
			break;
		}
	}
	
	/**
	 * Walks the questions in order and stops at the first without an entry in resultmap, naming it
	 * by its 1-based position.
	 */
	private boolean doCheck(){
		for ( int i=0;i<info.getSurvey().getQuestionList().size();i++) {
			Question vo = info.getSurvey().getQuestionList().get(i);
			if(resultmap.get("q"+vo.getId())==null){
				SystemUtil.showToast("第" + (i+1) +"题未作答");
				return false;
			}
		}
		return true;
	}
	
	
	
	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_question);
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		// The title extra must be present, because contains is called on it directly.
		flag=(getIntent().getStringExtra("title").contains("耳鸣响度视觉模拟量表"));
		// sid is 0 when the intent carries no id.
		sid=getIntent().getLongExtra("id", 0);
		orderid=getIntent().getStringExtra("orderid");
	}

	@Override
	protected void initBaseData() {
		tendp = DensityUtil.dip2px(SdosKfzzQuestionActivity.this, 10);
		
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.gofirst).setOnClickListener(this);
		findViewById(R.id.golast).setOnClickListener(this);
		findViewById(R.id.goend).setOnClickListener(this);
		findViewById(R.id.gonext).setOnClickListener(this);
		findViewById(R.id.gopage).setOnClickListener(this);
		// Saved answers are requested before the survey. onSuccess copes with either arriving
		// first: answers that come early are already in resultmap when question 1 is first drawn.
		new QueryData(3, this).getData();
		findViewById(R.id.sub).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		new QueryData(1, this).getData();
	}
	
	
	@Override
	public Object getData(int flag) {
		switch (flag) {
		case 1:
			// Query 1 takes its token from the "sdosCache" preferences, not from the inherited
			// field, and falls back to an empty string.
			SharedPreferences userinfo = this.getSharedPreferences("sdosCache", MODE_PRIVATE); 
			String cacheToken = userinfo.getString("token", "");
			return DataLogic.getInstance().getQuestion(cacheToken, sid);
		case 2:
			return DataLogic.getInstance().saveMySurveyAnswerList(token, info.getId(),JSONObject.toJSONString(resultmap), orderid);
		case 3:
			return DataLogic.getInstance().getAnswerList(token, sid);
		}
		return null;
	}

	@Override
	public void onSuccess(int flag, Object resultData) {
		if(flag==1){
			JsonVOM vo = (JsonVOM) resultData;
			// A failed or empty response leaves info null, so no question is drawn.
			if(vo.getResult()&&vo.getData()!=null){
				JsonParser<MySurvey> jp = new JsonParser<MySurvey>();
				info = jp.parserJsonBean(vo.getData().toString(), MySurvey.class);
				((TextView)findViewById(R.id.info)).setText(info.getSurvey().getDesc());
				initView(1);
			}
		}else if(flag==3){
			List<Answer> listAnswer=( List<Answer>)resultData;
			// Each restored answer redraws question 1 once the survey is loaded, so the screen
			// returns to the first question with its saved mark.
			for(Answer an:listAnswer){
				resultmap.put("q"+an.getQuestion().getId().toString(), an.getOption().getId().toString());
				if(info!=null){
					initView(1);
				}
			}
			
		}else if(flag==2){
			JsonVOM vo = (JsonVOM) resultData;
			// On success the screen closes; on failure it stays open with the answers kept, so the
			// user can submit again.
			if(vo.getResult()){
				SystemUtil.showToast("提交成功");
				finish();
			}else{
				SystemUtil.showToast("提交失败，请重试");
			}
		}
	}
	
	/**
	 * Expects info loaded and index between 1 and the question count, because the question is read
	 * at index-1.
	 */
	private void initView(int index){	
		LinearLayout hlayout =(LinearLayout) findViewById(R.id.hlayout);
		// A single question hides the paging bar; its separate panel and hlayout stay only for the
		// side-by-side scale.
		if(info.getSurvey().getQuestionList().size()==1){
			findViewById(R.id.slayout).setVisibility(View.GONE);
			if(!flag){
				findViewById(R.id.playout).setVisibility(View.GONE);
				hlayout.setVisibility(View.GONE);
			}else{
				findViewById(R.id.playout).setVisibility(View.VISIBLE);
			}
		}else{
			findViewById(R.id.slayout).setVisibility(View.VISIBLE);
			findViewById(R.id.playout).setVisibility(View.GONE);
		}
		
		// The submit button shows only on the last question, so answers can be sent only from
		// there.
		if(index==info.getSurvey().getQuestionList().size()){
			findViewById(R.id.sub).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.sub).setVisibility(View.GONE);
		}
		this.index=index;
		LinearLayout mlayout =(LinearLayout) findViewById(R.id.qlayout);
		mlayout.removeAllViews();
		hlayout.removeAllViews();
	
		Question vo = info.getSurvey().getQuestionList().get(this.index-1);
		//title
		TextView t = new TextView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, tendp, 0, 0);
		t.setLayoutParams(lp);
		t.setPadding(tendp, tendp, tendp, tendp);
		t.setTextColor(Color.parseColor("#323232"));
		t.setTextSize(18);
		// Replaces the HTML curly-quote entities in the title with plain double quotes.
		t.setText(this.index+"、"+vo.getTitle().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
		mlayout.addView(t);
		
		//line
		TextView line = new TextView(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(tendp, 0, tendp, 0);
		line.setLayoutParams(lp);
		line.setBackgroundColor(Color.parseColor("#F2F2F2"));
		mlayout.addView(line);
		
		List<Option> list = vo.getOptionList();
		viewmap = new HashMap<String, View>();
		for ( int i=0;i<list.size();i++) {
			TextView text = new TextView(this);
			// Side-by-side options share the width equally (weight 1), with the mark below;
			// otherwise each option is a full-width row with the mark on the right.
			if(flag){
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
				text.setLayoutParams(lp);
				text.setTextSize(16);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.parseColor("#919191"));
				text.setText(list.get(i).getText());
				text.setPadding(0, 0, 0, tendp);
			}else{
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(tendp, 0, tendp, 0);
				text.setLayoutParams(lp);
				text.setTextSize(16);
				text.setTextColor(Color.parseColor("#919191"));
				text.setText(list.get(i).getText());
				text.setPadding(tendp, tendp, tendp, tendp);
			}
			Drawable dw =null;
			// The mark is filled when this option's id equals the stored answer for this question.
			if(list.get(i).getId().toString().equals(resultmap.get("q"+vo.getId().toString()))){
				dw = this.getResources().getDrawable(R.drawable.sdos_seled);
			}else{
				dw = this.getResources().getDrawable(R.drawable.sdos_unsel);
			}
			// setCompoundDrawables draws nothing unless bounds are set, so bounds come from the
			// drawable's minimum size.
			dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
			if(flag){
				text.setCompoundDrawables(null, null, null, dw);
			}else{
				text.setCompoundDrawables(null, null, dw, null);
			}
			
			text.setCompoundDrawablePadding(tendp);
			text.setOnClickListener(new SelectClick(vo.getId().toString(), list.get(i).getId().toString()));
			viewmap.put(list.get(i).getId().toString(), text);
			if(flag)
				hlayout.addView(text);
			else
				mlayout.addView(text);
		}	
		((TextView)findViewById(R.id.no)).setText("第"+this.index+"题/共"+info.getSurvey().getQuestionList().size()+"题");
	}
	
	/**
	 * Click handler bound to one question and option; it records the choice and refreshes every
	 * option of the current question.
	 */
	class SelectClick implements View.OnClickListener{
		private String qid;
		private String oid;
		public SelectClick(String q,String o){
			qid=q;
			oid=o;
		}
		@Override
		public void onClick(View v) {
			Drawable dw =null;
			// viewmap holds only the current question's options, so exactly one of them gets the
			// filled mark and the rest are cleared.
			for(String key:viewmap.keySet()){
				if(key.equals(oid)){
					resultmap.put("q"+qid,key);
					dw = getResources().getDrawable(R.drawable.sdos_seled);
				}else{
					dw = getResources().getDrawable(R.drawable.sdos_unsel);
				}
				dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
				if(flag){
					((TextView)viewmap.get(key)).setCompoundDrawables(null, null, null, dw);
				}else{
					((TextView)viewmap.get(key)).setCompoundDrawables(null, null, dw, null);
				}
				((TextView)viewmap.get(key)).setCompoundDrawablePadding(tendp);
			}		
		}		
	}
}
