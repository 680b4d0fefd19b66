package com.xy.sdosxy.common.view.pick;

public interface WheelAdapter<T> {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Returns an item's index. The not-found result depends on the implementation.
     */
    int indexOf(T o);
}
