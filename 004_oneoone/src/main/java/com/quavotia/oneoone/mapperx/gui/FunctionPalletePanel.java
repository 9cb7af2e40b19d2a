/*
 * Shows the same tabbed function buttons as a panel that can be placed inside another container
 * rather than in a window of its own. The constructor only stores the mapper and builds the tabs;
 * size, position and visibility are left to whoever adds the panel. Group panels and buttons are
 * built lazily and cached by group and member index. Every button sends its mouse and motion
 * events to the mapper's engine.
 */
package com.quavotia.oneoone.mapperx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.SoftBevelBorder;

/**
 * FunctionPalletePanel shows the Function List
 */
public class FunctionPalletePanel extends JPanel{
	private Matrix _mapper;
	private JTabbedPane _tabPane;
	
	final int _dialogWidth = 470;
	final int _dialogHeight = 100;
	
	/**
	 * Tab titles in tab order; the same index selects the name list in _groupInfo and the button
	 * array in _buttonInfo, so the three arrays must stay aligned.
	 */
	public static final String[] FUNCTION_GROUP = {"string","number","math","bool","date","record","variable","control"};

	public static final String[] STRING_GROUP = {"Length", "Concat","Contains","Start_with","Substring", "Translate", "Tostring",
		"Touppercase", "Tolowercase", "Trim", "Converthalfwidth" ,"Convertfullwidth", "Filler", "Ebc2asc", "Unite", "Splitter"};
	
	public static final String[] NUMBER_GROUP = {"Add", "Subtract","Multiply","Divide", "Tonumber", "Floor", "Round", "Ceiling",
		"Numberformat" };
	
	public static final String[] MATH_GROUP = {"Modulo", "Maximum","Minimum","Squareroot" , "Abs", "Average",
		"Power", "Deviation", "Sigma" };
	
	public static final String[] BOOLEAN_GROUP = {"Moreequal", "Lessthan", "Morethan", "Lessequal", "Equal", "Notequal",
		"If_true", "If_false"};
	
	public static final String[] DATE_GROUP = {"Todate", "Currenttime", "Dateformat"};
	
	public static final String[] RECORD_GROUP = {"Recordcount", "Position"};
	
	public static final String[] VARIABLE_GROUP = {"Const","Param", "Multiconst", "Anypath"};
	
	public static final String[] CONTROL_GROUP = {"Case"};
	
	/**
	 * Cache of built group panels, one slot per tab.
	 */
	private JPanel[] _groupPanel = new JPanel[FUNCTION_GROUP.length];
	private Object[] _groupInfo = { STRING_GROUP, NUMBER_GROUP, MATH_GROUP, BOOLEAN_GROUP, DATE_GROUP, RECORD_GROUP,
														VARIABLE_GROUP, CONTROL_GROUP};
	
	/**
	 * Sized from the matching name lists, so the slot counts follow the lists.
	 */
	private JButton[] STRING_BUTTONS = new JButton[STRING_GROUP.length];
	private JButton[] NUMBER_BUTTONS = new JButton[NUMBER_GROUP.length];
	private JButton[] MATH_BUTTONS = new JButton[MATH_GROUP.length];
	private JButton[] BOOLEAN_BUTTONS = new JButton[BOOLEAN_GROUP.length];
	private JButton[] DATE_BUTTONS = new JButton[DATE_GROUP.length];
	private JButton[] RECORD_BUTTONS = new JButton[RECORD_GROUP.length];
	private JButton[] VARIABLE_BUTTONS = new JButton[VARIABLE_GROUP.length];
	private JButton[] CONTROL_BUTTONS = new JButton[CONTROL_GROUP.length];
	private Object[] _buttonInfo = {STRING_BUTTONS, NUMBER_BUTTONS, MATH_BUTTONS, BOOLEAN_BUTTONS,
																DATE_BUTTONS, RECORD_BUTTONS, VARIABLE_BUTTONS, CONTROL_BUTTONS};
	
	public FunctionPalletePanel(Matrix mapper)  {
		_mapper = mapper;
		loadComponent();
	}

	private void loadComponent() {
		_tabPane = new JTabbedPane();
		for (int i = 0; i < FUNCTION_GROUP.length; i++) {
			_tabPane.addTab(FUNCTION_GROUP[i], getGroupPanel(i));
		}
		
		// Adding without a constraint puts the tab pane in the BorderLayout centre, so it fills
		// the whole panel.
		setLayout(new BorderLayout());
		add(_tabPane);
	}

	/**
	 * Returns the cached panel when present; otherwise builds a left-aligned flow panel and fills
	 * it with that group's buttons.
	 */
	private JPanel getGroupPanel(int groupId){
		if (_groupPanel[groupId] == null) {
			_groupPanel[groupId] = new JPanel();
			_groupPanel[groupId].setLayout(new FlowLayout(FlowLayout.LEFT));
			addMemberButton(_groupPanel[groupId], groupId);
		}
		return _groupPanel[groupId];
	}

	private void addMemberButton(JPanel gPanel, int groupId) {
		String[] group_member = (String[]) _groupInfo[groupId];
		for (int i = 0; i < group_member.length; i++) {
			gPanel.add(getMemberButton(groupId, i, group_member[i]));
		}
	}

	/**
	 * For group 3 and member "Equal" the component name becomes "Func_bool.Equal".
	 */
	private JButton getMemberButton(int groupIndex, int btnIndex, String memberName) {
		JButton[] btns = (JButton[]) _buttonInfo[groupIndex];
		if (btns[btnIndex] == null) {
			btns[btnIndex] = new JButton();
			btns[btnIndex].setName("Func_"+
					FUNCTION_GROUP[groupIndex] +"."+memberName);
			btns[btnIndex].setBackground(new Color(180, 180, 180));
			btns[btnIndex].setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			// The icon is looked up by member name only.
			ImageIcon img = new ImageIcon(Matrix.getResourceURL(memberName));
			btns[btnIndex].setIcon(img);
			btns[btnIndex].setToolTipText(memberName);
			// The engine receives both presses and drags from every button.
			btns[btnIndex].addMouseListener(_mapper._mapperEngine);
			btns[btnIndex].addMouseMotionListener(_mapper._mapperEngine);
		}
		return btns[btnIndex];
	}
}
