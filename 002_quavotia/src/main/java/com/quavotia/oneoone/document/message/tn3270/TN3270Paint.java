package com.quavotia.oneoone.document.message.tn3270;

/**
 * Callbacks for drawing screen text, the cursor and a status line.
 */
public interface TN3270Paint {

	/**
	 * paintString
	 * 
	 * @param row
	 * @param col
	 * @param size
	 * @param data
	 * @param program_id
	 */
	void paintString(int row, int col, int size, byte[] data, int program_id);

	/**
	 * paintCursor
	 * 
	 * @param row
	 * @param col
	 * @param row1
	 * @param col1
	 * @param isVisible
	 */
	void paintCursor(int row, int col, byte row1, int col1, boolean isVisible);

	/**
	 * paintStatus
	 * 
	 * @param status
	 */
	void paintStatus(String status);

}
