package com.xy.sdosxy.doctor.bean;

import com.xy.sdosxy.common.bean.UserBean;

/**
 * 专家推荐注册的用户，即 UserBean。
 */
public class DoctorUserBean extends UserBean {
}
