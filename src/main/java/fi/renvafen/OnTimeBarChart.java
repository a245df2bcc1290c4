/*
 * Draws a two-by-two bar chart of the game's served and on-time percentages for premium and normal
 * tickets. setStatistics must be called after the component has its size. It derives column and
 * row lines from the current width and height, places the four text labels and the four bar
 * origins, and then reads the first values. refreshValues re-reads the four percentages from the
 * model and repaints. paintComponent fills each bar in proportion to its value, colours it by
 * threshold, and draws the borders, grid lines and formatted values.
 */
package fi.renvafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;

import fi.renvafen.model.GameModel;

/**
 * Statistics panel for during-game.
 */
public final class OnTimeBarChart extends JComponent {
	/**
	 * Set by setStatistics; refreshValues must not run before then.
	 */
	private GameModel statistics;
	private Color background;

	// cached statistics values for painting
	private int premiumPct = 0;
	private int normalPct = 0;
	private int premiumOnTimePct = 0;
	private int	normalOnTimePct = 0;

	// layout and location
	private int leftColumnX;
	private int rightColumnX;
	private int topRowY;
	private int bottomRowY;

	/**
	 * Always one decimal and at least one integer digit, e.g. 0.5 prints as "0.5".
	 */
	private NumberFormat percentFormat = new DecimalFormat("##0.0");
	private JLabel premiumLabel = new JLabel("Premium",JLabel.CENTER);
	private JLabel normalLabel = new JLabel("Normal",JLabel.CENTER);
	private JLabel arrivingLabel = new JLabel("Arriving",JLabel.CENTER);
	private JLabel onTimeLabel = new JLabel("On Time",JLabel.CENTER);
	private Dimension barSize = new Dimension();
	private Point premiumBarOrigin = new Point();
	private Point normalBarOrigin = new Point();
	private Point premiumOnTimeBarOrigin = new Point();
	private Point normalOnTimeBarOrigin = new Point();

	/*
	 * Every displayed percentage value is stored as integer with one decimal, e.g.
	 * 949 = 94.9%.
	 */


	@Override
	public final void setBackground(Color col) {
		background = col;
		repaint();
	}

    public OnTimeBarChart() {
    }


    public final void setStatistics(GameModel st) {
    		statistics = st;

    		// layout and locations
    		leftColumnX = (int)(getWidth()*0.25);
    		rightColumnX = (int)(getWidth()*0.625);
    		topRowY = (int)(getHeight()*0.25);
    		bottomRowY = (int)(getHeight()*0.625);

    		// Row labels fill the left column and column headers fill the top strip; each cell is
    		// as tall as the gap between the two row lines.
    		premiumLabel.setBounds(0, topRowY, leftColumnX, bottomRowY-topRowY);
    		add(premiumLabel);
    		normalLabel.setBounds(0, bottomRowY, leftColumnX, bottomRowY-topRowY);
    		add(normalLabel);
    		arrivingLabel.setBounds(leftColumnX, 0, rightColumnX-leftColumnX,topRowY);
    		add(arrivingLabel);
    		onTimeLabel.setBounds(rightColumnX, 0, rightColumnX-leftColumnX, topRowY);
    		add(onTimeLabel);

    		// With 400x200 the bar is 120x20, and the premium origin is (100+15,
    		// 50+(int)(37.5-10)) = (115, 77). The normal bar sits one row lower at y 152, and the
    		// on-time bars sit one column right at x 265.
    		barSize = new Dimension((int)(getWidth()*0.3), 20);
    		premiumBarOrigin = new Point(leftColumnX+(int)(0.1*(rightColumnX-leftColumnX)), topRowY + (int)(0.5*(bottomRowY-topRowY)-0.5*barSize.height));
    		normalBarOrigin = new Point(premiumBarOrigin.x, premiumBarOrigin.y+bottomRowY-topRowY);
    		premiumOnTimeBarOrigin = new Point(premiumBarOrigin.x+rightColumnX-leftColumnX, premiumBarOrigin.y);
    		normalOnTimeBarOrigin = new Point(premiumBarOrigin.x+rightColumnX-leftColumnX, premiumBarOrigin.y+bottomRowY-topRowY);
    		refreshValues();
    }

	/**
	 * Thresholds are in tenths of a percent: below 90.0% is red, below 100.0% is orange, and
	 * anything else is green; e.g. 949 gives orange.
	 */
	private static Color colorForPercent(double pct) {
		if(pct < 900) { return Color.red;}
		else if(pct < 1000) { return Color.orange;}
		else { return Color.green;}
	}

