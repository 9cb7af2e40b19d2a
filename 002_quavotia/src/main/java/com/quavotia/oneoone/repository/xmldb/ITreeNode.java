package com.quavotia.oneoone.repository.xmldb;

/**
 * 트리 구조 표현을 위한 인터페이스이다.
 */
public interface ITreeNode {
	/**
	 * 하위 노드를 반환한다.
	 * @return 하위 노드
	 */
	public Object[] getChildren();

	/**
	 * 상위 노드를 반환한다.
	 * @return 상위 노드 
	 */
	public Object getParent();
	
	/**
	 * 하위 노드 여부를 반환한다.
	 * @return 하위 노드가 있으면 true, 없으면 false
	 */
	public boolean hasChildren();
}
