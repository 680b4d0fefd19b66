/*
 * Shows a single Article passed as the "info" extra: its title, its mobile HTML content and its
 * creation time. initBaseData reads aInfo, so it depends on initControlUI having run first. The
 * HTML is rendered into the content TextView by an HtmlTask that is given the screen width in
 * pixels.
 */
package com.xy.sdosxy.vertigo.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.weblogic.HtmlTask;
import com.xy.sdosxy.tinnitus.bean.Article;

import java.text.SimpleDateFormat;

public class VertigoArtitleActivity extends BaseActivity {
    private Article aInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner_header_back:// 返回
                finish();
          break;

            default:
                break;
        }
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_article_info);
        ((TextView) findViewById(R.id.inner_header_title))
                .setText(getResources().getString(R.string.string_fragment_vertigo_mine_articles));
        // Must be non-null, because initBaseData dereferences it without a check.
        aInfo = (Article) getIntent().getSerializableExtra("info");
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        TextView txt = (TextView) findViewById(R.id.activity_vertigo_artitle_tv_title_id);
        txt.setText(aInfo.getArticleTitle());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is read from the default display metrics just before the task starts.
        HtmlTask task = new HtmlTask(dm.widthPixels, (TextView) findViewById(R.id.activity_vertigo_tv_content_id), aInfo.getMobileContent());
        task.execute();
        TextView txtTime = (TextView) findViewById(R.id.activity_vertigo_article_tv_time_id);
        // The creation date is formatted as year-month-day and 24-hour time with seconds, in the
        // default locale.
        txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aInfo.getCreateDate()));

    }

}
