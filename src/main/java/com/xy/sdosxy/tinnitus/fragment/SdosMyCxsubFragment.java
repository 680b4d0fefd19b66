/*
 * Shows the confirmation screen after a tinnitus sound-matching test is submitted: it inflates its
 * own layout, then sets the title and message and wires the next button through views looked up in
 * the host activity. Pressing next calls changeCxsub on SdosZhenDuanMainActivity.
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

public class SdosMyCxsubFragment extends Fragment implements View.OnClickListener {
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
		activity=getActivity();
		// Looked up on the activity, not this fragment's view, so these ids must be in the host's
		// layout by the time onActivityCreated runs.
		TextView ctitle=(TextView)activity.findViewById(R.id.title);
		ctitle.setText("耳鸣音匹配测试");
		View bnext=activity.findViewById(R.id.btn_next);
		bnext.setOnClickListener(this);

		TextView tv=(TextView)activity.findViewById(R.id.tv_content);
		tv.setText("您的耳鸣音匹配测试已成功提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				((SdosZhenDuanMainActivity)getActivity()).changeCxsub();
				break;
			default:
				break;
		}
	}
}
