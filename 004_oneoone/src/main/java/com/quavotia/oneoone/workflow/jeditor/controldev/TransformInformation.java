/*
 * Copies the inputs of a ControlDev frame to a properties file and back. The inputs are the text
 * fields, the check boxes and five tables. setInformation parses the whole file before it changes
 * any field, so a file that cannot be read leaves the frame as it was. It then sets the basic
 * fields and, for each table, appends a model row before writing that row's cells.
 * writeInformation reads the same fields and tables and writes them in a single store call. Both
 * methods use the key layout built by count, readRow and writeTable, and they change the ctrl
 * fields directly.
 */
package com.quavotia.oneoone.workflow.jeditor.controldev;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Saves everything typed into a ControlDev frame to an information file and fills the frame from
 * one. The file is a properties file: the basic fields by name, and each table as
 * "<table>.count" plus "<table>.<row>.<column>" entries.
 */
public class TransformInformation {

	private static Logger logger = LogManager.getLogger(TransformInformation.class);

	private ControlDev ctrl;

	public TransformInformation(ControlDev ctrl) {
		this.ctrl = ctrl;
	}

	/**
	 * Fills the frame from the file at infoFilePath. The caller clears the frame first.
	 */
	public void setInformation(String infoFilePath) {
		// The file is fully loaded into p first, so the frame is only changed once every key is
		// available.
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(infoFilePath);
			p.load(in);
		} catch (Exception ex) {
			logger.error(ex);
			JOptionPane.showMessageDialog(ctrl, "Can not read " + infoFilePath, "Conformation",
					JOptionPane.PLAIN_MESSAGE);
			return;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}
		ctrl.tName.setText(p.getProperty("name", ""));
		ctrl.tPackage.setText(p.getProperty("package", ""));
		ctrl.tMainImage.setText(p.getProperty("mainImage", ""));
		ctrl.tToolImage.setText(p.getProperty("toolImage", ""));
		// Boolean.valueOf gives true only for the text "true" in any case; a missing key (null) or
		// any other text clears the check box.
		ctrl.cLeadDirection.setSelected(Boolean.valueOf(p.getProperty("leadDirection")).booleanValue());
		ctrl.cUseScript.setSelected(Boolean.valueOf(p.getProperty("useScript")).booleanValue());
		ctrl.cUseProperty.setSelected(Boolean.valueOf(p.getProperty("useProperty")).booleanValue());
		ctrl.tBuild.setText(p.getProperty("build", ""));
		ctrl.tVersion.setText(p.getProperty("version", ""));
		ctrl.tRscName.setText(p.getProperty("resourceName", ""));

		// Each table is filled the same way: addNewRow appends a row with the model's defaults,
		// then readRow overwrites the first isBoolean.length cells of row i. This only lands on
		// the new row when the table started empty. The flags say which cells become Booleans,
		// e.g. admin {false,false,true} turns admin.0.2=true into Boolean.TRUE.
		int n = count(p, "admin");
		for (int i = 0; i < n; i++) {
			AdminInfoTableModel m = (AdminInfoTableModel) ctrl.tAdminInfo.getModel();
			m.addNewRow();
			readRow(p, "admin", i, ctrl.tAdminInfo, new boolean[] { false, false, true });
		}
		n = count(p, "property");
		for (int i = 0; i < n; i++) {
			((PropertiesTableModel) ctrl.tProperties.getModel()).addNewRow();
			readRow(p, "property", i, ctrl.tProperties, new boolean[] { false, false, false, true });
		}
		n = count(p, "propertyTable");
		for (int i = 0; i < n; i++) {
			((PTTableModel) ctrl.tPropertyTable.getModel()).addNewRow();
			readRow(p, "propertyTable", i, ctrl.tPropertyTable, new boolean[] { false, false, true, true });
		}
		n = count(p, "inbound");
		for (int i = 0; i < n; i++) {
			((LeadInfoTableModel) ctrl.tInbound.getModel()).addNewRow();
			// Only column 0 is read back for the lead tables, while writeTable stores every column
			// of them.
			readRow(p, "inbound", i, ctrl.tInbound, new boolean[] { false });
		}
		n = count(p, "outbound");
		for (int i = 0; i < n; i++) {
			((LeadInfoTableModel) ctrl.tOutbound.getModel()).addNewRow();
			readRow(p, "outbound", i, ctrl.tOutbound, new boolean[] { false });
		}
	}

	/**
	 * Writes the frame's current inputs to file, replacing what it held.
	 */
	public void writeInformation(File file) {
		Properties p = new Properties();
		p.setProperty("name", ctrl.tName.getText());
		p.setProperty("package", ctrl.tPackage.getText());
		p.setProperty("mainImage", ctrl.tMainImage.getText());
		p.setProperty("toolImage", ctrl.tToolImage.getText());
		// The check boxes are stored as "true" or "false", which Boolean.valueOf reads back
		// exactly.
		p.setProperty("leadDirection", String.valueOf(ctrl.cLeadDirection.isSelected()));
		p.setProperty("useScript", String.valueOf(ctrl.cUseScript.isSelected()));
		p.setProperty("useProperty", String.valueOf(ctrl.cUseProperty.isSelected()));
		p.setProperty("build", ctrl.tBuild.getText());
		p.setProperty("version", ctrl.tVersion.getText());
		p.setProperty("resourceName", ctrl.tRscName.getText());
		// Each table stores its row count and every cell; since p is new and the file is replaced,
		// rows deleted since the last save leave no keys behind.
		writeTable(p, "admin", ctrl.tAdminInfo);
		writeTable(p, "property", ctrl.tProperties);
		writeTable(p, "propertyTable", ctrl.tPropertyTable);
		writeTable(p, "inbound", ctrl.tInbound);
		writeTable(p, "outbound", ctrl.tOutbound);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			p.store(out, "Control Wizard information");
		} catch (Exception ex) {
			logger.error(ex);
			JOptionPane.showMessageDialog(ctrl, "Can not write " + file, "Conformation", JOptionPane.PLAIN_MESSAGE);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * A missing count reads as "0", and text that is not a number also gives 0, so that table
	 * stays empty instead of failing the load.
	 */
	private static int count(Properties p, String table) {
		try {
			return Integer.parseInt(p.getProperty(table + ".count", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Keys are "<table>.<row>.<column>", e.g. property.2.3 is the Read Only cell of the third
	 * property row; an absent key gives "", which becomes false in a Boolean column.
	 */
	private static void readRow(Properties p, String table, int row, JTable t, boolean[] isBoolean) {
		for (int c = 0; c < isBoolean.length; c++) {
			String v = p.getProperty(table + "." + row + "." + c, "");
			t.getModel().setValueAt(isBoolean[c] ? (Object) Boolean.valueOf(v) : v, row, c);
		}
	}

	/**
	 * Each cell is saved with toString and null as "", so Boolean cells become "true" or "false";
	 * e.g. a two-row, four-column table writes <table>.count=2 and eight cell keys.
	 */
	private static void writeTable(Properties p, String table, JTable t) {
		int rows = t.getModel().getRowCount();
		int cols = t.getModel().getColumnCount();
		p.setProperty(table + ".count", String.valueOf(rows));
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				Object v = t.getModel().getValueAt(r, c);
				p.setProperty(table + "." + r + "." + c, v == null ? "" : v.toString());
			}
	}
}
