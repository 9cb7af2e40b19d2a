/*
 * Shows a list of VersionInformation records in a three-column Swing table of number, date and
 * owner; a row's description is not a column but is read through getDescription.
 */
package com.quavotia.oneoone.workflow.designer.project;

import com.quavotia.oneoone.repository.VersionInformation;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ProjectInfoTableModel extends AbstractTableModel {
  /**
   * One VersionInformation per row; setRow replaces it with the caller's Vector itself and tells
   * the table to reload.
   */
  private Vector mData = new Vector();

  public int getColumnCount() {
    return 3;
  }

  public Object getValueAt(int row, int column) {
    VersionInformation versionInfo = (VersionInformation) mData.get(row);
    switch (column) {
    case 0:
      return versionInfo.version.toString();
    case 1:
      return versionInfo.time.toString();
    case 2:
      // A null owner, like a null description in getDescription, shows as an empty string.
      return (versionInfo.owner == null) ? "" : versionInfo.owner.toString();
    default:
      return "";
    }
  }

  public int getRowCount() {
    return mData.size();
  }

  public void setRow(Vector newData) {
    mData = newData;
    fireTableDataChanged();
  }

  public String getDescription(int row) {
    VersionInformation vi = (VersionInformation) mData.get(row);
    if (vi.desc == null) {
      return "";
    } else {
      return vi.desc.toString();
    }
  }

  public String getColumnName(int column) {
    switch (column) {
    case 0:
      return "No";
    case 1:
      return "Date";
    case 2:
      return "Owner";
    default:
      return "";
    }
  }
}
