package com.xy.sdosxy.tinnitus.bean;

/**
 * 启动页信息。
 */
public class Qdy {
}
