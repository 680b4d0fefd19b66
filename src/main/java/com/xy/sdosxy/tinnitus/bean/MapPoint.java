package com.xy.sdosxy.tinnitus.bean;

/**
 * 地图位置（旧接口）。
 */
public class MapPoint {
}
