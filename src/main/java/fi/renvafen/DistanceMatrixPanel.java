package fi.renvafen;

import javax.swing.JLabel;
import javax.swing.JPanel;

import fi.renvafen.model.Settlement;

/**
 * The straight-line distance, in grid cells, between each pair of depots.
 */
public final class DistanceMatrixPanel extends JPanel {

	private JLabel[][] cells = new JLabel[0][0];

	/**
	 * Lays out the grid, with the depot numbers along the top and the left.
	 */
	public final void refresh() {
		cells = SolutionGridPanel.layoutNumberedGrid(this, RenvaFen.gameModel.getStations().length);
	}

	/**
	 * Writes the distances, so the grid follows a moved depot.
	 */
	public final void updateCells() {
		for (int i = 0; i < cells.length; i++) {
			Settlement from = RenvaFen.gameModel.getStation(i);
			for (int j = 0; j < cells.length; j++) {
				cells[i][j].setText("" + Math.round(from.getLocation().distance(RenvaFen.gameModel.getStation(j).getLocation())));
			}
		}
		repaint();
	}
}
