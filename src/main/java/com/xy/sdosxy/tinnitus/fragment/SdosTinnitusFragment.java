/*
 * Shows a hearing-level test screen with three options and a next button; tapping an option stores
 * its index in flag as "0", "1" or "2" and moves the selected icon to it. The next button passes
 * control to the host SdosZhenDuanMainActivity, which must host this fragment for the cast to
 * succeed. All views are looked up through the activity, so they must already be in its hierarchy
 * when onActivityCreated runs.
 */
package com.xy.sdosxy.tinnitus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.activity.SdosZhenDuanMainActivity;

public class SdosTinnitusFragment extends Fragment implements OnClickListener{
	private Activity activity;
	/**
	 * Starts at "0", so pressing next without tapping any option takes the sel1 path to
	 * changeTlPic.
	 */
	private String flag = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.sdos_tab_tinnitus, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The activity reference is kept for onClick and change, which look up the option views
		// through it rather than through the fragment's own view.
		activity = getActivity();
		((TextView)activity.findViewById(R.id.title)).setText("听力水平测试");
		activity.findViewById(R.id.btn_next).setOnClickListener(this);
		activity.findViewById(R.id.sel1).setOnClickListener(this);
		activity.findViewById(R.id.sel2).setOnClickListener(this);
		activity.findViewById(R.id.sel3).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sel1:
			flag = "0";
			// Every option is reset to the unselected icon first, so after each tap only the
			// tapped option shows btn_sel.
			change();
			((TextView)activity.findViewById(R.id.sel1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_sel,0,0,0);
			break;
		case R.id.sel2:
			flag = "1";
			change();
			((TextView)activity.findViewById(R.id.sel2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_sel,0,0,0);
			break;
		case R.id.sel3:
			flag = "2";
			change();
			((TextView)activity.findViewById(R.id.sel3)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_sel,0,0,0);
			break;
		case R.id.btn_next:
			// The static needSound field is set in the branches below before the host method is
			// called.
			SdosZhenDuanMainActivity act = (SdosZhenDuanMainActivity)getActivity();
			// sel3 and sel2 both lead to changeTlsel and differ only in needSound ("1" or "0").
			// needSound is set before the call so the value is already in place when changeTlsel
			// runs. sel1 goes to changeTlPic instead.
			if("2".equals(flag)){
				SdosZhenDuanMainActivity.needSound = "1";
				act.changeTlsel();
			}else if("1".equals(flag)){
				SdosZhenDuanMainActivity.needSound = "0";
				act.changeTlsel();
			}else{
				act.changeTlPic(); 
			}
			break;
		default:
			break;
		}
	}
	// resets all three options to the unselected icon
	private void change(){
		((TextView)activity.findViewById(R.id.sel1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unsel,0,0,0);
		((TextView)activity.findViewById(R.id.sel2)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unsel,0,0,0);
		((TextView)activity.findViewById(R.id.sel3)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_unsel,0,0,0);
	}

}
