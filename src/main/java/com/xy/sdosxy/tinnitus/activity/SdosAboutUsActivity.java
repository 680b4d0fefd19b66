/*
 * Shows four menu items whose labels come from string resources and opens a web article page for
 * whichever one is tapped. Entry i of resIds, names and urls describes the same item, so the three
 * arrays must keep the same length and order. names is filled in initControlUI and read in
 * initBaseData, so that order of calls is needed. The header title is taken from the "title"
 * extra.
 */
package com.xy.sdosxy.tinnitus.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.base.BaseActivity;

public class SdosAboutUsActivity extends BaseActivity {
	private String mReceivedTitle;
	private String[] names = null;
	private int[] resIds = { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };
	/**
	 * Sent unchanged as the "pageId" extra for the item at the same index.
	 */
	private String[] urls = {"31","34","35","32"};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_aboutus);
		mReceivedTitle = this.getIntent().getStringExtra("title");
		showHeaderBack(true);
		showHeaderTitle(mReceivedTitle);
		names = new String[] { getResources().getString(R.string.string_common_our_team), getResources().getString(R.string.string_common_our_technology),
				getResources().getString(R.string.string_common_our_product), getResources().getString(R.string.string_common_our_news) };
	}

	@Override
	protected void initBaseData() {
		for (int i = 0; i < resIds.length; i++) {
			// Each item gets its own listener that keeps i, so a tap maps back to names[i] and
			// urls[i].
			findViewById(resIds[i]).setOnClickListener(new GoListener(i));
			((TextView) findViewById(resIds[i])).setText(names[i]);
		}
	}

	class GoListener implements View.OnClickListener {
		private int index;

		public GoListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("title", names[index]);
			intent.putExtra("pageId", urls[index]);
			intent.setClass(SdosAboutUsActivity.this, ShowWebArticleActivity.class);
	        startActivity(intent);
		}

	}

}
