/*
 * Holds a single count; an unset count reads as 0.
 */
package com.xy.sdosxy.doctor.bean;

/**
 * 推荐统计数量。
 */
public class RecommondCountBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
