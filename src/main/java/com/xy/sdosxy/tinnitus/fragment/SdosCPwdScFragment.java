package com.xy.sdosxy.tinnitus.fragment;

import com.xy.sdosxy.common.fragment.ModifyPasswordSuccessFragment;

/**
 * 密码修改成功的页面（SdosSettingInfoMainActivity、SdosChangePwdActivity），与公共模块的ModifyPasswordSuccessFragment是同一页面。
 */
public class SdosCPwdScFragment extends ModifyPasswordSuccessFragment {
}
