package com.xy.sdosxy.tinnitus.fragment;

import com.xy.sdosxy.common.fragment.ModifyUserInfoSuccessFragment;

/**
 * 个人信息修改成功的页面（SdosSettingInfoMainActivity），与公共模块的ModifyUserInfoSuccessFragment是同一页面。
 */
public class SdosMyxxScFragment extends ModifyUserInfoSuccessFragment {
}
