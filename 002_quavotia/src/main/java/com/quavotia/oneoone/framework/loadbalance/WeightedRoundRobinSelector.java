/*
 * Picks registered items in proportion to their priorities by spending a per-item weight on each
 * pick and refilling every weight from its priority once all run out. register and unregister keep
 * weightSum equal to the sum of registered priorities. select runs under Selector.getSelectee's
 * lock. New items start with weight 0, so they first compete after the next refill.
 */
package com.quavotia.oneoone.framework.loadbalance;

import java.util.Iterator;

public class WeightedRoundRobinSelector extends Selector {
    /**
     * register and unregister change this by each priority added, changed or removed.
     */
    public int weightSum = 0;

	public WeightedRoundRobinSelector() {
		super();
	}

    /**
     * @return Returns the weightSum.
     */
    public int getItemsCount() {
        // Returns weightSum rather than the list size; with positive priorities this is the number
        // of picks between two refills.
        return this.weightSum;
    }

    /**
     * @return Returns the weightSum.
     */
    public int getWeightSum() {
        return weightSum;
    }

	public static void main(String[] args) {
		WeightedRoundRobinSelector selector = new WeightedRoundRobinSelector();
		int i = 0;
		selector.register(new String("A"), 3);
		selector.register(new String("B"), 3);
		try {
			for(i = 0; i < 10; i++) {
				System.out.println(selector.getItem());
			}
		}
		catch(Exception e) {
			System.err.println(e.getMessage());
		}
		// C joins while A and B each have one weight left and C has none, so the next ten picks
		// are A, B, then after the refill A B C A B C A B.
		selector.register(new String("C"), 2);
		try {
			for(i = 0; i < 10; i++) {
				System.out.println(selector.getItem());
			}
		}
		catch(Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * 이 Weighted Round Robin 방식에서는 일단 이 선택자에 등록된 모든 객체들은 우선 순위가 부여된다.
	 * weightSum을 유지하기 위해서는 등록되는 매개변수 priority값만큼 증가시킨다.
	 * 
	 * @see com.quavotia.oneoone.framework.loadbalance.Selector#register(Object, int)
	 */
	public synchronized void register(Object item, int priority) {
            Iterator iter = selectees.iterator();
            Selectee seItem = null;
            Object obj = null;
            while (iter.hasNext()) {
                obj = iter.next();
                if(((Selectee)obj).getItem().equals(item)) {
                    seItem = (Selectee)obj;
                    int oldPriority = seItem.getPriority();
                    seItem.setPriority(priority);
                    // Adding the difference keeps weightSum in step; the item's current weight
                    // stays as it is until the next refill.
                    this.weightSum += (priority - oldPriority);
                    return;
                }
            }
            // The inherited register(Object) calls this override, so every entry is a
            // WeightedSelectee and the casts in select and resetWeight hold.
            seItem = new WeightedSelectee(item, priority);
            selectees.add(seItem);
            this.weightSum += priority;
	}
    /**
     * 모든 Selectee의 weight 값을 그 priority값과 동일하게 초기화한다.
     * 
     */
    private void resetWeight() {
        Iterator iter = selectees.iterator();
        WeightedSelectee sItem = null;
        while(iter.hasNext()) {
            sItem = (WeightedSelectee)iter.next();
            sItem.setWeight(sItem.getPriority());
        }
    }
	/**
	 * @see com.quavotia.oneoone.framework.loadbalance.Selector#select()
	 */
    protected Selectee select() {
        Iterator iter = selectees.iterator();
        Object obj = null;
        WeightedSelectee sItem = null;
        WeightedSelectee selectedItem = null;
        float curValue = 0;
        float maxValue = 0;

        if(iter.hasNext()) {
            selectedItem = (WeightedSelectee)iter.next();
            // A positive weightSum is the same factor for every item, so the largest
            // weight/(priority+1) wins. Because the test below is strict, a tie keeps the earlier
            // item.
            maxValue = selectedItem.getWeight()*((float)weightSum/(selectedItem.getPriority() + 1));
        }

        while (iter.hasNext()) {
            sItem = (WeightedSelectee)iter.next();
            curValue = sItem.getWeight()*((float)weightSum/(sItem.getPriority() + 1));
            // Example: A and B with priority 3, just refilled to weight 3 with weightSum 6, both
            // score 4.5 and A wins, dropping to 2; next B scores 4.5 against A's 3.
            if(maxValue < curValue) {
                selectedItem = sItem;
                maxValue = curValue;
            }
        }
        // 남은 weight가 모두 소진되었으면 weight를 다시 채운 뒤 선택한다.
        if(((float)0.0 == maxValue)&&selectedItem != null&&weightSum != 0) {
            this.resetWeight();
            return this.select();
        }
        else {
            // On an empty list selectedItem stays null, which getSelectee turns into
            // NotFoundItemException.
            if(null != selectedItem) {
                selectedItem.setWeight(selectedItem.getWeight() - 1);
            }
            return selectedItem;
        }

    }

    public synchronized void unregister(Object item) {
        Iterator iter = selectees.iterator();
        Object obj = null;
        Selectee seItem = null;
        while (iter.hasNext()) {
            obj = iter.next();
            if(((Selectee)obj).getItem().equals(item)) {
                seItem = (Selectee)obj;
                weightSum -=seItem.getPriority();
                selectees.remove(seItem);
                return;
            }
        }    
    }
    
}