	public final void refreshValues() {
		// The Arriving column shows the served shares, premiumPct and normalPct, and the On Time
		// column the on-time shares.
		normalPct 	= statistics.getNormalServedPercent();
		premiumPct	= statistics.getPremiumServedPercent();
		normalOnTimePct	= statistics.getNormalOnTimePercent();
		premiumOnTimePct	= statistics.getPremiumOnTimePercent();

		repaint();
	}

	@Override
	public final void paintComponent(Graphics g) {
		// clear
		g.setColor(background);
		g.fillRect(0,0,getWidth(), getHeight());
		Graphics2D g2 = (Graphics2D) g;
		// The gradient is cyclic and spans 10 pixels, so down the 20-pixel bar the colour at the
		// top edge fades to white in the middle and returns at the bottom.
		g2.setPaint(new GradientPaint(premiumOnTimeBarOrigin.x, premiumOnTimeBarOrigin.y,
				colorForPercent(premiumOnTimePct), premiumOnTimeBarOrigin.x, premiumOnTimeBarOrigin.y - (float)(barSize.height*0.5), Color.white, true));
		// Fill width is the bar width scaled by the value over 1000 with integer division; e.g.
		// 120*949/1000 = 113 pixels.
		g2.fillRect(premiumOnTimeBarOrigin.x, premiumOnTimeBarOrigin.y, barSize.width*premiumOnTimePct/1000, barSize.height);
		g2.setPaint(new GradientPaint(premiumBarOrigin.x, premiumBarOrigin.y,
				colorForPercent(premiumPct), premiumBarOrigin.x, premiumBarOrigin.y - (float)(barSize.height*0.5), Color.white, true));
		g2.fillRect(premiumBarOrigin.x, premiumBarOrigin.y, barSize.width*premiumPct/1000, barSize.height);
		g2.setPaint(new GradientPaint(normalOnTimeBarOrigin.x, normalOnTimeBarOrigin.y,
				colorForPercent(normalOnTimePct), normalOnTimeBarOrigin.x, normalOnTimeBarOrigin.y - (float)(barSize.height*0.5), Color.white, true));
		g2.fillRect(normalOnTimeBarOrigin.x, normalOnTimeBarOrigin.y, barSize.width*normalOnTimePct/1000, barSize.height);
		g2.setPaint(new GradientPaint(normalBarOrigin.x, normalBarOrigin.y,
				colorForPercent(normalPct), normalBarOrigin.x, normalBarOrigin.y - (float)(barSize.height*0.5), Color.white, true));
		g2.fillRect(normalBarOrigin.x, normalBarOrigin.y, barSize.width*normalPct/1000, barSize.height);
		// One vertical line after the row labels and one horizontal line under the headers, each
		// inset 3 pixels from the edges.
		g.setColor(Color.black);
		g.drawLine(leftColumnX, 3, leftColumnX, getHeight()-3);
		g.drawLine(3, topRowY, getWidth()-3, topRowY);

		// black borders for all bars, then the percentage values
		g.drawRect(premiumBarOrigin.x, premiumBarOrigin.y, barSize.width, barSize.height);
		g.drawRect(premiumOnTimeBarOrigin.x, premiumOnTimeBarOrigin.y, barSize.width, barSize.height);
		g.drawRect(normalBarOrigin.x, normalBarOrigin.y, barSize.width, barSize.height);
		g.drawRect(normalOnTimeBarOrigin.x, normalOnTimeBarOrigin.y, barSize.width, barSize.height);
		// The value is divided by ten for display, e.g. 949 prints "94.9%". It is placed near the
		// bar centre, 12 pixels left and 5 pixels down as the text baseline.
		g.drawString(percentFormat.format(0.1*premiumPct) + "%", premiumBarOrigin.x+(int)(0.5*barSize.width)-12, premiumBarOrigin.y+(int)(0.5*barSize.height)+5);
		g.drawString(percentFormat.format(0.1*premiumOnTimePct) + "%", premiumOnTimeBarOrigin.x+(int)(0.5*barSize.width)-12, premiumOnTimeBarOrigin.y+(int)(0.5*barSize.height)+5);
		g.drawString(percentFormat.format(0.1*normalPct) + "%", normalBarOrigin.x+(int)(0.5*barSize.width)-12, normalBarOrigin.y+(int)(0.5*barSize.height)+5);
		g.drawString(percentFormat.format(0.1*normalOnTimePct) + "%", normalOnTimeBarOrigin.x+(int)(0.5*barSize.width)-12, normalOnTimeBarOrigin.y+(int)(0.5*barSize.height)+5);
	}
}
