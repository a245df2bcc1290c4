package fi.renvafen;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The score of the current network, with a tick when every normal and premium delivery is on
 * time and a cross otherwise.
 */
public final class HighscorePanel extends JPanel {

	private JLabel scoreLabel = new JLabel("Score: ", SwingConstants.CENTER);
	private JLabel statusLabel = new JLabel("", SwingConstants.CENTER);

	public HighscorePanel(RenvaFen app) {
		setLayout(new BorderLayout());
		add(scoreLabel, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.EAST);
	}

	/**
	 * Call once RenvaFen has loaded its icons.
	 */
	public final void updateIcons() {
		statusLabel.setIcon(RenvaFen.closeIcon);
	}

	public final void updateStatus() {
		scoreLabel.setText("Score: \u20ac " + RenvaFen.numberFormat.format(RenvaFen.gameModel.getScore()));
		boolean onTime = RenvaFen.gameModel.getNormalOnTimePercent() == 1000
				&& RenvaFen.gameModel.getPremiumOnTimePercent() == 1000;
		statusLabel.setIcon(onTime ? RenvaFen.okIcon : RenvaFen.closeIcon);
	}
}
