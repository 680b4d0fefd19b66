/*
 * Shows the member's articles as a paged pull-to-refresh list and opens one only after a fresh
 * membership check. initBaseData wires the list and issues request 1. getData fetches a page for
 * it, and onSuccess appends that page. Clicking a row stores the article in orderbean and issues
 * request 2, which re-reads the user info. onSuccess then opens SdosArtitleActivity only if the
 * returned overdue flag is "1". page, orderlist and orderbean are shared between the click
 * handler, the refresh callbacks and onSuccess.
 */
package com.xy.sdosxy.tinnitus.myinfo;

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
import com.xy.sdosxy.tinnitus.adapter.SdosArticleAdapter;
import com.xy.sdosxy.tinnitus.bean.Article;

import java.util.ArrayList;

public class SdosArtitleListActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner, HttpTask.HttpTaskListener {
	private PullDownListView mPullDownView;
	ListView listview = null;
	SdosArticleAdapter adapter = null;
	ArrayList<Article> orderlist = new ArrayList<Article>();
	/**
	 * Article clicked most recently; onSuccess case 2 reads it when it starts SdosArtitleActivity,
	 * so it must be set before request 2 runs.
	 */
	Article orderbean = new Article();
	/**
	 * page is 1-based and rows is the page size; onLoadMore and onRefresh change page before each
	 * request 1.
	 */
	private int page = 1;
	private int rows = 10;

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Opens the address editor in add mode with request code 10001.
		case R.id.add:
			intent.putExtra("addflag", true);
			intent.setClass(this, SdosAddressEditActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.barLeft_icon:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.basepulllist);
		((TextView) findViewById(R.id.title)).setText("我的文章");
	}

	@Override
	protected void initBaseData() {
		findViewById(R.id.barLeft_icon).setOnClickListener(this);
		findViewById(R.id.barLeft_icon).setVisibility(View.VISIBLE);
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		listview = (ListView) findViewById(R.id.list);
		adapter = new SdosArticleAdapter(this, orderlist);
		listview.setAdapter(adapter);
		new QueryData(1, this).getData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserBean ubean = LoginHelper.getInstance().getUserBean();
				if (ubean != null) {
					// Only a cached overdue flag of "1" goes on to the server check; any other
					// value makes the click do nothing.
					if (ubean.getOverdue().equals("1")) {
						// The position is shifted by one, so position 1 reads orderlist element 0.
						orderbean = orderlist.get(position - 1);
						new QueryData(2, SdosArtitleListActivity.this)
								.getData();
					}
				} else {
					SystemUtil.showToast("注册会员不可以查看文章内容哦~");
				}
			}
		});
	}

	@Override
	public Object getData(int msgid) {
		if (msgid == 1) {
			// token is BaseActivity's static field, the same one SdosDdListActivity reads as
			// BaseActivity.token.
			return DataLogic.getInstance().getAritcle(token, page, rows);
		} else if (msgid == 2) {
			return DataLogic.getInstance().getUserInfo(token);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int t, Object object) {
		if (t == 1) {
			// Results are appended rather than replacing the list, so load-more pages accumulate;
			// onRefresh clears the list first.
			ArrayList<Article> lists = (ArrayList<Article>) object;
			for (Article orderBean : lists) {
				orderlist.add(orderBean);
			}
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			
			adapter.notifyDataSetChanged();
			// A short page ends paging: with rows 10, a page of 7 turns load-more off, while a
			// full page of 10 leaves it on even if the next page turns out empty.
			if (lists.size() < rows) {
				mPullDownView.setMore(false);
			} else {
				mPullDownView.setMore(true);
			}
			// With no articles at all, the list is hidden and the notext view is shown instead.
			if (orderlist.size() == 0) {
				findViewById(R.id.sreach_list).setVisibility(View.GONE);
				findViewById(R.id.notext).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.notext).setVisibility(View.GONE);
				findViewById(R.id.sreach_list).setVisibility(View.VISIBLE);
			}
		} else if (t == 2) {
			// The membership decision uses the freshly fetched user, not the cached one, and isHy
			// records the outcome.
			if ("1".equals((((UserBean) object).getOverdue()))) {
				isHy = true;
				Intent intent = new Intent();
				intent.putExtra("info", orderbean);
				intent.setClass(this, SdosArtitleActivity.class);
				startActivity(intent);
			} else {
				isHy = false;
				SystemUtil.showToast("请开通会员");
			}

		}
	}

	@Override
	public void onRefresh() {
		// page is reset and the list is emptied before the request, so the reloaded page 1
		// replaces the old rows instead of being appended to them.
		page = 1;
		orderlist.clear();
		adapter.notifyDataSetChanged();
		new QueryData(1, this).getData();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request because getData reads it when building the query.
		page++;
		new QueryData(1, this).getData();
	}

}
