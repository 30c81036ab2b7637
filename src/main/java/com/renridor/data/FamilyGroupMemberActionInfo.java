/*
 * Counter paired with a fixed max; increment adds one to count without consulting max, and max
 * never changes.
 */
package com.renridor.data;

public class FamilyGroupMemberActionInfo {
    private int count;
    private int max;

    public FamilyGroupMemberActionInfo(int count, int max) {
        this.count = count;
        this.max = max;
    }

    public int getCount() {
        return count;
    }

    public int getMax() {
        return max;
    }

    public void increment() {
        this.count++;
    }
}
