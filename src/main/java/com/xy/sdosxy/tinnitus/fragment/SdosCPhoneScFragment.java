package com.xy.sdosxy.tinnitus.fragment;

import com.xy.sdosxy.common.fragment.ModifyPhoneSuccessFragment;

/**
 * 手机号修改成功的页面（SdosSettingInfoMainActivity），与公共模块的ModifyPhoneSuccessFragment是同一页面。
 */
public class SdosCPhoneScFragment extends ModifyPhoneSuccessFragment {
}
