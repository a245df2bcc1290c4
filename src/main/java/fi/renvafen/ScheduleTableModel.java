/*
 * Presents every connection in the game model as a table row showing endpoints, times, ticket
 * classes and utilisation. Rows are read directly from the static RenvaFen.gameModel on every
 * call, so the row count follows the model without this class firing events. Departure and the two
 * ticket-class flags are editable. Each edit writes through to the connection and then calls
 * updateSecondary on the applet.
 */
package fi.renvafen;

import javax.swing.table.AbstractTableModel;

import fi.renvafen.model.Connection;
import fi.renvafen.model.Duration;
import fi.renvafen.model.TicketType;

/**
 * Table model for sector-runs.
 */
public final class ScheduleTableModel extends AbstractTableModel {
	private RenvaFen applet;

	public ScheduleTableModel(RenvaFen app) {
		super();

		applet = app;
	}

	private String[] columnNames = new String[] { "From", "To", "Depart", "Arrive", "Premium", "Normal", "Util"};

	public final String getColumnName(int column) {
		return columnNames[column];
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final int getRowCount() {
		return RenvaFen.gameModel.getConnections().length;
	}

	public final Object getValueAt(int row, int column) {
		// the first two columns are the 1-based numbers of the start and end locations
		if (column == 0) {
			return "" + (RenvaFen.gameModel.getConnection(row).getSource().getId()+1);
		} else if (column == 1) {
			return "" + (RenvaFen.gameModel.getConnection(row).getDestination().getId()+1);
		} else if (column == 2) {
			return RenvaFen.gameModel.getConnection(row).getDeparture().format();
		} else if (column == 3) {
			return RenvaFen.gameModel.getConnection(row).getArrival().format();
		} else if (column == 4) {
			return RenvaFen.gameModel.getConnection(row).isPremium();
		} else if (column == 5) {
			return RenvaFen.gameModel.getConnection(row).isNormal();
		} else{
		// the last column is the utilization
			return RenvaFen.gameModel.getConnection(row).getUtilization();
		}
	}

	public final void setValueAt(Object value, int row, int column) {
		Connection conn = RenvaFen.gameModel.getConnection(row);
			if(column == 2) {
				// 31*60 = 1860 minutes is the cut-off for reading the entered time as tomorrow.
				Duration dep = new Duration("Tomorrow "+ value);
				// a time too far into tomorrow is taken as today
				if(dep.minutes > 31*60)
					dep = new Duration("Today "+ value);
				RenvaFen.gameModel.getConnection(row).setDeparture(dep);

			}else if(column == 4){

				// The two checkboxes map onto one ticket type. Ticking one while the other is
				// already on gives BOTH. The unticking branches only ever set NORMAL or PREMIUM,
				// and a box that is already off changes nothing.
				if(value.equals(true)){
					if(conn.isNormal()){
						conn.setTicketType(TicketType.BOTH);
					}else{
						conn.setTicketType(TicketType.PREMIUM);
					}
				}else{
					if(conn.isPremium()){
						conn.setTicketType(TicketType.NORMAL);
					}
				}
			}else if(column == 5){
				if(value.equals(true)){
					if(conn.isPremium()){
						conn.setTicketType(TicketType.BOTH);
					}else{
						conn.setTicketType(TicketType.NORMAL);
					}
				}else{
					if(conn.isNormal()){
						conn.setTicketType(TicketType.PREMIUM);
					}
				}
			}
			// Called after every edit, including values for columns that have no branch above.
			applet.updateSecondary();
		}

	/**
	 * The class is taken from row 0's value, so the Premium and Normal columns report Boolean and
	 * JTable renders them as checkboxes.
	 */
	public final Class getColumnClass(int column) {
		return getValueAt(0, column).getClass();
	}


	public final boolean isCellEditable(int row, int column) {
		// Matches the column names against the Depart, Premium and Normal headers, which are the
		// only columns setValueAt handles.
		return (columnNames[column].equals("Depart") || columnNames[column].equals("Premium")  || columnNames[column].equals("Normal") );

	}
}
