/*
 * Links one VertigoVideo to the order it belongs to, under an id of its own, plus a product name.
 * The nested OrderBean carries only the order id.
 */
package com.xy.sdosxy.vertigo.bean;

/**
 * 订单中可下载的一个视频。
 */
public class VertigoDownMineVoideo {
    private long id;
    private OrderBean order;
    private VertigoVideo video;
    private String productName; //产品，客户端设置

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public VertigoVideo getVideo() {
        return video;
    }

    public void setVideo(VertigoVideo video) {
        this.video = video;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * A reduced order that holds only the id, unlike UnClockInVideoBean.OrderBean, which also has
     * a name and a creation time.
     */
    public static class OrderBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
