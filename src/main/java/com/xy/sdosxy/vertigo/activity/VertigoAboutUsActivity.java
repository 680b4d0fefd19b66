/*
 * Builds an about-us menu of four rows, each opening ShowWebArticleActivity with the row's title
 * and page id. Three parallel arrays share one index: the view id, the label and the page id.
 * initBaseData reads the labels that initControlUI fills in, so it relies on that call order.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.activity.ShowWebArticleActivity;
import com.xy.sdosxy.common.base.BaseActivity;

public class VertigoAboutUsActivity extends BaseActivity {

    /**
     * Index i links view id, label and page id; for example, index 2 is the product row, which
     * opens page "63".
     */
    private int[] mItemResId = {
            R.id.activity_vertigo_our_team_id,
            R.id.activity_vertigo_our_technology_id,
            R.id.activity_vertigo_our_product_id,
            R.id.activity_vertigo_our_news_id
    };
    private String[] mItemNameId = null;
    private String[] mItemPageId = {"61", "62", "63", "64"};

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_about_us);
        showHeaderBack(true);
        showHeaderTitle(R.string.string_fragment_vertigo_about_us);

        mItemNameId = new String[]{
                getResources().getString(R.string.string_common_our_team),
                getResources().getString(R.string.string_common_our_technology),
                getResources().getString(R.string.string_common_our_product),
                getResources().getString(R.string.string_common_our_news)
        };

    }

    @Override
    protected void initBaseData() {
        for (int i = 0; i < mItemResId.length; i++) {
            // Each row view is also cast to TextView, so the layout must declare these ids as
            // TextViews.
            findViewById(mItemResId[i]).setOnClickListener(new ItemGoListener(i));
            ((TextView)findViewById(mItemResId[i])).setText(mItemNameId[i]);
        }
    }

    /**
     * Holds its row index, so one listener class serves every row by looking up that index in the
     * parallel arrays.
     */
    class ItemGoListener implements View.OnClickListener {

        private int index = 0;

        private ItemGoListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("title", mItemNameId[index]);
            intent.putExtra("pageId", mItemPageId[index]);
            intent.setClass(VertigoAboutUsActivity.this, ShowWebArticleActivity.class);
            VertigoAboutUsActivity.this.startActivity(intent);
        }
    }

}
