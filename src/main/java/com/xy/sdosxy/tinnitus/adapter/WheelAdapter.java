package com.xy.sdosxy.tinnitus.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter <T>{
    /**
     * 获取item的数量
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * 获取相应位置的item
     * @param index the item position
     * @return the item at specified position
     */
    T getItem(int index);
    
    /**
     * 根据给定的对象，返回他在集合中的位置
     * @param o the object against which equality is tested
     * @return the index of the item value, or -1 if not found 
     */
    public int indexOf(T o);
}
