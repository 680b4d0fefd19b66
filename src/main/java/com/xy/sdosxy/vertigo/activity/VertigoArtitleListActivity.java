/*
 * Paged article list, loading ten articles per request through QueryData type 1, with
 * pull-to-refresh and load-more. Tapping a row first checks the cached UserBean. Only when
 * getOverdue is "1" does it remember the article in orderbean and refetch the user with type 2.
 * onSuccess for type 2 checks membership again from the fresh UserBean, stores the outcome in the
 * static BaseActivity.isHy, and then either opens VertigoArtitleActivity with orderbean or shows a
 * toast.
 */
package com.xy.sdosxy.vertigo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.view.pulldownlist.PullDownListView;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.bean.Article;
import com.xy.sdosxy.vertigo.adapter.VertigoArticleAdapter;

import java.util.ArrayList;

public class VertigoArtitleListActivity extends BaseActivity implements PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {
    private PullDownListView mPullDownView;
    ListView mVertigoArticleListView = null;
    VertigoArticleAdapter adapter = null;
    /**
     * Shared with the adapter, so each change is followed by notifyDataSetChanged.
     */
    ArrayList<Article> orderlist = new ArrayList<Article>();
    /**
     * Holds the tapped article from the click until the type 2 reply arrives.
     */
    Article orderbean = new Article();

    private int page = 1;
    /**
     * Page size sent with each request and compared against the reply length.
     */
    private int rows = 10;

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
        setContentView(R.layout.activity_vertigo_mine_articles);
        ((TextView) findViewById(R.id.inner_header_title)).setText(getString(R.string.string_activity_vertigo_articles));
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.inner_header_back).setOnClickListener(this);
        findViewById(R.id.inner_header_back).setVisibility(View.VISIBLE);
        mPullDownView = (PullDownListView) findViewById(R.id.activity_vertigo_articles_sreach_list_id);
        mPullDownView.setRefreshListioner(this);
        mVertigoArticleListView = (ListView) findViewById(R.id.activity_vertigo_mine_articles_list_id);
        adapter = new VertigoArticleAdapter(this, orderlist);
        mVertigoArticleListView.setAdapter(adapter);
        new QueryData(1, this).getData();
        mVertigoArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBean userBean = LoginHelper.getInstance().getUserBean();
                // With no cached user, the tap does nothing.
                if (userBean != null) {
                    if (userBean.getOverdue().equals("1")) {
                        // The list index is one less than the click position, so a tap at position
                        // 1 opens orderlist[0].
                        orderbean = orderlist.get(position - 1);
                        new QueryData(2, VertigoArtitleListActivity.this).getData();
                    } else {
                        SystemUtil.showToast("注册会员不可以查看文章内容哦~");
                    }
                }
            }
        });
    }

    @Override
    public Object getData(int requestType) {
        if (requestType == 1) {
            return DataLogic.getInstance().getAritcle(token, page, rows);
        } else if (requestType == 2) {
            return DataLogic.getInstance().getUserInfo(token);
        }
        // Any type other than 1 and 2 returns null.
        return null;
    }

    @Override
    public void onSuccess(int requestType, Object response) {
        if (requestType == 1) {
            ArrayList<Article> artileList = (ArrayList<Article>) response;
            for (Article article : artileList) {
                orderlist.add(article);
            }
            mPullDownView.onRefreshComplete();
            mPullDownView.onLoadMoreComplete();
            adapter.notifyDataSetChanged();
            // For example, a final page of 4 articles is fewer than 10, so load-more is switched
            // off.
            if (artileList.size() < rows) {
                mPullDownView.setMore(false);
            } else {
                // 设置可以加载更多
                mPullDownView.setMore(true);
            }
            // When no articles remain after the update, the list is hidden and the empty-state
            // text is shown.
            if (orderlist.size() == 0) {
                findViewById(R.id.activity_vertigo_articles_sreach_list_id).setVisibility(View.GONE);
                findViewById(R.id.activity_vertigo_article_no_text).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.activity_vertigo_article_no_text).setVisibility(View.GONE);
                findViewById(R.id.activity_vertigo_articles_sreach_list_id).setVisibility(View.VISIBLE);
            }
        } else if (requestType == 2) {
            UserBean userBean = (UserBean) response;
            if ("1".equals(userBean.getOverdue())) {
                // Static flag, so other screens see the membership outcome of this check.
                BaseActivity.isHy = true;

                Intent intent = new Intent();
                intent.putExtra("info", orderbean);
                intent.setClass(this, VertigoArtitleActivity.class);
                startActivity(intent);
            } else {
                BaseActivity.isHy = false;
                SystemUtil.showToast(getString(R.string.string_activity_vertigo_please_open_vip));
            }
        }
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        this.orderlist.clear();
        adapter.notifyDataSetChanged();
        new QueryData(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        // Unlike the address list, load-more does not clear, so the next page is appended after
        // the rows already shown.
        this.page++;
        new QueryData(1, this).getData();
    }
}
