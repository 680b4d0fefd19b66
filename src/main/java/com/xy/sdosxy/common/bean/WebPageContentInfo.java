/*
 * Holds one page's content as received. pageType decides whether the stored content fields or
 * pageUrl applies. Two content fields are kept side by side so a mobile variant can be chosen
 * separately. There are no checks and no parsing.
 */
package com.xy.sdosxy.common.bean;

/**
 * 页面内容。
 */
public class WebPageContentInfo {
    private String pageId;
    private String pageType; //0 图文，其它为链接页
    private String pageContent;
    private String mobileContent;
    /**
     * A value in redirect: form is a path, not a complete address, so the prefix has to be handled
     * before anything is loaded from it.
     */
    private String pageUrl; //可为 redirect:/路径

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageContent() {
        return pageContent;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
