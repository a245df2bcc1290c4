/*
 * Wraps a ScheduleTableModel in a JTable inside a scroll pane with a white viewport. When the
 * mouse is released over the table, the selected row's connection from the shared game model goes
 * to the details panel. refresh tells the table its model's data changed so the rows are redrawn.
 */
package fi.renvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Scrollable table of all sectors. Releasing the mouse on a row shows that sector in the details
 * panel.
 */
public final class ScheduleTablePanel extends JComponent {

	private DetailsPanel detailsPanel;
	private ScheduleTableModel tableModel;
	private JTable table;
	private JScrollPane scrollPane;

	public ScheduleTablePanel(RenvaFen app, DetailsPanel p) {
		this.detailsPanel = p;
		setLayout(new BorderLayout());
		tableModel = new ScheduleTableModel(app);
		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.white);
		this.add(scrollPane, BorderLayout.CENTER);
		// The view row is used directly as the connection index, so the table rows must stay in
		// the model's connection order for the right sector to be shown.
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// getSelectedRow is -1 when no row is selected, and this check keeps that index
				// from reaching getConnection.
				if (table.getSelectedRow() >= 0)
					detailsPanel.showFlow(RenvaFen.gameModel.getConnection(table.getSelectedRow()));
			}
		});
	}

	public final void refresh() {
		tableModel.fireTableDataChanged();
	}
}
