/*
 * Displays a GameModel's total, linehaul, hub and PUD costs as two columns of right-aligned Swing
 * labels placed by absolute bounds. setModel sizes and places the labels from the panel's current
 * width and height, adds them, creates the number format and fills in the values. updateValues
 * then re-reads the model whenever costs change. paintComponent paints the stored background and a
 * rule under the total row. setModel must run after the panel has its final size, because every
 * bound comes from getWidth and getHeight at that moment.
 */
package fi.renvafen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows a GameModel's costs as right-aligned label and value pairs. The total row uses an 18-point
 * font and sits above the rule drawn in paintComponent.
 */
public final class CostSummaryPanel extends JComponent {

	private fi.renvafen.model.GameModel model;
	private Color background;
	private int totalCost;
	private int linehaulCost;
	private int hubCost;
	private int pudCost;
	private int valueX;
	private int valueRight;
	private int firstRowY;
	private int secondRowY;
	private int thirdRowY;
	private JLabel totalCostLabel = new JLabel("Total Cost: ", SwingConstants.RIGHT);
	private JLabel linehaulCostLabel = new JLabel("Linehaul Cost: ", SwingConstants.RIGHT);
	private JLabel hubCostLabel = new JLabel("Hub Cost: ", SwingConstants.RIGHT);
	private JLabel pudCostLabel = new JLabel("PUD Cost: ", SwingConstants.RIGHT);
	private JLabel totalCostValue = new JLabel("", SwingConstants.RIGHT);
	private JLabel linehaulCostValue = new JLabel("", SwingConstants.RIGHT);
	private JLabel hubCostValue = new JLabel("", SwingConstants.RIGHT);
	private JLabel pudCostValue = new JLabel("", SwingConstants.RIGHT);
	private Font titleFont = new Font(totalCostLabel.getFont().getFontName(), Font.BOLD, 18);
	private Font labelFont = new Font(totalCostLabel.getFont().getFontName(), Font.BOLD, 12);
	private NumberFormat numberFormat;

	public final void setModel(fi.renvafen.model.GameModel model) {

		this.model = model;

		// position rows based on panel height
		this.firstRowY = (int)(getHeight() * 0.3);
		// With height 100 the rows start at 30, 53 and 76, so each cost row is 23 px tall below a
		// 30 px total row.
		this.secondRowY = firstRowY + (int)(getHeight() * 0.23);
		this.thirdRowY = secondRowY + (int)(getHeight() * 0.23);

		// position value column based on panel width
		this.valueX = (int)(getWidth() * 0.5) - 5;
		// With width 400, valueX is 195 and valueRight is 315, so labels span 0 to 195 and values
		// span 195 to 315. The total row widens both by a few pixels for its larger font.
		this.valueRight = valueX + (int)(getWidth() * 0.3);

		this.totalCostLabel.setFont(this.titleFont);
		this.linehaulCostLabel.setFont(this.labelFont);
		this.hubCostLabel.setFont(this.labelFont);
		this.pudCostLabel.setFont(this.labelFont);

		this.totalCostValue.setFont(this.titleFont);
		this.linehaulCostValue.setFont(this.labelFont);
		this.hubCostValue.setFont(this.labelFont);
		this.pudCostValue.setFont(this.labelFont);

		// JComponent has no layout manager by default, so these setBounds calls alone decide where
		// each label sits.
		this.totalCostLabel.setBounds(0, 0, valueX + 5, firstRowY);
		this.linehaulCostLabel.setBounds(0, firstRowY, valueX, secondRowY - firstRowY);
		this.hubCostLabel.setBounds(0, secondRowY, valueX, thirdRowY - secondRowY);
		// The PUD row has no fourth boundary below it, so it reuses the height of the hub row.
		this.pudCostLabel.setBounds(0, thirdRowY, valueX, thirdRowY - secondRowY);

		this.totalCostValue.setBounds(valueX, 0, valueRight - valueX + 10, firstRowY);
		this.linehaulCostValue.setBounds(valueX, firstRowY, valueRight - valueX, secondRowY - firstRowY);
		this.hubCostValue.setBounds(valueX, secondRowY, valueRight - valueX, thirdRowY - secondRowY);
		this.pudCostValue.setBounds(valueX, thirdRowY, valueRight - valueX, thirdRowY - secondRowY);

		this.add(totalCostLabel);
		this.add(linehaulCostLabel);
		this.add(hubCostLabel);	
		this.add(pudCostLabel);

		this.add(totalCostValue);
		this.add(linehaulCostValue);
		this.add(hubCostValue);		
		this.add(pudCostValue);

		// Uses the panel's locale, so grouping separators in the values follow it.
		numberFormat = NumberFormat.getNumberInstance(getLocale());

		// Fills in the value labels at once, so the panel shows current costs without a separate
		// updateValues call.
		updateValues();
		repaint();
	}

	/**
	 * Requires setModel first, which sets model and numberFormat. The total is always the sum of
	 * the three model costs.
	 */
	public final void updateValues() {

		// With PUD 1200, linehaul 800 and hub 500, the total label shows € 2,500 in an English
		// locale.
		this.pudCost = model.getStationCost();
		this.linehaulCost = model.getLinkCost();
		this.hubCost = model.getHubCost();	
		this.totalCost = linehaulCost + hubCost + pudCost;

		totalCostValue.setText("\u20ac " + numberFormat.format(totalCost));
		linehaulCostValue.setText("\u20ac " + numberFormat.format(linehaulCost));
		hubCostValue.setText("\u20ac " + numberFormat.format(hubCost));		
		pudCostValue.setText("\u20ac " + numberFormat.format(pudCost));		

	}

	/**
	 * Keeps the colour in a field of its own for paintComponent and repaints; the inherited
	 * background property is left as it was.
	 */
	public final void setBackground(Color color) {
		background = color;
		repaint();
	}

	/**
	 * Fills the whole area with the stored background, then draws a black rule at firstRowY, inset
	 * 20 px from each side, between the total row and the cost rows.
	 */
	public final void paintComponent(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		g.drawLine(20, firstRowY, getWidth() - 20, firstRowY);
	}

}
