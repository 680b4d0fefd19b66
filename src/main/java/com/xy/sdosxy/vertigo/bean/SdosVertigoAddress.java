/*
 * Exposes a delivery address through getters only, with the default marker given as an int.
 */
package com.xy.sdosxy.vertigo.bean;

/**
 * 收货地址，由 ShAddress 实现。
 */
public interface SdosVertigoAddress {
    Long getAddrId();

    String getName();

    String getMobile();

    String getArea();

    String getDetailAddr();

    String getZipCode();

    int getIsDefault();
}
