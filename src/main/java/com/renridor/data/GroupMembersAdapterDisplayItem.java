/*
 * Generic wrapper holding one value, set in the constructor and only read afterward.
 */
package com.renridor.data;

public class GroupMembersAdapterDisplayItem<T> {
    private T data;
    public T getData() {
        return data;
    }

    public GroupMembersAdapterDisplayItem(T data) {
        this.data = data;
    }
}
