/*
 * Paints every cell of its column with one shared JPasswordField, so the value appears masked.
 * Each call resets colours, border, text and opacity on that field before returning it, since the
 * same component serves all rows.
 */
package com.quavotia.oneoone.workflow.designer.property;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

// A renderer to display a password encoded string in
// JPasswordField
public class
PasswordCellRenderer
implements TableCellRenderer
{
   /**
    * When these are left null, unselected cells use the table's own foreground and background.
    */
   private Color 	unselectedForeground;
   private Color 	unselectedBackground;
   private JPasswordField	pfield = new JPasswordField();
   protected static Border 	noFocusBorder = new EmptyBorder(1, 1, 1, 1);

   public
   PasswordCellRenderer(String text)
   {
      super();
      // This text is replaced on the first render, since every call sets the field's text from the
      // cell value.
      pfield.setText(text);
   }

   // This method is called each time a cell in a column using this renderer needs to be rendered.
   public Component
   getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      if (isSelected)
      {
          pfield.setForeground(table.getSelectionForeground());
          pfield.setBackground(table.getSelectionBackground());
      }
      else
      {
          pfield.setForeground((unselectedForeground != null)?
                                 unselectedForeground : table.getForeground());
          pfield.setBackground((unselectedBackground != null)?
                                 unselectedBackground : table.getBackground());
      }

      if(hasFocus)
      {
          pfield.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
          // Only editable focused cells take the focus colours; read-only ones keep their
          // selection or normal colours but still get the focus border.
          if(table.isCellEditable(row,column))
          {
              pfield.setForeground(UIManager.getColor("Table.focusCellForeground"));
              pfield.setBackground(UIManager.getColor("Table.focusCellBackground"));
          }
      }
      else {
              pfield.setBorder(noFocusBorder);
      }

      if(value != null) {
         pfield.setText(value.toString());
      }
      else {
         pfield.setText("");
      }
      Color back = pfield.getBackground();
      // The field is left transparent when its background equals the opaque table's background,
      // letting the table paint it; otherwise the field paints its own background.
      boolean colorMatch = (back != null) && back.equals(table.getBackground())
                           && table.isOpaque();
      pfield.setOpaque(!colorMatch);

      return pfield;
   } //end of getTableCellRendererComponent

}
