/*
 * Base fragment offering two loading dialogs. One is a reusable LoadingDialog driven by
 * showProgressDialog and hideProgressDialog; the other is a cancelable ProgressDialog driven by
 * showProDialog and dismissProDialog. The LoadingDialog methods depend on mContext, which is
 * cached from the host activity.
 */
package com.xy.sdosxy.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.view.LoadingDialog;

public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";

	private View mRoot = null;
	protected Activity mContext = null;

	private ProgressDialog mProDialog;

	/**
	 * 网络请求 Loading弹窗Dialog
	 */
	public LoadingDialog mLoadingDialog = null;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mContext stays null until this runs or setUserVisibleHint finds an attached activity, so
		// showProgressDialog must not be called earlier.
		mContext = getActivity();
		mRoot = view;
	}

	/**
	 * ProDialog
	 */
	public void showProgressDialog() {
		showProgressDialog("");
	}


	protected void showProDialog(int resId) {
		this.dismissProDialog();
		// Indeterminate and cancelable. The previous instance is dismissed first so only one is
		// tracked.
		this.mProDialog = ProgressDialog.show(getContext(), "", getString(resId), true, true);
	}

	/**
	 * 非网络请求的loading弹窗,需要手动关闭
	 *
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		// A null or empty message falls back to the common loading string.
		if (TextUtils.isEmpty(msg))
			msg = mContext.getString(R.string.string_common_data_loading);
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext, msg);
		} else {
			mLoadingDialog.setLoadingMsg(msg);
		}

		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}
	}

	protected void dismissProDialog() {
		if (this.mProDialog != null)
			this.mProDialog.dismiss();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Can run before attachment, when getActivity returns null.
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
