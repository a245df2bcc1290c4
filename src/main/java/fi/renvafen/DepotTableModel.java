/*
 * Table model with one row per station of the shared static RenvaFen.gameModel, showing number,
 * cutoff, round time, PUD cost, inflow and outflow. Only the Cutoff column is editable; an edit
 * becomes the station's game time and triggers the application's primary update.
 */
package fi.renvafen;

import javax.swing.table.AbstractTableModel;

public final class DepotTableModel extends AbstractTableModel {

	private RenvaFen app;
	private String[] columnNames = {"Nr.", "Cutoff", "Round Time", "PUD cost", "In flow", "Out flow"};

	public DepotTableModel(RenvaFen g) {
		this.app = g;
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final String getColumnName(int col) {
		return columnNames[col];
	}

	public final int getRowCount() {
		return RenvaFen.gameModel.getStations().length;
	}

	/**
	 * Picks the cell by column name, and any column not matched earlier falls through to Out flow.
	 * Numbers are formatted with RenvaFen.numberFormat, and Nr. shows the row index plus one.
	 */
	public final Object getValueAt(int row, int col) {
		if(columnNames[col].equals("Nr.")) {
			return "" + (row + 1);
		}
		else if(columnNames[col].equals("Cutoff")) {
			return RenvaFen.gameModel.getStation(row).getGameTime().format();
		}
		else if(columnNames[col].equals("Round Time")) {
			return RenvaFen.gameModel.getStation(row).getRoundTime();
		}
		else if(columnNames[col].equals("PUD cost")) {
			return "\u20ac " + RenvaFen.numberFormat.format(RenvaFen.gameModel.getStation(row).getTotalValue());
		}
		else if(columnNames[col].equals("In flow")) {
			return RenvaFen.numberFormat.format(RenvaFen.gameModel.getIncomingAmount(row));
		}
		else 
			return RenvaFen.numberFormat.format(RenvaFen.gameModel.getOutgoingAmount(row));
	}

	public final void setValueAt(Object obj, int row, int col) {
		// Only Cutoff reaches here, so the entered text is prefixed with "Today " and parsed as a
		// Duration. updatePrimary then recomputes from the changed cutoff.
		RenvaFen.gameModel.getStation(row).setGameTime(new fi.renvafen.model.Duration("Today " + obj));
		app.updatePrimary();
	}

	public final Class getColumnClass(int col) {
		// Each column's class comes from the value in row 0, and JTable picks its renderer by that
		// class.
		return getValueAt(0, col).getClass();
	}

	public final boolean isCellEditable(int row, int col) {
		if(columnNames[col].equals("Cutoff"))
			return true;
		else
			return false;
	}

}
