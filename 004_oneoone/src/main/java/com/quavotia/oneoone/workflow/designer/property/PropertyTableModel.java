/*
 * Presents the properties of one bean as Property/Value rows and writes edits back through the
 * bean's setter methods. setModelData introspects the bean, lists display names in row order and
 * registers each property's custom editor and renderer on the shared PropertyJTable under the same
 * row index. getValueAt, setValueAt and isCellEditable map a row back to its PropertyDescriptor by
 * matching the display name shown in column 0. The model is a single shared instance tied to the
 * shared table.
 */
package com.quavotia.oneoone.workflow.designer.property;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.workflow.designer.NameGenerator;
import com.quavotia.oneoone.workflow.designer.PropertyComboBox;
import com.quavotia.oneoone.workflow.serialize.DataConvert;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This model holds all of the properties of a bean. The bean is passed in through
 * setModelData. Calls to setValueAt write the value to the bean only at design time.
 */
public class
PropertyTableModel
extends AbstractTableModel
{
   private Logger logger = LogManager.getLogger(getClass());
   private Object bean;
   private PropertyDescriptor[] propertyDesc;
   /**
    * Display names in row order; each row index matches the keys of the editors and renderers
    * registered on ptable.
    */
   private Vector propertyName = new Vector();
   private PropertyJTable ptable = PropertyJTable.getPropertyJTable();
   /**
    * Short description to descriptor, used only while ordering indexed properties.
    */
   private Hashtable hPropDesc = new Hashtable();
   private static PropertyTableModel propertyTableModel;

   public static
   PropertyTableModel getPropertyTableModel()
   {
      if(propertyTableModel == null) {
          propertyTableModel = new PropertyTableModel();
      }
      return propertyTableModel;
   }

   private
   PropertyTableModel()
   {

      super();
   }
   public void
	setModelData(Object bean)
   {
	   this.bean = bean;
	   /** clear the renderer/editor of JTable*/
	   ptable.clearDefaultEditor();
	   // Rows are emptied before the null check, so a null bean leaves the table with no rows.
	   propertyName.removeAllElements();
	   if(bean == null) {
	      fireTableDataChanged();
	      return;
	   }
	   try {
        BeanInfo bi      = Introspector.getBeanInfo(bean.getClass());
        propertyDesc = bi.getPropertyDescriptors();
        // If the first descriptor's short description parses as an integer, all properties are
        // ordered by those numbers; a parse failure, or an empty descriptor array, throws and
        // falls through to the normal listing in the catch block.
        try {
          /** check to see if it is index properties */
          Integer.parseInt( propertyDesc[0].getShortDescription());
          processIndexProperty(propertyDesc);
          return;
        } catch(Exception ex) {
          int defaultIndex = bi.getDefaultPropertyIndex();
          boolean useDefaultIndex=false;
          int i=0;

          /** handle default property first */
          if (defaultIndex>=0 && defaultIndex<propertyDesc.length) {
             useDefaultIndex=true;
             i=1;
             propertyName.add(0, propertyDesc[defaultIndex].getDisplayName());
             Class editorClass = propertyDesc[defaultIndex].getPropertyEditorClass();
             if(editorClass != null) {
               // The editor class needs a public no-argument constructor; a failure here aborts
               // the rest of the listing and is logged by the outer catch, keeping the rows
               // already added.
               PropertyEditor editor = (PropertyEditor)editorClass.newInstance();
               if(editor.supportsCustomEditor()) {
                 // A custom editor is expected to be a TableCellEditor; it is registered for row
                 // 0, where the default property sits.
                 ptable.setDefaultEditor( 0, (javax.swing.table.TableCellEditor)editor.getCustomEditor());
               }
               if((editor instanceof PropertyTableEditor)
               && ((PropertyTableEditor)editor).supportsCustomRenderer()) {
                 ptable.setDefaultRenderer( 0, (javax.swing.table.TableCellRenderer)((PropertyTableEditor)editor).getCustomRenderer());
               }
             }
          }
          // The loop ends on i, the next row to fill, not on j: with 3 descriptors and default
          // index 1, i starts at 1, j=0 fills row 1, j=1 is skipped, j=2 fills row 2 and i reaches
          // 3.
          for(int j=0; i < propertyDesc.length; j++) {
             if( defaultIndex != j || useDefaultIndex == false){
                propertyName.add(i, propertyDesc[j].getDisplayName());
                Class editorClass = propertyDesc[j].getPropertyEditorClass();
                if(editorClass != null) {
                   PropertyEditor editor = (PropertyEditor)editorClass.newInstance();
                   if(editor.supportsCustomEditor()) {
                     ptable.setDefaultEditor( i, (javax.swing.table.TableCellEditor)editor.getCustomEditor());
                   }
                   if((editor instanceof PropertyTableEditor)
                   && ((PropertyTableEditor)editor).supportsCustomRenderer()) {
                     ptable.setDefaultRenderer( i, (javax.swing.table.TableCellRenderer)((PropertyTableEditor)editor).getCustomRenderer());
                   }
                }
                i++;
             }
          }
        }

	   } catch(Exception e) {
	     logger.error(e);
	   }
	   fireTableDataChanged();
   }

   public int getRowCount()
   {
	  return propertyName.size();
   }

   public int getColumnCount()
   {
   	  return 2;
   }

   public String getColumnName(int column)
   {
      if(column == 0)
     		return "Property";
      if(column == 1)
     		return "Value";
     		return null;
   }

   public Object getValueAt(int row, int column)
   {
     if (column == 0) {
         Object name = propertyName.get(row);
         // The property named "id" is shown as "(id)"; getPropertyIndex maps that label back to
         // its descriptor.
         if( name.toString().equals("id") == true) {
            return "(id)";
         }
         else {
         return propertyName.get(row);
         }
     }
     // The descriptor is found by matching this row's display name, so values follow the row order
     // even after indexed ordering.
     Method rMethod = propertyDesc[getPropertyIndex((String)getValueAt(row,0))].getReadMethod();
     Object  value = null;
     // if there is a read method defined and
     // there are no Parameters to the method then invoke
     if (rMethod != null && rMethod.getParameterTypes().length == 0)
     {
       try
       {
         value = rMethod.invoke(bean, null);
       }
       catch(Exception e)
       {
	       logger.error(e);
       }
     }
	   else
     {
	     System.out.println("Invalid Parameter of ReadMethod at PropertyTableModel.");
     }
     Class editorClass=propertyDesc[getPropertyIndex((String)getValueAt(row,0))].getPropertyEditorClass();
     // With an editor class, the cell shows the editor's text form of the value; without one, the
     // raw value is returned.
     if (editorClass != null) {
       try {
         PropertyEditor editor =(PropertyEditor)editorClass.newInstance();
         editor.setValue(value);
         return editor.getAsText();
       } catch (Exception e) {
	       logger.error(e);
         return null;
       }
     } else
        return value;
   }

   public void setValueAt(Object tValue, int row, int column)
   {
      // Outside design time, as reported by Beans.isDesignTime, every edit is ignored.
      if(Beans.isDesignTime() == false)
      return;

		if(column == 0)
	    return;

      /** check to see if it is name property of a component */
      if (propertyDesc[getPropertyIndex((String)getValueAt(row,0))].
                           getDisplayName().compareToIgnoreCase("id")==0) {
         // Renaming the id: a name the NameGenerator already knows is rejected silently; otherwise
         // the object selected in the PropertyComboBox is renamed, and the bean's setter is not
         // called.
         if (NameGenerator.getNameGenerator().hasObjectName(tValue.toString())) {
           return;
         } else {
           NameGenerator.getNameGenerator().updateObjectName(tValue.toString(),
                                           PropertyComboBox.getPropertyComboBox().getSelectedItem());
           /** update the id on the comboBox list */
           PropertyComboBox.getPropertyComboBox().repaint();
           return;
         }
      }

      Method wMethod = propertyDesc[getPropertyIndex((String)getValueAt(row,0))].getWriteMethod();
      if (wMethod == null)
	     return;

      Object value = null;

      /** convert property value according to the method argument */
      if (tValue !=null) {
        // The text is first converted to the setter's parameter type; an editor class, if present,
        // replaces this result with its own getValue.
        value = DataConvert.stringToObj(tValue.toString(), wMethod.getParameterTypes()[0]);
      }

   	  Class editorClass=propertyDesc[getPropertyIndex((String)getValueAt(row,0))].getPropertyEditorClass();
      if (editorClass != null) {
        try {
          PropertyEditor editor =(PropertyEditor)editorClass.newInstance();
          if (tValue != null) {
		    // A schema picked by ConnectionChooserEditor arrives as an IOISchema and is passed to
		    // the editor by its id.
		    if (tValue instanceof IOISchema) {
				String schemaValue = ((IOISchema)tValue).getId();
                editor.setAsText(schemaValue);
            } else {
                editor.setAsText(tValue.toString());
            }
          } else {
             editor.setAsText(null);
          }
          value = editor.getValue();
        } catch (Exception e)
	    {
	       logger.error(e);
           // If the editor fails, the setter is not called at all.
           return;
        }
      }

      try
      {
         wMethod.invoke(bean, new Object[] { value });
      }
      catch(Exception e)
      {
	      logger.error(e);
      }
  } //end of setValueAt

  /** find property index based on its display name */
  private int getPropertyIndex(String pName) {
    try {
      for(int i = 0; i<propertyDesc.length; i++) {
        // Matches the display name exactly, or "(id)" against the property named "id"; returns -1
        // when nothing matches.
        if(propertyDesc[i].getDisplayName().equals(pName))
	       return i;
           if(propertyDesc[i].getDisplayName().equals("id") == true
             && pName.equals("(id)") == true) {
              return i;
           }
      }
    } catch(Exception e) {
      logger.error(e);
    }
    return -1;
  }

  public boolean isCellEditable(int row, int column)
  {
   	if( column == 0)
      	return false;
   	// Read-only properties, those without a setter, keep their value cell locked.
   	Method wMethod = propertyDesc[getPropertyIndex((String)getValueAt(row,0))].getWriteMethod();
    if(wMethod != null) {
    	return true;
    } else
      return false;
   }

   public Class getColumnClass(int c)
   {
      return super.getColumnClass(c);
   }

   //process index property of a bean
   private void processIndexProperty(PropertyDescriptor[] ipropDesc) {
      hPropDesc.clear();
      int index=0;
      for(int i=0;i<ipropDesc.length;i++) {
         // The short descriptions are expected to be "0", "1" and so on; row i takes the
         // descriptor whose short description is the string form of i.
         hPropDesc.put(ipropDesc[i].getShortDescription(),ipropDesc[i]);
      }
      PropertyDescriptor pdesc = null;
      for(int i=0;i<ipropDesc.length;i++) {
        // A failure on one index is logged and the loop goes on with the next index.
        try {
           pdesc = (PropertyDescriptor)hPropDesc.get((new Integer(i)).toString());
           propertyName.add(i, pdesc.getDisplayName());
           Class editorClass = pdesc.getPropertyEditorClass();
           if (editorClass != null) {
              PropertyEditor editor = (PropertyEditor)editorClass.newInstance();
              if(editor.supportsCustomEditor()) {
                 ptable.setDefaultEditor(i, (javax.swing.table.TableCellEditor)editor.getCustomEditor());
              }
              if((editor instanceof PropertyTableEditor)
              && ((PropertyTableEditor)editor).supportsCustomRenderer()) {
                 ptable.setDefaultRenderer( i, (javax.swing.table.TableCellRenderer)((PropertyTableEditor)editor).getCustomRenderer());
              }
           }
        } catch(Exception e) {
     	    logger.error(e);
        }
      }
      // This fires the change event itself, since setModelData returns right after calling this
      // method.
      fireTableDataChanged();
   }
} //end of PropertyTableModel
