/*
 * Holds one free video entry as eight values, set together by the constructor and changed one at a
 * time through matching getters and setters. Two int fields and six strings carry identifiers,
 * text and media references. No method checks or transforms them, so null strings pass through
 * unchanged.
 */
package com.xy.sdosxy.common.bean;

public class FreeVideosDataBean {

    private int fileid;
    private int gotobuy;
    private String product;
    private String thum;
    private String desc;
    private String title;
    private String prevideo;
    private String ossvideo;

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public int getGotobuy() {
        return gotobuy;
    }

    public void setGotobuy(int gotobuy) {
        this.gotobuy = gotobuy;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrevideo() {
        return prevideo;
    }

    public void setPrevideo(String prevideo) {
        this.prevideo = prevideo;
    }

    public String getOssvideo() {
        return ossvideo;
    }

    public void setOssvideo(String ossvideo) {
        this.ossvideo = ossvideo;
    }

    /**
     * This is the only constructor declared, so Java adds no no-argument one. Every instance must
     * be built with all eight values in exactly this order.
     */
    public FreeVideosDataBean(int fileid, int gotobuy, String product, String thum, String desc, String title, String prevideo, String ossvideo) {
        this.fileid = fileid;
        this.gotobuy = gotobuy;
        this.product = product;
        this.thum = thum;
        this.desc = desc;
        this.title = title;
        this.prevideo = prevideo;
        this.ossvideo = ossvideo;
    }
}
