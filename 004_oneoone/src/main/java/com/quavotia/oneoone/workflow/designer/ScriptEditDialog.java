/*
 * Provides a modeless, single-instance Swing dialog for editing the script text of a UseScript
 * bean, with undo/redo, clipboard actions, emacs-style cursor keys, a caret status line and a
 * Rhino-based syntax check. setInitDocument binds a bean and loads its script into the
 * LimitedStyledDocument. Save & Exit, a confirmed window close and save() write the text back with
 * setScript and empty the document; Quit empties it without saving. Every menu item and toolbar
 * button created here is routed through the one actionPerformed, keyed by label. A single
 * UndoManager is shared by the edit listener and the two undo/redo actions, which also toggle the
 * matching menu items and buttons.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.script.FunctionTopLevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptEditDialog extends JDialog implements ActionListener {
	public JTextPane 			textPane;
	private LimitedStyledDocument 	lsd;
    private JTextArea compileLog;
	
	/**
	 * Passed to the LimitedStyledDocument constructor when the editor document is built.
	 */
	static final int MAX_CHARACTERS = 5000000;

    /**
     * Maps each Action.NAME of the text pane's built-in actions to the action; filled by
     * createActionTable and read by getActionByName, which returns null for a name not present.
     */
    private Hashtable actions;
    protected UndoAction undoAction;
    protected RedoAction redoAction;
    /**
     * The only undo history; MyUndoableEditListener feeds it, and initDocument empties it so that
     * loading a script cannot be undone.
     */
    protected UndoManager undo = new UndoManager();
    
    /**
     * Used to size the dialog, to centre it on the Designer and to derive the preferred sizes of
     * the editor and log panes.
     */
    private int Width = 700;
    private int Height = 450;
	private JToolBar   	  toolBar   		 = new JToolBar();
	/**
	 * Filled with SansSerif 12 at the end of the constructor and applied by initDocument to the
	 * whole loaded script.
	 */
	private SimpleAttributeSet attribute      = new SimpleAttributeSet();
	/**
	 * Created lazily by getScriptEditDialog; every caller then shares this one dialog and its
	 * document.
	 */
	private static ScriptEditDialog	scriptDialog = null;
	/**
	 * Target of every save; null until setInitDocument runs, and a save before that fails in
	 * setScript, is logged and leaves the text in place.
	 */
	private UseScript bean;

	private static Logger logger  = LogManager.getLogger(ScriptEditDialog.class);
	/**
	 * On first use, registers the shared ScripterMouseListener on the text pane for both click and
	 * motion events, so its mouseReleased can insert dragged references into this pane.
	 */
	public static ScriptEditDialog getScriptEditDialog(){
		if(scriptDialog ==null){
			scriptDialog =	new ScriptEditDialog();
			scriptDialog.textPane.addMouseListener(ScripterMouseListener.getMouseListener());
			scriptDialog.textPane.addMouseMotionListener(ScripterMouseListener.getMouseListener());	
		}
		return scriptDialog;
	}

	/**
	 * Modeless child of the Designer frame. The steps run in a fixed order: the action table must
	 * exist before the menus and key bindings look actions up, and the menus must exist before the
	 * undo listener can refresh them.
	 */
	private ScriptEditDialog() {
		super(Designer.getDesigner(),false);
	    setTitle("Script Editor");
		setFont(new Font("SansSerif" , Font.PLAIN  , 12));
	    // Closing is taken over by the listener below, so a cancelled confirmation keeps the
	    // dialog open.
	    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
				// OK saves and empties the document as Save & Exit does, but the compile log is
				// left as it is.
				int	option =JOptionPane.showConfirmDialog(ScriptEditDialog.getScriptEditDialog(),"Do you want to save and exit script editor?","Confirmation",JOptionPane.OK_CANCEL_OPTION);
				if(option != JOptionPane.OK_OPTION)	return;				
				try{
				    bean.setScript(lsd.getText(0, lsd.getLength()));
				    lsd.remove(0, lsd.getLength());
				}catch(Exception ex){
					logger.error(ex);
				}
				ScriptEditDialog.getScriptEditDialog().setVisible(false);			
			}
	    });

		// Centres the dialog on the Designer, e.g. Designer at x=100 with width 1000 gives
		// 100+500=600, minus 350 gives X=250.
		int X = Designer.getDesigner().getX()+Designer.getDesigner().getWidth()/2;
		int Y = Designer.getDesigner().getY()+Designer.getDesigner().getHeight()/2;
	    X -= Width/2;
	    Y -= Height/2;
		setBounds(X, Y, Width, Height);
	    lsd = new LimitedStyledDocument(MAX_CHARACTERS);
	    textPane = new JTextPane(lsd);
	    textPane.setCaretPosition(0);
	    textPane.setMargin(new Insets(5,5,5,5));
	    JScrollPane scrollPane = new JScrollPane(textPane);
	    // The editor prefers 75% of the width and 4/5 of the height (525 x 360), and the log gets
	    // 1/5 (90 pixels).
	    scrollPane.setPreferredSize(new Dimension((int)(Width*0.75),Height*4/5));
	    
	    compileLog = new JTextArea();
	    compileLog.setEditable (false); // set textArea non-editable
	    JScrollPane scrollPaneForLog = new JScrollPane(compileLog);
	    scrollPaneForLog.setPreferredSize(new Dimension((int)(Width*0.75),Height*1/5));
	    
        JSplitPane splitPaneEditor = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane,scrollPaneForLog);
        splitPaneEditor.setOneTouchExpandable(true);
        // A fixed pixel position for the divider, which takes precedence over the preferred
        // heights above.
        splitPaneEditor.setDividerLocation(250);
	    
	    JPanel statusPane = new JPanel(new GridLayout(1,1));
	    statusPane.setPreferredSize(new Dimension(Width,10));
	    CaretListenerLabel caretListenerLabel = new CaretListenerLabel("");
	    statusPane.add(caretListenerLabel);

	    JPanel	contentPane=new JPanel(new BorderLayout());
		toolBar.setMargin(new Insets(0,10,0,0));
		toolBar.setFloatable(false);
		contentPane.add(toolBar,     BorderLayout.NORTH);
	    contentPane.add(splitPaneEditor, BorderLayout.CENTER);
	    contentPane.add(statusPane,      BorderLayout.SOUTH);
	    setContentPane(contentPane);

	    // Must run before the menus and addKeymapBindings, which fetch actions from the table it
	    // builds.
	    createActionTable(textPane);
	    JMenuBar mb = new JMenuBar();
	    mb.add(createFileMenu());
	    mb.add(createEditMenu());
        mb.add(createCompileMenu());
	    setJMenuBar(mb);
	    addKeymapBindings();

	    // Registered only after createEditMenu, because the listener calls undoAction and
	    // redoAction, which that method creates.
	    lsd.addUndoableEditListener(new MyUndoableEditListener());
	    textPane.addCaretListener(caretListenerLabel);
	    lsd.addDocumentListener(new MyDocumentListener());
	    
		StyleConstants.setFontFamily(attribute, "SansSerif");
		StyleConstants.setFontSize(attribute,12);
	    
	}
	
	/**
	 * Returns a new JTree built with Swing's default sample model.
	 */
	private JTree getSchemaTree(){
		
		JTree tree = new JTree();
		return tree;
	}
	
	/**
	 * Must be called before the dialog is shown, so that saving has a bean and the editor shows
	 * that bean's script.
	 */
	public void setInitDocument(UseScript bean,String beanName){
		this.bean = bean;
		initDocument(bean.getScript(), beanName);
	}


 /**
  * Status-bar label that shows either the caret's offset and view position or the current
  * selection range.
  */
 protected class CaretListenerLabel extends JLabel implements CaretListener {
    public CaretListenerLabel(String label) {
      super(label);
    }
    public void caretUpdate(CaretEvent e) {
      int dot = e.getDot();
      int mark = e.getMark();
      if (dot == mark) {  // no selection
        try {
          Rectangle caretCoords = textPane.modelToView(dot);
          //Convert it to view coordinates.
          if(caretCoords !=null){
	          // Estimates the line number, assuming an 18-pixel row and the 5-pixel top margin,
	          // e.g. y=5 gives (5-5+18)/18=1 and y=23 gives 36/18=2.
	          int line = (caretCoords.y - 5 +18)/18;
	          setText("text position: " + dot +
	                  ", view location = [" +
	                  caretCoords.x + ", " + caretCoords.y + "] " +", line = ["+line+"]");
          }
        } catch(BadLocationException ble) {
            // When the offset cannot be mapped to view coordinates, only the offset is shown.
            setText("text position:"+dot);
        }
      } else if (dot < mark) {
          setText("selection from: " + dot + " to " + mark);
      } else {
          setText("selection from: " + mark + " to " + dot);
      }
    }
  }//end of CaretListenerLabel

  /**
   * Records each document edit, then refreshes both actions, since a new edit enables undo and
   * discards any pending redo.
   */
  protected class MyUndoableEditListener
                implements UndoableEditListener {
    public void undoableEditHappened(UndoableEditEvent e) {
      undo.addEdit(e.getEdit());
      undoAction.updateUndoState();
      redoAction.updateRedoState();
    }
  }//end of MyUndoableEditListener

  /**
   * All three document events go to displayEditInfo, whose body is empty, so this listener changes
   * nothing.
   */
  protected class MyDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e){
      displayEditInfo(e);
    }
    public void removeUpdate(DocumentEvent e) {
      displayEditInfo(e);
    }
    public void changedUpdate(DocumentEvent e) {
      displayEditInfo(e);
    }
    private void displayEditInfo(DocumentEvent e) {
    }
  }//end of MyDocumentListener
  
  /**
   * The child keymap adds Ctrl-B, Ctrl-F, Ctrl-P and Ctrl-N for left, right, up and down while
   * keeping every binding of the pane's existing keymap as its parent.
   */
  protected void addKeymapBindings() {
    // create a new child keymap that can have bindings and
    //  still inherit bindings
    Keymap keymap = JTextPane.addKeymap("MyEmacsBindings",
                                       textPane.getKeymap());
    // Get emacs-style navigation bindings
    
    // Ctrl-b to go backward one character
    Action action =
     this.getActionByName(DefaultEditorKit.backwardAction);
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                                     InputEvent.CTRL_MASK);
    keymap.addActionForKeyStroke(key, action);

    // Ctrl-f to go forward one character
    action = this.getActionByName(DefaultEditorKit.forwardAction);
    key = KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                     InputEvent.CTRL_MASK);
    keymap.addActionForKeyStroke(key, action); 
    
    // Ctrl-p to go up one line
    action = this.getActionByName(DefaultEditorKit.upAction);
    key = KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                     InputEvent.CTRL_MASK);
    keymap.addActionForKeyStroke(key, action); 
    
    // Ctrl-n to go down one line
    action = this.getActionByName(DefaultEditorKit.downAction);
    key = KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                     InputEvent.CTRL_MASK);
    keymap.addActionForKeyStroke(key, action); 

    // Set the keymap to use
    textPane.setKeymap(keymap);
  }

	/**
	 * These labels are both the menu item texts and the button action commands, and
	 * actionPerformed matches on them.
	 */
	private static String EXIT = "Save & Exit";
	private static String QUIT = "Quit";

	/**
	 * Adds Save & Exit and Quit both as menu items and as toolbar buttons. The order of the
	 * toolbar follows the order in which the constructor calls the create methods.
	 */
	protected JMenu createFileMenu(){
		JMenu				menu;
		ImageIcon 		    icon;
		JMenuItem 			mItem;
		JButton             mButton;

		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.setFont(new Font("SansSerif" , Font.PLAIN , 12));

		mItem = new JMenuItem(EXIT, KeyEvent.VK_S);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN  , 12));
		mItem.addActionListener(this);
		menu.add(mItem);
		icon=new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/e_exit.gif"));
		mButton = new JButton(icon);
		mButton.setActionCommand(EXIT);
		mButton.setToolTipText(EXIT);
		mButton.addActionListener(this);
		toolBar.add(mButton);

		mItem = new JMenuItem(QUIT,KeyEvent.VK_Q);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);
		icon=new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/e_quit.gif"));
		mButton = new JButton(icon);
		mButton.setActionCommand(QUIT);
		mButton.setToolTipText(QUIT);
		mButton.addActionListener(this);
		toolBar.add(mButton);
		
		toolBar.addSeparator();
		return menu;

}
  	/**
  	 * Labels compared in actionPerformed; menu items are matched by text and buttons by action
  	 * command.
  	 */
  	private static String UNDO = "Undo";
  	private static  String REDO = "Redo";
  	private static  String COPY = "Copy";
  	private static  String CUT = "Cut";
  	private static  String PASTE = "Paste";
  	private static  String SELECTALL = "Select All";
  	private static  String SHOWSCHEMACHOOSER = "Show SchemaChooser";
  	private Action copyAction;
  	private Action cutAction;
  	private Action pasteAction;
  	/**
  	 * Public so that UndoAction and RedoAction can enable and disable them alongside the actions
  	 * themselves.
  	 */
  	public JMenuItem undoMenu;
  	public JMenuItem redoMenu;
  	public JButton undoButton;
  	public JButton redoButton;
  	private Action selectAllAction;
  	
	/**
	 * Creates undoAction and redoAction here, before any edit can occur. Their update methods
	 * touch the menu items and buttons built right after them. Copy, Cut, Paste and Select All are
	 * wired to this dialog, which forwards them to the text pane's own editor-kit actions.
	 */
	protected JMenu createEditMenu(){
		JMenu				menu;
		ImageIcon 		    icon;
		JMenuItem 			mItem;

		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menu.setFont(new Font("SansSerif" , Font.PLAIN , 12));

		undoAction = new UndoAction();
        undoMenu = new JMenuItem(UNDO,KeyEvent.VK_U);
        undoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        undoMenu.setFont(new Font("SansSerif" , Font.PLAIN , 12));
        undoMenu.addActionListener(this);
        // Starts disabled, because both actions are constructed disabled.
        undoMenu.setEnabled(undoAction.isEnabled());
        menu.add(undoMenu);
		icon=new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/Undo.gif"));
		undoButton = new JButton(icon);
		undoButton.setActionCommand(UNDO);
		undoButton.setToolTipText(UNDO);
		undoButton.addActionListener(this);
		undoButton.setEnabled(undoAction.isEnabled());
		toolBar.add(undoButton);
		
        redoAction = new RedoAction();
        redoMenu = new JMenuItem(REDO,KeyEvent.VK_R);
        redoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
        redoMenu.setFont(new Font("SansSerif" , Font.PLAIN , 12));
        redoMenu.addActionListener(this);
        redoMenu.setEnabled(redoAction.isEnabled());
        menu.add(redoMenu);
		icon=new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/Redo.gif"));
		redoButton = new JButton(icon);
		redoButton.setActionCommand(REDO);
		redoButton.setToolTipText(REDO);
		redoButton.addActionListener(this);
		redoButton.setEnabled(redoAction.isEnabled());
		toolBar.add(redoButton);
		
		toolBar.addSeparator();


		menu.addSeparator();
		copyAction = getActionByName(DefaultEditorKit.copyAction);

		mItem = new JMenuItem(COPY,KeyEvent.VK_C);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);

		cutAction = getActionByName(DefaultEditorKit.cutAction);
		mItem = new JMenuItem(CUT,KeyEvent.VK_T);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);

		pasteAction = getActionByName(DefaultEditorKit.pasteAction);
		mItem = new JMenuItem(PASTE,KeyEvent.VK_P);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);

		menu.addSeparator();
		selectAllAction = getActionByName(DefaultEditorKit.selectAllAction);
		mItem = new JMenuItem(SELECTALL,KeyEvent.VK_A);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);

		return menu;

	}
	
	private static String COMPILE = "Check Syntax";
	/**
	 * Adds Check Syntax as a Ctrl-F5 menu item and as a toolbar button.
	 */
	protected JMenu createCompileMenu(){
		JMenu				menu = new JMenu("Compile");
		ImageIcon 		    icon;
		JMenuItem 			mItem;
		JButton             mButton;
		menu.setMnemonic(KeyEvent.VK_C);
		menu.setFont(new Font("SansSerif" , Font.PLAIN , 12));
 
		mItem = new JMenuItem(COMPILE,KeyEvent.VK_P);
		mItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_MASK));
		mItem.setFont(new Font("SansSerif" , Font.PLAIN , 12));
		mItem.addActionListener(this);
		menu.add(mItem);
		icon=new ImageIcon(DesignerMenuBar.class.getResource("/resources/oneoone/designer/container/e_compile.gif"));
		mButton = new JButton(icon);
		mButton.setActionCommand(COMPILE);
		mButton.setToolTipText(COMPILE);
		mButton.addActionListener(this);
		toolBar.add(mButton);
		
		return menu;
	}	
  
	/**
	 * Menu items are identified by their text, which never changes because UndoAction only renames
	 * itself and not the menu item. Buttons are identified by their action command. Copy, cut and
	 * paste are forwarded as editor-kit text actions; since the event source is a menu item, they
	 * act on the text component that last had focus.
	 */
	public void actionPerformed(ActionEvent e){			
		String name = null;
		if(e.getSource() instanceof JMenuItem){
			name=((JMenuItem)e.getSource()).getText();
		}
		else {
			name = e.getActionCommand();
		}
		  
		// Saves the text into the bean, empties the document and the log, and hides the dialog. If
		// setScript throws, the document is not emptied but the dialog is still hidden.
		if		(name.equals(EXIT)){
				try{
				  bean.setScript(lsd.getText(0, lsd.getLength()));
				  lsd.remove(0, lsd.getLength());
				  compileLog.setText("");
				}catch(Exception ex){
					logger.error(ex);
				}
				setVisible(false);  
		}else if(name.equals(QUIT)){
				// Only after confirmation, discards the text and the log without touching the
				// bean.
				int	option =JOptionPane.showConfirmDialog(getScriptEditDialog(),"Do you want to exit script editor without saving the script ?","Confirmation",JOptionPane.OK_CANCEL_OPTION);
				if(option != JOptionPane.OK_OPTION)	return;
				try{
				  lsd.remove(0, lsd.getLength());
				  compileLog.setText("");
				}catch(Exception ex){
					logger.error(ex);
				}
				setVisible(false);  
		}else if(name.equals(REDO)) {
			  redoAction.actionPerformed(e);
		}else if(name.equals(UNDO)) {
			  undoAction.actionPerformed(e);
		}else if(name.equals(COPY))   copyAction.actionPerformed(e);
		else if (name.equals(CUT))   cutAction.actionPerformed(e);
		else if (name.equals(PASTE)) pasteAction.actionPerformed(e);
		else if (name.equals(SHOWSCHEMACHOOSER)){RepositoryManager.runSchemaChooserFormScript(Designer.getDesigner()); }
		else if (name.equals(SELECTALL)) textPane.selectAll();

		else if (name.equals(COMPILE)) {
          // If reading fails, the check runs on an empty script.
          String script ="";
          try{
            script = lsd.getText(0, lsd.getLength());
            }catch(Exception ex){
              logger.error(ex);
            }
          compileLog.setText("Checking the syntax.");  
		  // A fresh Rhino context and standard scope are created for each check and released in
		  // the finally block, which also runs on the early return below.
		  Context cx = Context.enter();
		  cx.setOptimizationLevel(9);
		  cx.setCompileFunctionsWithDynamicScope(true);
		  Scriptable scope = cx.initStandardObjects (null);
		  try { 	
			  // Registers FunctionTopLevel as a JavaScript host class in the scope, so that
			  // newObject below can create it by name.
			  ScriptableObject.defineClass(scope,FunctionTopLevel.class);			  
			  // The script becomes the body of a function, so top-level return statements are
			  // accepted; the prefix adds no newline, so the script's line numbering is not
			  // shifted. The closing brace goes on its own line, so a final line comment
			  // cannot hide it.
			  Function fn = cx.compileFunction(scope,"function fn() {" + script + "\n}","check",0, null );
			  // A FunctionTopLevel built with a single null argument serves as both the scope and
			  // the this object for the call.
			  Scriptable local = cx.newObject(scope, "FunctionTopLevel", new Object[] { null });
			  // The function is actually executed, so the log reports "Syntax is valid." only if
			  // the script also runs without throwing; any runtime error is reported in the log
			  // just like a syntax error.
			  fn.call(cx,local,local,null);
			  compileLog.setText("Syntax is valid.");  
		  }catch (Exception ex){
              // Shows the Rhino exception message in place of the "Checking the syntax." text.
              compileLog.setText(ex.getMessage());  
		  	return;
		  }finally {
			  Context.exit();
		  }
		  
		  
		}
	}



  /**
   * Replaces the whole document with the bean's script in the SansSerif attribute and puts the
   * bean name in the title. A BadLocationException is logged and skips the undo reset.
   */
  protected void initDocument(String str,String beanName) {
    try {
      lsd.remove(0, lsd.getLength());
      lsd.insertString(0, str, attribute);
      setTitle("Script Editor: "+beanName);
      // we don't want initialization of the Document to be
      //  an undoable edit
      undo.discardAllEdits( );
      // Brings both actions, menu items and buttons back to disabled now that the history is
      // empty.
      undoAction.updateUndoState( );
      redoAction.updateRedoState( );
    }catch(BadLocationException ble) {
      logger.error("Couldn't insert initial text.");
    }
  }

  /**
   * Indexes the component's actions by their Action.NAME; if two actions share a name, the later
   * one wins.
   */
  private void createActionTable(JTextComponent textComponent) {
    actions = new Hashtable();
    Action[] actionsArray = textComponent.getActions();
    for (int i = 0; i < actionsArray.length; i++) {
      Action a = actionsArray[i];
      actions.put(a.getValue(Action.NAME), a);
    }
  }

  private Action getActionByName(String name) {
    return (Action)(actions.get(name));
  }


  /**
   * Undoes the last edit through the shared UndoManager and then refreshes both undo and redo
   * states.
   */
  protected class UndoAction extends AbstractAction {
    public UndoAction() {
      super("Undo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        undo.undo();
      } catch (CannotUndoException ex) {
        // A failed undo is only logged, and the state refresh below still runs.
        logger.error("Unable to undo: " + ex);
      }
      updateUndoState();
      redoAction.updateRedoState();
    }

    /**
     * Keeps the action, its menu item and its button enabled or disabled together. While undo is
     * possible, the action's name becomes the manager's description of the edit.
     */
    protected void updateUndoState() {
      if (undo.canUndo()) {
        setEnabled(true);
        undoMenu.setEnabled(true);
		undoButton.setEnabled(true);
        putValue(Action.NAME, undo.getUndoPresentationName());
      }
      else {
        setEnabled(false);
        undoMenu.setEnabled(false);
		undoButton.setEnabled(false);
        putValue(Action.NAME, "Undo");
      }
    }
  }//end of UndoAction

  /**
   * Mirror of UndoAction: redoes through the shared UndoManager and then refreshes both states.
   */
  protected class RedoAction extends AbstractAction {
    public RedoAction() {
      super("Redo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        undo.redo();
      } catch (CannotRedoException ex) {
        // A failed redo is only logged, and the state refresh below still runs.
        logger.error("Unable to redo: " + ex);
      }
      updateRedoState();
      undoAction.updateUndoState();
    }

    /**
     * Keeps the action, its menu item and its button in step, naming the action after the edit
     * that would be redone.
     */
    protected void updateRedoState() {
      if (undo.canRedo()) {
        setEnabled(true);
        redoMenu.setEnabled(true);
		redoButton.setEnabled(true);
        putValue(Action.NAME, undo.getRedoPresentationName());
      }
      else {
        setEnabled(false);
        redoMenu.setEnabled(false);
		redoButton.setEnabled(false);
        putValue(Action.NAME, "Redo");
      }
    }
  }//end of RedoAction	

	/**
	 * Returns the bean last bound by setInitDocument, or null if none has been bound yet.
	 */
	public UseScript getBean() {
		return bean;
	}
	
	/**
	 * Performs the save of Save & Exit without hiding the dialog. If setScript throws, the
	 * document and the log are left unchanged.
	 */
	public void save(){
		try{
		  bean.setScript(lsd.getText(0, lsd.getLength()));
		  lsd.remove(0, lsd.getLength());
		  compileLog.setText("");
		}catch(Exception ex){
			logger.error(ex);
		}
	}
}
