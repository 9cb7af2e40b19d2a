package com.quavotia.oneoone.mapperx.functionview;

import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * JTable 확장 clearDefaultEditor () 지정된 CellEditor 클리어 경우 table.setDefaultEditor
 * (int index, TableCellEditor editor) 추가
 */
public class ExtensionTable extends JTable {

	/**
	 * Integer keys written by setDefaultEditor(int, ...) and read by getDefaultEditor(int).
	 */
	private Hashtable defaultEditorsByColumnIndex;

	private ExtensionScrollPane _scrollPane;

	private ExtensionTable() {

		defaultEditorsByColumnIndex = new Hashtable();
		// Only this constructor sets the bevel border.
		setBorder(new BevelBorder(BevelBorder.LOWERED));
	}

	public ExtensionTable(TableModel dm) {
		super(dm, null, null);
		defaultEditorsByColumnIndex = new Hashtable();

	}

	public ExtensionTable(ExtensionScrollPane scrollPane, TableModel dm) {
		super(dm, null, null);
		defaultEditorsByColumnIndex = new Hashtable();
		_scrollPane = scrollPane;

	}

	/**
	 * After clearing, getCellEditor falls back to the class-based editors.
	 */
	public void clearDefaultEditor() {
		defaultEditorsByColumnIndex.clear();
	}

	/**
	 * column index--> editor 로 해쉬에 넣어 줌
	 */
	public void setDefaultEditor(int index, TableCellEditor editor) {

		// A null editor removes any entry for that index.
		if (editor != null)
			defaultEditorsByColumnIndex.put(new Integer(index), editor);
		else
			defaultEditorsByColumnIndex.remove(new Integer(index));
	}

	/**
	 * 칼럼에 지정된 editor가 없으면 두번째 칼럼(column 1)은 getDefaultEditor(int row)로
	 * 해쉬를 검색하고, 그래도 없으면 칼럼 클래스의 기본 editor를 사용
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellEditor editor = tableColumn.getCellEditor();
		// An editor set on the column itself wins. Otherwise column 1 looks up the map by row, so
		// an editor registered for index n applies to row n.
		if (editor == null && column == 1) {
			editor = getDefaultEditor(row);
		}
		if (editor == null) {
			// Last fallback: the editor for the column's class.
			editor = getDefaultEditor(getColumnClass(column));
		}
		return editor;
	}

	/**
	 * 해쉬에 등록된 editor 반환, 없으면 null
	 */
	public TableCellEditor getDefaultEditor(int row) {
		Object editor = defaultEditorsByColumnIndex.get(new Integer(row));
		if (editor != null) {
			return (TableCellEditor) editor;
		}
		return null;
	}

}
