package fi.renvafen;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import fi.renvafen.model.GameModel;
import fi.renvafen.model.ServiceStatus;
import fi.renvafen.model.Settlement;
import fi.renvafen.model.TicketType;

/**
 * Network status: one cell per ordered pair of depots, from the row's depot to the column's, for
 * the normal or the premium deliveries. Green is on time, orange late and red not served.
 */
public final class SolutionGridPanel extends JPanel {

	private GameModel solution;
	/**
	 * Starts as premium, as the premium button starts selected.
	 */
	private TicketType flowMode = TicketType.PREMIUM;
	private JLabel[][] cells = new JLabel[0][0];

	public final void setSolution(GameModel gm) {
		this.solution = gm;
	}

	public final void setFlowMode(TicketType mode) {
		this.flowMode = mode;
	}

	public final void layoutGrid() {
		cells = layoutNumberedGrid(this, Settlement.stationCount);
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells.length; j++)
				cells[i][j].setOpaque(true);
	}

	/**
	 * Fills panel with an n by n grid of labels, depot numbers along the top and the left, and
	 * returns the labels indexed [row][column].
	 */
	static JLabel[][] layoutNumberedGrid(JPanel panel, int n) {
		panel.removeAll();
		panel.setLayout(new GridLayout(n + 1, n + 1));
		JLabel[][] grid = new JLabel[n][n];
		panel.add(new JLabel());
		for (int j = 0; j < n; j++)
			panel.add(new JLabel("" + (j + 1), JLabel.CENTER));
		for (int i = 0; i < n; i++) {
			panel.add(new JLabel("" + (i + 1), JLabel.CENTER));
			for (int j = 0; j < n; j++) {
				grid[i][j] = new JLabel("", JLabel.CENTER);
				panel.add(grid[i][j]);
			}
		}
		panel.validate();
		return grid;
	}

	public final void refreshIcons() {
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells.length; j++) {
				ServiceStatus status = (flowMode == TicketType.NORMAL)
						? solution.getNormalStatus(i, j) : solution.getPremiumStatus(i, j);
				if (status == ServiceStatus.NULL) {
					cells[i][j].setIcon(RenvaFen.closeIcon);
					cells[i][j].setBackground(Color.red);
				} else {
					cells[i][j].setIcon(RenvaFen.okIcon);
					cells[i][j].setBackground(status == ServiceStatus.OK ? Color.green : Color.orange);
				}
			}
		}
		repaint();
	}
}
