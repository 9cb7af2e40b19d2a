package com.quavotia.oneoone.framework.loadbalance;

public class WeightedSelectee extends Selectee {
    /**
     * A weight of 0 means the entry has no picks left until resetWeight runs.
     */
    protected int weight=0;

	public WeightedSelectee(Object item, int priority) {
		super(item, priority);
	}
	
	/**
	 * 이 Selectee의 weight값을 반환한다.
	 * 이 값은 WeightedRoundRobinSelector를 위해 사용되도록 설계된 값이다.
	 * 
	 * @return 현재 weight 값
	 */
	public int getWeight() {
		return this.weight;
	}
	
	/**
	 * The value is not checked; select() decrements it by one on each pick.
	 */
	public void setWeight(int w) {
		this.weight = w;
	}

}
