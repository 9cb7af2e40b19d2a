/*
 * Rebuilds a versioned document from SAX events with one version element removed, skipping all
 * events from that version's start to its end. Kept versions are counted, and the highest kept
 * versionNumber is tracked. getResult, called after parsing, uses that maximum to rewrite the
 * lastVersionNumber text.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.util.XMLEncoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeleteResourceHandler extends DefaultHandler {
	
	private StringBuffer mNewContent = new StringBuffer();

	/**
	 * True while inside the version being removed; every event is dropped until that version
	 * closes.
	 */
	private boolean mIsDeleteVersion = false;

	private int mVersionToDelete = 0;

	private int mVersionCount = 0;

	private int mMatchedVersionCount = 0;

	/**
	 * Highest versionNumber among the kept versions; 0 if none.
	 */
	private int mLastVersionNumber = 0;

	public DeleteResourceHandler(int versionNo) {
		mVersionToDelete = versionNo;
	}

	public String getResult() throws Exception {
		// Returns null when at most one version was counted, whether or not it matched.
		if (mVersionCount <= 1) {
			return null;
		} else {
			if (mMatchedVersionCount == 0) {
				throw new Exception(
						"There is no version element that has versionNumber is "
								+ mVersionToDelete);
			}
			String result = modifyLastVersionNumber();

			return result;
		}
	}

	private String modifyLastVersionNumber() {
		String result = mNewContent.toString();

		// Requires a <lastVersionNumber> tag in the output. Text from that tag up to the next "</"
		// is replaced: with versions 1, 2 and 3 and version 3 deleted it becomes 2, while deleting
		// 2 leaves 3.
		int index1 = result.indexOf("<lastVersionNumber>");

		String newResult1 = result.substring(0, index1);

		newResult1 += "<lastVersionNumber>";

		newResult1 += mLastVersionNumber;

		int index2 = result.indexOf("</", index1);

		String newResult2 = result.substring(index2);

		return newResult1 + newResult2;
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes attrs) throws SAXException {

		if (mIsDeleteVersion) {
			return;
		} else if (localName.equals("version")) {
			mVersionCount++;

			String versionNumber = attrs.getValue("versionNumber");

			// versionNumber must be present and numeric, otherwise parsing stops with an
			// exception.
			int versionNo = (new Integer(versionNumber.trim())).intValue();
			if (versionNo == mVersionToDelete) {
				mIsDeleteVersion = true;
				mMatchedVersionCount++;
				return;
			} else {
				mLastVersionNumber = versionNo>mLastVersionNumber?versionNo:mLastVersionNumber;
			}
		}

		appendData(localName, attrs);
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (mIsDeleteVersion) {
			return;
		} else {
			mNewContent.append(XMLEncoder.encode(String.valueOf(ch, start, length)));
		}
	}

	public void endElement(String uri, String localName, String raw) {

		if (localName.equals("version") && mIsDeleteVersion) {
			mIsDeleteVersion = false;
			return;
		} else if (mIsDeleteVersion) {
			return;
		} else {
			mNewContent.append("</");
			mNewContent.append(localName);
			mNewContent.append(">");
		}
	}

	private void appendData(String localName, Attributes attrs) {
		mNewContent.append("<" + localName);
		int attrLength = attrs.getLength();

		for (int i = 0; i < attrLength; i++) {

			if (i == 0) {
				mNewContent.append(" ");
			}

			mNewContent.append(attrs.getLocalName(i));
			mNewContent.append(" ");

			mNewContent.append("= \"");
			mNewContent.append(XMLEncoder.encodeAttr(attrs.getValue(i)));
			mNewContent.append("\" ");
		}

		mNewContent.append(">");
	}
}
