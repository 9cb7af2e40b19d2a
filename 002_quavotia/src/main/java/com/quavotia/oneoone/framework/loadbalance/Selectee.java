package com.quavotia.oneoone.framework.loadbalance;

/**
 * Holds one registered item together with its selection statistics. Timestamps are
 * System.currentTimeMillis values.
 */
public class Selectee {

    private long creationTime = 0;
    /**
     * Stays 0 until Selector.getSelectee picks this entry for the first time.
     */
    private long lastAccessTime = 0;
    private long selectedCount = 0;
    private Object item = null;
    private int priority = 0;
    
    public Selectee(Object item) {
        super();
        this.item = item;
        this.creationTime = System.currentTimeMillis();
        // The single-argument constructor defaults priority to 1, matching
        // Selector.register(Object).
        this.priority = 1;
    }

    public Selectee(Object item, int priority) {
        super();
        this.item = item;
        this.priority = priority;
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * priority에 variation을 더하고 그 결과를 반환한다.
     * 
     * @param variation 증분값
     * @return 변경된 priority
     */
    public int gainPriority(int variation) {
        // The variation may be negative and the result is not bounded. Changing priority here does
        // not adjust a selector's weightSum.
        priority = priority + variation;
        return priority;
    }
    /**
     * @return Returns the creationTime.
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * @return Returns the item.
     */
    public Object getItem() {
        return item;
    }

    /**
     * @return Returns the lastAccessTime.
     */
    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * 이 Selectee 객체의 priority 값을 반환한다.
     * priority 값은 그 값에 비례해서 선택될 수 있는 기회가 더 많다.
     * priority 값의 기본값은 1이다.
     * 
     * @return Returns the priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @return Returns the selectedCount.
     */
    public long getSelectedCount() {
        return selectedCount;
    }

    /**
     * @return Returns the increased selectedCount.
     */
    public long increaseSelectedCount() {
        return ++selectedCount;
    }

    /**
     * @param creationTime The creationTime to set.
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * @param item The item to set.
     */
    public void setItem(Object item) {
        this.item = item;
    }

    /**
     * @param lastAccessTime The lastAccessTime to set.
     */
    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * @param priority The priority to set.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

}
