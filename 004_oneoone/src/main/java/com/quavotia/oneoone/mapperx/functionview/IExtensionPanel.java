package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.mapperx.model.Function;

import javax.swing.JScrollPane;

public interface IExtensionPanel {
	
	/**
	 * These values index _comboContents in the panels. ETC has no entry there, and -1 means no
	 * combo box.
	 */
	public static final int BOOL = 0;
	
	public static final int TRIM = 1;
	
	public static final int SUBSTRING_MODE = 2;
	
	public static final int ETC = 3;
	
	/**
	 * comboKind에 해당하는 ComboBox editor를 지정 column에 설정하고 패널을 리턴
	 */
	JScrollPane getPanel(int comboKind, int comboColumnIndex);

	void setFunction(Function func);
}
