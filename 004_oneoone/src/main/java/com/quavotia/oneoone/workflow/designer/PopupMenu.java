/*
 * Provides one shared context menu that is rebuilt for a bean on every getPopupMenu call.
 * makeMenuItem clears the old items and stores the bean in the static fields bean and control. It
 * then adds an "Add Event Listener" submenu with the bean's event sets, leaving out Log and
 * propertyChange, and one editor entry for each of UseScript, MapHolder and SchemaTableHolder that
 * the bean implements. The editor listeners read the static fields when clicked, so they act on
 * the bean the menu was last built for. The bean must be an AbstractFlowControl or the cast throws
 * ClassCastException.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.mapperx.gui.Matrix;
import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.MapHolder;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.SchemaTableHolder;
import com.quavotia.oneoone.workflow.UseScript;
import com.quavotia.oneoone.workflow.widget.SchemaPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.EventSetDescriptor;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu {

	private static PopupMenu popMenu;
	/**
	 * bean and control refer to the same object and are replaced on every rebuild.
	 */
	public static Object bean;
	public static AbstractFlowControl control;
	
	public static PopupMenu getPopupMenu( BeanInformation bi )
	{
		if( popMenu == null )
			popMenu = new PopupMenu();
		makeMenuItem( bi );
		return popMenu;
	}
	
	private PopupMenu()
	{
		
	}
	
	private static void makeMenuItem( BeanInformation bi )
	{
		// Remove all before menu item.
		popMenu.removeAll();
		
		bean = bi.getBean();
		
		// A bean that is not an AbstractFlowControl throws ClassCastException here, after the old
		// items were already removed, so the menu is left empty.
		control = (AbstractFlowControl)bean;
		
		// Add event menu.
		JMenu eventMenu = new JMenu("Add Event Listener");
		popMenu.add(eventMenu);
		EventSetDescriptor[] eventDescs = bi.getBeanInfo().getEventSetDescriptors();
		for( int i=0; i<eventDescs.length; i++ )
		{
			// compareToIgnoreCase returning 0 means a case-insensitive match, so "log" or
			// "PROPERTYCHANGE" are skipped as well.
			if( eventDescs[i].getDisplayName().compareToIgnoreCase( "Log" ) == 0)
				continue;
			
			else if ( eventDescs[i].getDisplayName().compareToIgnoreCase( "propertyChange" ) == 0 )
				continue;
			
			JMenuItem item1 = new JMenuItem( eventDescs[i].getDisplayName() );
			item1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					// Event items act on the design panel's current selection, not on
					// PopupMenu.bean; with nothing selected the click is ignored.
					if( DesignPanel.getDesignPanel().currentSelectedBeanInfo == null )
						return;
					EventSetDescriptor[] edescs = 
						DesignPanel.
							getDesignPanel().
								currentSelectedBeanInfo.getBeanInfo().getEventSetDescriptors();
					String dispName = null;
					int k;
					// Finds the descriptor whose display name exactly matches the clicked item's
					// text, case-sensitively; if the selected bean has no such event, nothing
					// happens.
					for( k=0; k<edescs.length; k++ )
					{
						if( (((JMenuItem)ae.getSource()).getText()).compareTo(edescs[k].getDisplayName()) == 0 )
						{
							dispName = edescs[k].getDisplayName();
							break;
						}
					}
					if( dispName == null )
						return;
					@SuppressWarnings("unused")
					String str = edescs[k].getAddListenerMethod().getName();
					// The add-listener method's parameter types go to ConnectionEvent together
					// with the descriptor and the source bean.
					Class[] paraType = edescs[k].getAddListenerMethod().getParameterTypes();
					
					
					ConnectionEvent.
						getConnectionEvent().
							setSourceEventBeanInformation( 
									DesignPanel.
										getDesignPanel().
											currentSelectedBeanInfo, edescs[k], paraType );
					// The flag is set only after the source event is recorded, so the design panel
					// has a source when it draws the event line.
					DesignPanel.getDesignPanel().connectingEventLine = true;

				}
			});
			
			eventMenu.add(item1);
		}
		
		if( bean instanceof UseScript )
		{
			JMenuItem item1 = new JMenuItem( "Script Editor" );
			item1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// If the script editor is already open, the user is offered a save of its
					// current script before it is replaced by this bean's script.
					if( ScriptEditDialog.getScriptEditDialog().isVisible() )
					{
						int saveOption = 
							JOptionPane.showConfirmDialog(
									Designer.getDesigner(),
									"Do you want to save current working Script?",
									"save configuration", JOptionPane.OK_CANCEL_OPTION);
									
						// With OK_CANCEL_OPTION the dialog returns OK_OPTION, which has the same
						// value as YES_OPTION, so choosing OK saves.
						if( saveOption == JOptionPane.YES_OPTION )
						{
							ScriptEditDialog.getScriptEditDialog().save();
						}
						
					}
					
					// Loads the bean's script into the editor, passing the control's id with it.
					ScriptEditDialog.getScriptEditDialog().setInitDocument((UseScript)(PopupMenu.bean), PopupMenu.control.getId());
					ScriptEditDialog.getScriptEditDialog().show();
				}
			});
			popMenu.add( item1 );
		}
		
		if( PopupMenu.bean instanceof MapHolder )
		{
			JMenuItem item1 = new JMenuItem( "Mapper Editor" );
			item1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					MapHolder mapHolder = (MapHolder)PopupMenu.bean;

					Matrix dialog = 
						new Matrix( 
							Designer.getDesigner(), 
							"Mapper", 
							mapHolder
						);
					// Modal, so setVisible blocks until the mapper window closes.
					dialog.setModal( true );
					dialog.setVisible(true);
				}
			});
			popMenu.add( item1 );
		}
		
		if( bean instanceof SchemaTableHolder )
		{
			JMenuItem item1 = new JMenuItem( "Property Table" );
			item1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					SchemaTableHolder tblHolder = (SchemaTableHolder)PopupMenu.bean;

					// Builds the editor from the holder's inbound and outbound tables, with a
					// schema chooser taken from RepositoryManager for the Designer frame.
					SchemaPropertyEditor editor =
						new SchemaPropertyEditor( 
							Designer.getDesigner(), 
							RepositoryManager.getSchemaChooser(Designer.getDesigner()), 
							tblHolder.getInboundTable(),
							tblHolder.getOutboundTable()
						);
					editor.show();
				}
			});
			popMenu.add( item1 );
		}
		
	}
}
