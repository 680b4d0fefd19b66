/*
 * Inflates sdos_tab_mysub and, once the host activity exists, sets the title, content text and
 * next button through views found on the activity rather than on this fragment's own view. A Next
 * click hands control back to SdosZhenDuanMainActivity.changeMysub, so the fragment works only
 * inside that activity.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;

/**
 * Shows the confirmation that the personal information (diagnosis step 1) was submitted. Next
 * goes on to the tinnitus sound matching.
 */
public class SdosMySubFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.sdos_tab_mysub, container,
				false);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the inflated layout is already in the
		// activity's tree and these ids can be found there.
		activity=getActivity();
		TextView ctitle=(TextView)activity.findViewById(R.id.title);
		ctitle.setText("个人信息完善");
		View bnext=activity.findViewById(R.id.btn_next);
		bnext.setOnClickListener(this);

		TextView tv=(TextView)activity.findViewById(R.id.tv_content);
		tv.setText("您的个人信息已成功提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				((SdosZhenDuanMainActivity)getActivity()).changeMysub();
				break;
			default:
				break;
		}
	}
}
