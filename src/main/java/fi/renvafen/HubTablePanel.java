/*
 * Wraps a HubTableModel in a scrolling JTable. Releasing a mouse button over the table shows the
 * selected row's station in the DetailsPanel with the hub flag set, so a hub station opens the hub
 * view. refresh makes the table re-read its cells. The key and action listener methods do nothing,
 * and the mouse listener is the only one registered here.
 */
package fi.renvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class HubTablePanel extends JComponent implements ActionListener, KeyListener, MouseListener {

	private DetailsPanel detailsPanel;
	private HubTableModel tableModel;
	private JTable table;
	private JScrollPane scrollPane;

	public HubTablePanel(RenvaFen app, DetailsPanel p) {
		this.detailsPanel = p;
		setLayout(new BorderLayout());
		tableModel = new HubTableModel(app);
		table = new JTable(tableModel);
		scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.white);
		this.add(scrollPane, BorderLayout.CENTER);
		table.addMouseListener(this);
	}
	public final void refresh() {
		tableModel.fireTableDataChanged();
	}
	public final void actionPerformed(ActionEvent e) {

	}
	public final void keyTyped(KeyEvent e) {
	}
	public final void keyPressed(KeyEvent e) {
	}
	public final void keyReleased(KeyEvent e) {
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
		
		// Maps the table row through getSelectedId to the active station, as HubTableModel does. A
		// selected row of -1 means nothing is selected, and nothing is shown.
		if (table.getSelectedRow() >= 0)
			detailsPanel.showSite(RenvaFen.gameModel.getActiveStation(RenvaFen.gameModel.getSelectedId(table.getSelectedRow())), true);
		
	}	

}
