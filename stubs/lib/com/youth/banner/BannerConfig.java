/*
 * Stand-in for the Banner library's settings constants (com.youth.banner is not served by Maven
 * Central): the ones the app uses.
 */
package com.youth.banner;

public class BannerConfig {

    /** Banner style: a row of dots, one per image, the current one lit. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity: centred along the bottom edge. */
    public static final int CENTER = 6;
}
