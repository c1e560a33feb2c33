package jc.lib.gui.controls.table;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import jc.lib.session.JcSettings;

/**
 * A table over a {@link JcTableModel} that filters its rows by a search text and maps the view's
 * rows to the model's items. Its column order is kept under a key across starts.
 */
public class JcCTable<T> extends JTable {
	private static final long serialVersionUID = -2453219604963768047L;

	private final JcSettings				mSettings	= new JcSettings(JcCTable.class);
	private JcTableModel<T>					mModel;
	private TableRowSorter<JcTableModel<T>>	mSorter;
	private RowFilter<Object, Object>		mFilter;
	private String							mColumnOrderKey;
	private String							mColumnOrder;

	public void setDataModel(final JcTableModel<T> pModel) {
		mModel = pModel;
		setModel(pModel);
		mSorter = new TableRowSorter<>(pModel);
		mSorter.setRowFilter(mFilter);
		setRowSorter(mSorter);
		applyColumnOrder();
	}

	public ArrayList<T> getUnfilteredItems() {
		return mModel == null ? new ArrayList<>() : mModel.getItems();
	}

	/** The rows the filter leaves, in view order. */
	public ArrayList<T> getVisibleItems() {
		final ArrayList<T> ret = new ArrayList<>();
		for (int row = 0; row < getRowCount(); row++) {
			ret.add(getItemAtViewRow(row));
		}
		return ret;
	}

	public T getSelectedItem() {
		final int row = getSelectedRow();
		return row < 0 ? null : getItemAtViewRow(row);
	}

	public ArrayList<T> getSelectedItems() {
		final ArrayList<T> ret = new ArrayList<>();
		for (final int row : getSelectedRows()) {
			ret.add(getItemAtViewRow(row));
		}
		return ret;
	}

	/** The view row that shows pItem, or -1 when it is not shown. */
	public int getViewIndexOfVisibleItem(final T pItem) {
		final int modelRow = getUnfilteredItems().indexOf(pItem);
		return modelRow < 0 ? -1 : convertRowIndexToView(modelRow);
	}

	private T getItemAtViewRow(final int pRow) {
		return mModel.getItems().get(convertRowIndexToModel(pRow));
	}

	public void scrollToVisible(final int pRow, final int pColumn) {
		scrollRectToVisible(getCellRect(pRow, pColumn, true));
	}

	/**
	 * Shows only rows with a cell that contains pText, where '*' stands for any text and '?' for one
	 * character. An empty text shows all.
	 */
	public void setFilter_SimpleUserRegEx(final String pText, final boolean pIgnoreCase) {
		if (pText == null || pText.isEmpty()) {
			mFilter = null;
		} else {
			final String regex = Pattern.quote(pText).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
			mFilter = RowFilter.regexFilter((pIgnoreCase ? "(?iu)" : "") + regex);
		}
		if (mSorter != null) mSorter.setRowFilter(mFilter);
	}

	public void setColumnOrderKey(final String pKey) {
		mColumnOrderKey = pKey;
	}

	/** Reads the saved order; it is applied now and to each model set later. */
	public void restoreColumnOrder() {
		mColumnOrder = mSettings.loadString(getColumnOrderSettingsKey(), null);
		applyColumnOrder();
	}

	public void saveColumnOrder() {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getColumnCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(convertColumnIndexToModel(i));
		}
		mColumnOrder = sb.toString();
		mSettings.saveString(getColumnOrderSettingsKey(), mColumnOrder);
	}

	private String getColumnOrderSettingsKey() {
		return "columnOrder." + mColumnOrderKey;
	}

	/** Moves the columns into the saved order of model indexes, skipping any it does not have. */
	private void applyColumnOrder() {
		if (mColumnOrder == null || mColumnOrder.isEmpty()) return;
		int target = 0;
		for (final String index : mColumnOrder.split(",")) {
			final int modelIndex = Integer.parseInt(index);
			final int from = convertColumnIndexToView(modelIndex);
			if (from < 0) continue;
			moveColumn(from, target++);
		}
	}

}
