package com.quavotia.oneoone.framework.loadbalance;

import java.util.NoSuchElementException;

/**
 * Entries are kept in a queue, and priority is ignored, so each registered item is returned once
 * per cycle.
 */
public class RoundRobinSelector extends Selector {

	public RoundRobinSelector() {
		super();
	}

	/**
	 * 라운드-로빈 방식을 사용하여 목록으로부터 Selectee를 선택한다.
	 * 선택된 Selectee는 목록의 맨 뒤에 놓는다.
	 * 이런 처리에 의해 다음에 선택할 목록 항목은 항상 목록의 맨 앞에 자리잡는다.
	 */
	protected Selectee select() {
		try {
			// On an empty list removeFirst throws, which becomes null and then
			// NotFoundItemException in getSelectee.
			Selectee selectee = (Selectee)selectees.removeFirst();
			// Moving the chosen entry to the tail keeps the next pick at the head.
			selectees.addLast(selectee);
			return selectee;
		}
		catch (NoSuchElementException e) {
			return null;
		}
	}

	public static void main(String[] args) {
		RoundRobinSelector selector = new RoundRobinSelector();
		int i = 0;
		selector.register(new String("A"));
		selector.register(new String("B"));
		selector.register(new String("C"));
		selector.register(new String("D"));
		try{
			// With four items, 25 calls print A B C D six times and then A.
			for (i = 0; i < 25; i++) {
				System.out.println(selector.getItem());
			}
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
}
