/*
 * Shows that the hearing test was submitted. Its next button asks the host
 * SdosZhenDuanMainActivity, which getActivity() must return for the cast to succeed, to move on
 * through changeTlsub.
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

public class SdosMyTlsubFragment extends Fragment implements View.OnClickListener {

	private Activity activity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sdos_tab_mysub, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		TextView titleView = (TextView) activity.findViewById(R.id.title);
		titleView.setText("听力水平测试");
		activity.findViewById(R.id.btn_next).setOnClickListener(this);
		TextView contentView = (TextView) activity.findViewById(R.id.tv_content);
		contentView.setText("您的听力水平测试已成功提交");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			((SdosZhenDuanMainActivity) getActivity()).changeTlsub();
		}
	}

}
