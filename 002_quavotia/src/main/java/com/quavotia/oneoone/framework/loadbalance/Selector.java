package com.quavotia.oneoone.framework.loadbalance;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Selector는 Selectee의 목록으로부터 하나를 선택하는 역할을 한다.
 * 실제 선택하는 부분은 Selector가 처리하고 선택하는 방식은 Selector로부터 상속받아 구현해야 한다.
 * Round Robin 방식과 Weighted Round Robin 방식을 처리하기 위한 클래스가 제공되고,
 * 이 클래스들도 Selector로부터 상속받아 처리하고 있다.
 * 
 */
public abstract class Selector {
    /**
     * creationTime is set once in the constructor; the counters and timestamps start at 0 unless
     * set.
     */
    protected long creationTime = 0;
    protected long selectCount = 0;
    protected long selectedCount = 0;

    /**
     * Holds Selectee objects only. Subclasses cast the elements in select(), so entries must be
     * added through register.
     */
    protected LinkedList selectees = null;

    protected long lastAccessedTime;
    protected long lastUpdateTime;

    public Selector() {
        super();
        this.creationTime = System.currentTimeMillis();
        this.selectCount = 0;
        this.selectees = new LinkedList();
    }

    /**
     * @return Selector의 생성 시각
     */
    public long getCreationTime() {
        return this.creationTime;
    }

    /**
     * Selector 객체로부터 선택된 Selectee의 Item을 반환한다.
     * 만약에 Selectee가 등록되지 않았다면 예외를 발생시킨다.
     * 
     * @return Selectee 객체의 선택된 Item
     * @throws NotFoundItemException Selectee 객체가 한개도 없으면 예외를 발생시킨다.
     */
    public synchronized Object getItem() throws NotFoundItemException {
        // getSelectee never returns null, because it throws first, so getItem can dereference it
        // directly.
        Selectee s = getSelectee();
        return s.getItem();
    }

    /**
     * @return Returns the itemsCount.
     */
    public int getItemsCount() {
        return this.selectees.size();
    }

    /**
     * @return Returns the lastAccessedTime.
     */
    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    /**
     * @return Returns the lastUpdateTime.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * @return Returns the selectedCount.
     */
    public long getSelectCount() {
        return this.selectedCount;
    }

    /**
     * Selector 객체로부터 Selectee를 반환한다.
     * 만약에 Selectee가 등록되지 않았다면 예외를 발생시킨다.
     * 
     * @return 선택된 Selectee 객체
     * @throws NotFoundItemException Selectee 객체가 한개도 없으면 예외를 발생시킨다.
     */
    public synchronized Selectee getSelectee() throws NotFoundItemException {
        // select() runs while this object's lock is held, so subclasses may reorder or mutate
        // selectees without further locking.
        Selectee s = select();
        if(null == s) {
            throw new NotFoundItemException();
        }
        // The access time and both counters are updated only after a successful pick; a failed
        // pick changes nothing.
        s.setLastAccessTime(System.currentTimeMillis());
        s.increaseSelectedCount();
        this.increaseSelectedCount();
        return s;
    }

    /**
     * @return Returns the increased selectedCount.
     */
    public long increaseSelectedCount() {
        return ++selectedCount;
    }

    /**
     * 이 Selector에 새롭게 Selectee를 등록한다.
     * 이 Selectee의 priority는 기본값 1이 된다.
     * 등록된 Selectee는 선택받을 기회가 주어지는 것이기 때문에 등록된다고 해서 항상 선택받는 것은 아니다.
     * 
     * @param item 등록할 항목
     */
    public synchronized void register(Object item) {
        // This dispatches to the subclass override, so weighted selectors also keep weightSum up
        // to date.
        this.register(item, 1);
    }

    /**
     * 새로운 대상을 목록에 등록한다.
     * 이미 등록된 대상이면 priority만 변경한다.
     * 
     * @param item 등록할 항목
     * @param priority 항목의 priority
     */
    public synchronized void register(Object item, int priority) {
        Iterator iter = selectees.iterator();
        Selectee seItem = null;
        Object obj = null;
        while (iter.hasNext()) {
            obj = iter.next();
            // Matching uses the stored item's equals, so an item equal to an existing one only
            // updates that entry's priority. At most one entry exists per item.
            if(((Selectee)obj).getItem().equals(item)) {
                seItem = (Selectee)obj;
                seItem.setPriority(priority);
                return;
            }
        }
        seItem = new Selectee(item, priority);
        selectees.add(seItem);
    }

    /**
     * 선택 작업을 처리한다.
     * 가능한 선택 가능한 Selectee가 선택된다.
     * @return 선택된 Selectee 객체, 선택할 것이 없으면 null
     */
    protected abstract Selectee select();

    /**
     * @param creationTime The creationTime to set.
     */
    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * @param lastAccessedTime The lastAccessedTime to set.
     */
    public void setLastAccessedTime(long lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    /**
     * @param lastUpdateTime The lastUpdateTime to set.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @return Selectee 객체가 몇개나 등록되어 있는지 반환한다.
     */
    public int size() {
        return selectees.size();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return super.toString();
    }
    
    public synchronized void unregister(Object item) {
        Iterator iter = selectees.iterator();
        Object obj = null;
        Selectee seItem = null;
        while (iter.hasNext()) {
            obj = iter.next();
            if(((Selectee)obj).getItem().equals(item)) {
                seItem = (Selectee)obj;
                // Removing through the list while an iterator is open is safe only because the
                // method returns immediately afterwards.
                selectees.remove(seItem);
                return;
            }
        }
    }
}
