/*
 * Serializable bean for one video order: the order id, a name, the creation time as a long, a
 * status string, free-text remarks and the ProductInfo that was bought. Because it is Serializable
 * it can be put into an Intent or a Bundle, but ProductInfo must also be Serializable for that to
 * succeed.
 */
package com.xy.sdosxy.vertigo.bean;

import com.xy.sdosxy.tinnitus.bean.ProductInfo;

import java.io.Serializable;

/**
 * 我的视频订单。
 */
public class VideoInfo implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id; //订单号
    private String name;
    private long createDate;
    /**
     * A String, so the 0 in the note is the text "0", not a number.
     */
    private String status; //0 未下载
    private String remarks; //备注，含“退款”为申请退款
    private ProductInfo product;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }
}
