/*
 * Shows a fixed confirmation layout and has no state or logic of its own.
 */
package com.xy.sdosxy.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.sdosxy.R;

/**
 * 手机号修改成功的页面，UserInfoActivity 在提交成功后换上它。
 */
public class ModifyPhoneSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // Passing container still lets the layout's root parameters apply.
        return inflater.inflate(R.layout.fragment_common_modify_phone_success, container, false);
    }
}
