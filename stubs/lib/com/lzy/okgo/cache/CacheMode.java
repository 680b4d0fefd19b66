/*
 * Stand-in for OkGo's cache modes (OkGo is not served by Maven Central). The stand-in keeps no
 * response cache, so the one mode the app asks for, NO_CACHE, is the only one there is.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
