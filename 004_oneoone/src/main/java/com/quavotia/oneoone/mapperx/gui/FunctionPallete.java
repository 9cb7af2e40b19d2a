/*
 * Opens a tool window, owned by the mapper frame, that lists the mapping functions as icon buttons
 * with one tab per function group. The constructor sizes the window, places it at the top centre
 * of the screen, builds every tab and then shows it, so all buttons exist before the window
 * appears. Each group panel and each button is built once and kept in arrays indexed by group
 * position and member position. Every button passes its mouse and motion events to the mapper's
 * engine, which is how a press or drag on the palette reaches the rest of the program.
 */
package com.quavotia.oneoone.mapperx.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.SoftBevelBorder;

/**
 * FunctionPallete shows the Function List
 */
public class FunctionPallete extends JDialog{
	private Matrix _mapper;
	private JTabbedPane _tabPane;
	
	final int _dialogWidth = 470;
	final int _dialogHeight = 100;
	
	/**
	 * Tab titles in tab order; position i here must match position i in _groupInfo and
	 * _buttonInfo, because all three are read with the same group index.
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
	 * One slot per group, filled on first request so a group's panel is built only once.
	 */
	private JPanel[] _groupPanel = new JPanel[FUNCTION_GROUP.length];
	private Object[] _groupInfo = { STRING_GROUP, NUMBER_GROUP, MATH_GROUP, BOOLEAN_GROUP, DATE_GROUP, RECORD_GROUP,
														VARIABLE_GROUP, CONTROL_GROUP};
	
	/**
	 * Each button array is sized from its name list, so a name added to a group gets a slot
	 * without changing these lines.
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
	
	public FunctionPallete(Matrix mapper)  {
		super(mapper);
		_mapper = mapper;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(_dialogWidth, _dialogHeight);
		setTitle("Function Pallete");
		// Has to run after setSize, because the placement reads the current window size.
		setCenterLocation();
		loadComponent();
		setVisible(true);
	}

	private void setCenterLocation() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// x centres the window horizontally and y is 0, so it sits on the top edge; on a screen
		// 1920 wide, x is (1920 - 470) / 2 = 725.
		setLocation((screenSize.width - getSize().width) / 2, 0);
	}

	private void loadComponent() {
		_tabPane = new JTabbedPane();
		for (int i = 0; i < FUNCTION_GROUP.length; i++) {
			_tabPane.addTab(FUNCTION_GROUP[i], getGroupPanel(i));
		}
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_tabPane);
	}

	private JPanel getGroupPanel(int groupId){
		if (_groupPanel[groupId] == null) {
			_groupPanel[groupId] = new JPanel();
			_groupPanel[groupId].setLayout(new FlowLayout(FlowLayout.LEFT));
			addMemberButton(_groupPanel[groupId], groupId);
		}
		return _groupPanel[groupId];
	}

	private void addMemberButton(JPanel gPanel, int groupId) {
		// The cast holds because every entry of _groupInfo is a String array.
		String[] group_member = (String[]) _groupInfo[groupId];
		for (int i = 0; i < group_member.length; i++) {
			gPanel.add(getMemberButton(groupId, i, group_member[i]));
		}
	}

	/**
	 * Builds the button on the first call for a slot and returns the same one afterwards; for
	 * group 0 and member "Length" the component name becomes "Func_string.Length".
	 */
	private JButton getMemberButton(int groupIndex, int btnIndex, String memberName) {
		JButton[] btns = (JButton[]) _buttonInfo[groupIndex];
		if (btns[btnIndex] == null) {
			btns[btnIndex] = new JButton();
			btns[btnIndex].setName("Func_"+
					FUNCTION_GROUP[groupIndex] +"."+memberName);
			btns[btnIndex].setBackground(new Color(180, 180, 180));
			btns[btnIndex].setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			// The icon is found by member name alone, so each name in a group list needs a
			// matching resource.
			ImageIcon img = new ImageIcon(Matrix.getResourceURL(memberName));
			btns[btnIndex].setIcon(img);
			btns[btnIndex].setToolTipText(memberName);
			// The same engine object listens to both presses and drags on every button.
			btns[btnIndex].addMouseListener(_mapper._mapperEngine);
			btns[btnIndex].addMouseMotionListener(_mapper._mapperEngine);
		}
		return btns[btnIndex];
	}
}
