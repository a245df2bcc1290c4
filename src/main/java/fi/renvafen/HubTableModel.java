/*
 * Table model listing the selected hubs of the static RenvaFen.gameModel. Each row maps through
 * getSelectedId to an active station and shows its number, processing time, capacity, accumulated
 * throughput and cost. Edits to processing time are written to the station and followed by the
 * application's secondary update.
 */
package fi.renvafen;

import javax.swing.table.AbstractTableModel;

/**
 * One row per id in getSelectedIds. Only Process is editable, and it sets the hub's processing time.
 */
public final class HubTableModel extends AbstractTableModel {

	private RenvaFen app;
	private String[] columnNames = {"Nr.", "Process", "Capacity", "Throughput", "Cost"};

	public HubTableModel(RenvaFen g) {
		this.app = g;
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final String getColumnName(int col) {
		return columnNames[col];
	}

	public final int getRowCount() {
		return RenvaFen.gameModel.getSelectedIds().length;
	}

	/**
	 * Columns are chosen by index, in columnNames order, and every index past 3 is Cost. Cost is
	 * accumulated amount × multiplier, rounded: 1000 × 1.25 = 1250.
	 */
	public final Object getValueAt(int row, int col) {
		if(col == 0) {
			return (RenvaFen.gameModel.getSelectedId(row) + 1);
		}
		else if(col == 1) {
			return (RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).getProcessingTime());
		}
		else if(col == 2) {
			return RenvaFen.numberFormat.format(RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).getCapacity());
		}
		else if(col == 3) {
			return RenvaFen.numberFormat.format(RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).getAccumulated());
		}
		else
			return "\u20ac " + RenvaFen.numberFormat.format(Math.round(RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).getAccumulated() * RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).getMultiplier()));
	}

	public final void setValueAt(Object obj, int row, int col) {
		// Only Process is editable, so every edit is parsed with parseInt and stored as the hub's
		// processing time.
		RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(row)).setProcessingTime(Integer.parseInt(obj.toString()));
		// Runs only after parseInt has succeeded. Text that parseInt rejects throws
		// NumberFormatException out of setValueAt, and nothing is stored.
		app.updateSecondary();
	}

	public final Class getColumnClass(int col) {
		// Column classes come from the values in row 0, and JTable picks renderers and editors by
		// those classes.
		return getValueAt(0, col).getClass();
	}

	public final boolean isCellEditable(int row, int col) {
		if(columnNames[col].equals("Process"))
			return true;
		else
			return false;
	}

}
