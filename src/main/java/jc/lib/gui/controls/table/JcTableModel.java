/*
 * Table model that builds each cell by applying a column's getter to a row's item.
 */
package jc.lib.gui.controls.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/** A table model whose rows are {@link #getItems()} and whose columns are {@link #getColumns()}. */
public class JcTableModel<T> extends AbstractTableModel {
	private static final long serialVersionUID = 2331166591616066838L;

	private final ArrayList<JcJTableColumnWrapper<T>>	mColumns	= new ArrayList<>();
	private final ArrayList<T>							mItems		= new ArrayList<>();

	public ArrayList<JcJTableColumnWrapper<T>> getColumns() {
		return mColumns;
	}

	/**
	 * Returns the live list; changing it directly fires no table event, unlike setItems.
	 */
	public ArrayList<T> getItems() {
		return mItems;
	}

	public void setItems(final Collection<T> pItems) {
		// Copies pItems, so later changes to the caller's collection do not reach the table; one
		// fireTableDataChanged then redraws every row.
		mItems.clear();
		mItems.addAll(pItems);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return getItems().size();
	}

	@Override
	public int getColumnCount() {
		return mColumns.size();
	}

	@Override
	public String getColumnName(final int pColumn) {
		return mColumns.get(pColumn).getName();
	}

	@Override
	public Object getValueAt(final int pRow, final int pColumn) {
		return mColumns.get(pColumn).getValue(getItems().get(pRow));
	}

}
