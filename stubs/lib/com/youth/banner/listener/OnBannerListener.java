/*
 * Stand-in for the Banner library's click listener (com.youth.banner is not served by Maven
 * Central): told the position of the image tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
