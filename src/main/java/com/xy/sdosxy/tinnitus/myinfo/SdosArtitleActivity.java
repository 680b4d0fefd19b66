/*
 * Shows one article passed in the "info" extra: its title, its creation time and its mobile HTML
 * content. HtmlTask renders the content into tv_content, using the screen width in pixels.
 * initBaseData reads aInfo without a null check, so it depends on initControlUI having stored the
 * extra first.
 */
package com.xy.sdosxy.tinnitus.myinfo;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.HtmlTask;
import com.xy.sdosxy.tinnitus.bean.Article;

import java.text.SimpleDateFormat;

public class SdosArtitleActivity extends BaseActivity{
	private Article aInfo;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.barLeft_icon:
			finish();
			break;
		}
	}
	@Override
	protected void initControlUI(){
		this.setContentView(R.layout.sdos_wzxq);
		((TextView)findViewById(R.id.title)).setText("我的文章");
		aInfo = (Article)getIntent().getSerializableExtra("info");
	}
	@Override
	protected void initBaseData(){
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.tv_title)).setText(aInfo.getArticleTitle());
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the display's current width in pixels and passes it to HtmlTask along with the
		// target view and the HTML.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		new HtmlTask(dm.widthPixels,(TextView) findViewById(R.id.tv_content),aInfo.getMobileContent()).execute();
		// Formats the creation date as year-month-day and a 24-hour time with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		((TextView)findViewById(R.id.tv_time)).setText(sdf.format(aInfo.getCreateDate()));
    }
	
}
