package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.JoinInfoType;
import com.quavotia.oneoone.document.model.JoinLinkType;
import com.quavotia.oneoone.document.model.MatchType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes JoinInfos before JoinLinks; posPath is an attribute and has no order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "matchType", propOrder = {
		"joinInfos", "joinLinks"
})
public class MatchTypeImpl implements MatchType {
	// Both wrapper elements are declared with concrete nested classes so JAXB can create them.
	// They are marked required, but the setters accept null.
	@XmlElement(name = "JoinInfos", required = true, type = JoinInfosImpl.class)
	protected JoinInfosImpl joinInfos;
	@XmlElement(name = "JoinLinks", required = true, type = JoinLinksImpl.class)
	protected JoinLinksImpl joinLinks;
	// A required attribute; a null posPath is still omitted when marshalled, and isSetPosPath
	// reports false.
	@XmlAttribute(name = "posPath", required = true)
	protected String posPath;
	
	/**
	 * Gets the value of the joinInfos property.
	 * 
	 * @return possible object is {@link MatchType.JoinInfos }
	 * 
	 */
	@Override
	public MatchType.JoinInfos getJoinInfos() {
		return joinInfos;
	}
	
	/**
	 * Sets the value of the joinInfos property.
	 * 
	 * @param value
	 *                allowed object is {@link MatchType.JoinInfos }
	 * 
	 */
	@Override
	public void setJoinInfos(MatchType.JoinInfos value) {
		// The cast accepts only JoinInfosImpl or null; any other MatchType.JoinInfos
		// implementation throws ClassCastException.
		this.joinInfos = (JoinInfosImpl) value;
	}
	
	@Override
	public boolean isSetJoinInfos() {
		return (this.joinInfos != null);
	}
	
	/**
	 * Gets the value of the joinLinks property.
	 * 
	 * @return possible object is {@link MatchType.JoinLinks }
	 * 
	 */
	@Override
	public MatchType.JoinLinks getJoinLinks() {
		return joinLinks;
	}
	
	/**
	 * Sets the value of the joinLinks property.
	 * 
	 * @param value
	 *                allowed object is {@link MatchType.JoinLinks }
	 * 
	 */
	@Override
	public void setJoinLinks(MatchType.JoinLinks value) {
		// Accepts only JoinLinksImpl or null; another MatchType.JoinLinks implementation throws
		// ClassCastException.
		this.joinLinks = (JoinLinksImpl) value;
	}
	
	@Override
	public boolean isSetJoinLinks() {
		return (this.joinLinks != null);
	}
	
	/**
	 * Gets the value of the posPath property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getPosPath() {
		return posPath;
	}
	
	/**
	 * Sets the value of the posPath property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setPosPath(String value) {
		this.posPath = value;
	}
	
	@Override
	public boolean isSetPosPath() {
		return (this.posPath != null);
	}
	
	// An anonymous wrapper type that holds the JoinInfo elements under JoinInfos.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"infoList"
	})
	public static class JoinInfosImpl implements MatchType.JoinInfos {
		// Each JoinInfo element is built as a JoinInfoTypeImpl because the list is typed with the
		// interface.
		@XmlElement(name = "JoinInfo", type = JoinInfoTypeImpl.class)
		protected List<JoinInfoType> infoList = new Vector<JoinInfoType>();
		
		/**
		 * Gets the value of the infoList property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the infoList property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getInfoList().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link JoinInfoType }
		 * 
		 * 
		 */
		@Override
		public List<JoinInfoType> getInfoList() {
			// Recreates the list after unsetInfoList, so the getter never returns null; a list
			// fetched before the unset is detached.
			if (infoList == null) {
				infoList = new Vector<JoinInfoType>();
			}
			return infoList;
		}
		
		@Override
		public boolean isSetInfoList() {
			// An empty list counts as unset.
			return ((infoList != null) && (!infoList.isEmpty()));
		}
		
		@Override
		public void unsetInfoList() {
			infoList = null;
		}
		
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"linkList"
	})
	public static class JoinLinksImpl implements MatchType.JoinLinks {
		// Each JoinLink element is built as a JoinLinkTypeImpl.
		@XmlElement(name = "JoinLink", type = JoinLinkTypeImpl.class)
		protected List<JoinLinkType> linkList = new Vector<JoinLinkType>();
		
		/**
		 * Gets the value of the linkList property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the linkList property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getLinkList().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link JoinLinkType }
		 * 
		 * 
		 */
		@Override
		public List<JoinLinkType> getLinkList() {
			// Recreates an empty list after unsetLinkList; earlier references are no longer
			// attached.
			if (linkList == null) {
				linkList = new Vector<JoinLinkType>();
			}
			return linkList;
		}
		
		@Override
		public boolean isSetLinkList() {
			return ((linkList != null) && (!linkList.isEmpty()));
		}
		
		@Override
		public void unsetLinkList() {
			linkList = null;
		}
		
	}
	
}
