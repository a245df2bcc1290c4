/*
 * Wraps a DepotTableModel in a scrolling JTable. When a mouse button is released over the table,
 * the selected station is shown in the DetailsPanel as a depot. refresh makes the table re-read
 * every cell after the model changes.
 */
package fi.renvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class DepotTablePanel extends JComponent implements ActionListener, MouseListener {

	private DetailsPanel detailsPanel;
	private DepotTableModel tableModel;
	private JTable table;
	private JScrollPane scrollPane;

	public DepotTablePanel(RenvaFen g, DetailsPanel detailsPanel) {
		this.detailsPanel = detailsPanel;
		setLayout(new BorderLayout());
		tableModel = new DepotTableModel(g);
		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table);
		this.add(scrollPane, BorderLayout.CENTER);
		table.addMouseListener(this);
		scrollPane.getViewport().setBackground(Color.white);
	}

	public final void refresh() {
		tableModel.fireTableDataChanged();
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
		// A selected row of -1 means nothing is selected, so nothing is shown. Passing false keeps
		// DetailsPanel in its depot view even for hub stations.
		if (table.getSelectedRow() >= 0)
			detailsPanel.showSite(RenvaFen.gameModel.getStation(table.getSelectedRow()), false);
	}

	public final void actionPerformed(ActionEvent e) {
	}

}
