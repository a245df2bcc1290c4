/*
 * Shows details for one selection in one of three white subpanels (depot, hub or sector), swapped
 * into the centre of a BorderLayout. initLayout builds all three and creates the number format, so
 * it must run once, after the panel is sized and before showSite or showFlow. showSite and
 * showFlow remember the selection, switch the view and copy model values into read-only fields.
 * The cutoff and hub-time sliders and the van and trailer buttons write back to the remembered
 * site or flow and call the application's update methods, and refresh repeats the last showSite or
 * showFlow.
 */
package fi.renvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class DetailsPanel extends JComponent implements ActionListener, ChangeListener {

	private RenvaFen app;
	/**
	 * Starts as depot, so a refresh before any selection calls showSite with a null site and
	 * changes nothing.
	 */
	private String currentView = "depot";
	private fi.renvafen.model.Settlement selectedSite;
	/**
	 * The hub flag from the last showSite call that had a site, kept so refresh can show the same
	 * view again.
	 */
	private boolean showHub;

	private JLabel depotTitle = new JLabel("", SwingConstants.CENTER);
	private JLabel pudCostLabel = new JLabel("PUD Cost: ", SwingConstants.RIGHT);
	private JLabel maxRoundTimeLabel = new JLabel("Max Round Time: ", SwingConstants.RIGHT);
	private JLabel eveningCutoffLabel = new JLabel("Evening Cutoff Time: ", SwingConstants.RIGHT);
	private JTextField pudCostField = new JTextField(7);
	private JTextField roundTimeField = new JTextField(7);
	private JPanel depotPanel = new JPanel();
	private SpringLayout springLayout = new SpringLayout();
	private NumberFormat numberFormat;

	/**
	 * Minutes after midnight, from 1140 (19:00) to 1260 (21:00), starting at 1200 (20:00).
	 */
	private JSlider cutoffSlider = new JSlider(JSlider.HORIZONTAL, 1140, 1260, 1200);

	private JPanel hubPanel = new JPanel();
	private JLabel hubTitle = new JLabel("", SwingConstants.CENTER);
	private JLabel hubCapacityLabel = new JLabel("Max Hub capacity: ", SwingConstants.RIGHT);
	private JLabel hubCostLabel = new JLabel("Hub processing cost: ", SwingConstants.RIGHT);		
	private JLabel hubTimeLabel = new JLabel("Hub processing time: ", SwingConstants.RIGHT);
	private JTextField hubCapacityField = new JTextField(5);
	private JTextField hubCostField = new JTextField(5);
	private JTextField hubTimeField = new JTextField(3);
	/**
	 * Hub processing time ranges from 60 to 120 and starts at 120.
	 */
	private JSlider hubTimeSlider = new JSlider(JSlider.HORIZONTAL, 60, 120, 120);



	private JPanel sectorPanel = new JPanel();
	private JLabel sectorTitle = new JLabel("", SwingConstants.CENTER);
	private JLabel vehicleTypeLabel = new JLabel("Vehicle type: ", SwingConstants.CENTER);
	private JLabel linehaulCostLabel = new JLabel("Linehaul cost: ", SwingConstants.CENTER);
	private JLabel movesLabel = new JLabel("Nr. of moves: ", SwingConstants.CENTER);
	private JLabel consignmentsLabel = new JLabel("Nr. of consignments: ", SwingConstants.CENTER);
	private JTextField linehaulCostField = new JTextField(5);
	private JTextField movesField = new JTextField(5);
	private JTextField consignmentsField = new JTextField(5);
	private ButtonGroup vehicleGroup = new ButtonGroup();
	private JRadioButton vanButton = new JRadioButton("Van");
	private JRadioButton trailerButton = new JRadioButton("Trailer");

	/**
	 * The last flow passed to showFlow, null included; the van and trailer buttons write to it.
	 */
	private fi.renvafen.model.Connection selectedFlow;

	public DetailsPanel(RenvaFen main) {
		this.app = main;
	}

	public final void initLayout() { 

		// Created here and not in the constructor, so showSite and showFlow depend on initLayout
		// having run.
		numberFormat = NumberFormat.getNumberInstance(getLocale());
		
		int xCenter;

		this.setLayout(new BorderLayout());

		pudCostField.setEditable(false);
		roundTimeField.setEditable(false);

		depotPanel.setBackground(Color.white);
		depotPanel.setLayout(springLayout);
		depotPanel.add(depotTitle);
		depotPanel.add(pudCostLabel);
		depotPanel.add(pudCostField);
		depotPanel.add(maxRoundTimeLabel);
		depotPanel.add(roundTimeField);
		depotPanel.add(eveningCutoffLabel);
		depotPanel.add(cutoffSlider);

		cutoffSlider.addChangeListener(this);
		cutoffSlider.setMajorTickSpacing(30);
		cutoffSlider.setMinorTickSpacing(10);
		cutoffSlider.setPaintTicks(true);
		cutoffSlider.setPaintLabels(true);			
		cutoffSlider.setBackground(Color.white);			
		// Replaces the slider's numeric labels with clock times at the three whole hours of its
		// range.
		Hashtable labelTable = new Hashtable();
		labelTable.put( new Integer( 1140 ), new JLabel("19:00") );
		labelTable.put( new Integer( 1200 ), new JLabel("20:00") );
		labelTable.put( new Integer( 1260 ), new JLabel("21:00") );			
		cutoffSlider.setLabelTable(labelTable);

		// The columns meet at half the panel's current width. With width 300, labels end at x 147
		// and fields start at 153, leaving a 6 px gap. A panel not yet sized gives xCenter 0.
		xCenter = getWidth() / 2;

		springLayout.putConstraint(SpringLayout.NORTH, depotTitle, 0, SpringLayout.NORTH, depotPanel);
		springLayout.putConstraint(SpringLayout.WEST, depotTitle, 0, SpringLayout.WEST, depotPanel);
		springLayout.putConstraint(SpringLayout.EAST, depotTitle, 0, SpringLayout.EAST, depotPanel);

		springLayout.putConstraint(SpringLayout.EAST, pudCostLabel, xCenter - 3, SpringLayout.WEST, depotPanel);
		springLayout.putConstraint(SpringLayout.EAST, maxRoundTimeLabel, xCenter - 3, SpringLayout.WEST, depotPanel);

		springLayout.putConstraint(SpringLayout.WEST, pudCostField, xCenter + 3, SpringLayout.WEST, depotPanel);
		springLayout.putConstraint(SpringLayout.WEST, roundTimeField, xCenter + 3, SpringLayout.WEST, depotPanel);

		springLayout.putConstraint(SpringLayout.NORTH, pudCostLabel, 3, SpringLayout.SOUTH, depotTitle);
		springLayout.putConstraint(SpringLayout.NORTH, pudCostField, 3, SpringLayout.SOUTH, depotTitle);

		springLayout.putConstraint(SpringLayout.NORTH, maxRoundTimeLabel, 2, SpringLayout.SOUTH, pudCostField);
		springLayout.putConstraint(SpringLayout.NORTH, roundTimeField, 2, SpringLayout.SOUTH, pudCostField);

		// This label is tied to the slider's left edge, not to the centre column. The slider is
		// pinned 15 px from the right, so the label moves with the slider's preferred width.
		springLayout.putConstraint(SpringLayout.EAST, eveningCutoffLabel, -3, SpringLayout.WEST, cutoffSlider);
		springLayout.putConstraint(SpringLayout.NORTH, eveningCutoffLabel, 2, SpringLayout.SOUTH, roundTimeField);

		springLayout.putConstraint(SpringLayout.NORTH, cutoffSlider, 5, SpringLayout.SOUTH, roundTimeField);

		springLayout.putConstraint(SpringLayout.EAST, cutoffSlider, -15, SpringLayout.EAST, depotPanel);

		// The depot panel's SpringLayout instance is reused here and for the sector panel;
		// putConstraint records each constraint against its own component.
		hubPanel.setLayout(springLayout);
		hubPanel.setBackground(Color.white);
		hubCapacityField.setEditable(false);
		hubCostField.setEditable(false);

		hubPanel.add(hubTitle);
		hubPanel.add(hubCapacityLabel);
		hubPanel.add(hubCapacityField);
		hubPanel.add(hubCostLabel);
		hubPanel.add(hubCostField);
		hubPanel.add(hubTimeLabel);
		hubPanel.add(hubTimeSlider);

		hubTimeSlider.addChangeListener(this);
		hubTimeSlider.setMajorTickSpacing(10);
		hubTimeSlider.setMinorTickSpacing(1);
		hubTimeSlider.setPaintTicks(true);
		hubTimeSlider.setPaintLabels(true);			
		hubTimeSlider.setBackground(Color.white);			

		xCenter = getWidth() / 2;

		springLayout.putConstraint(SpringLayout.NORTH, hubTitle, 0, SpringLayout.NORTH, hubPanel);
		springLayout.putConstraint(SpringLayout.WEST, hubTitle, 0, SpringLayout.WEST, hubPanel);
		springLayout.putConstraint(SpringLayout.EAST, hubTitle, 0, SpringLayout.EAST, hubPanel);

		springLayout.putConstraint(SpringLayout.EAST, hubCapacityLabel, xCenter - 3, SpringLayout.WEST, hubPanel);
		springLayout.putConstraint(SpringLayout.EAST, hubCostLabel, xCenter - 3, SpringLayout.WEST, hubPanel);
		springLayout.putConstraint(SpringLayout.EAST, hubTimeLabel, xCenter - 3, SpringLayout.WEST, hubPanel);

		springLayout.putConstraint(SpringLayout.WEST, hubCapacityField, xCenter + 3, SpringLayout.WEST, hubPanel);
		springLayout.putConstraint(SpringLayout.WEST, hubCostField, xCenter + 3, SpringLayout.WEST, hubPanel);
		springLayout.putConstraint(SpringLayout.WEST, hubTimeField, xCenter + 3, SpringLayout.WEST, hubPanel);

		springLayout.putConstraint(SpringLayout.NORTH, hubCapacityLabel, 3, SpringLayout.SOUTH, hubTitle);
		springLayout.putConstraint(SpringLayout.NORTH, hubCapacityField, 3, SpringLayout.SOUTH, hubTitle);

		springLayout.putConstraint(SpringLayout.NORTH, hubCostLabel, 2, SpringLayout.SOUTH, hubCapacityField);
		springLayout.putConstraint(SpringLayout.NORTH, hubCostField, 2, SpringLayout.SOUTH, hubCapacityField);

		springLayout.putConstraint(SpringLayout.NORTH, hubTimeLabel, 2, SpringLayout.SOUTH, hubCostField);
		springLayout.putConstraint(SpringLayout.NORTH, hubTimeField, 2, SpringLayout.SOUTH, hubCostField);

		// Gives hubTimeLabel a later EAST edge, 3 px left of the hub slider, matching the cutoff
		// label in the depot view.
		springLayout.putConstraint(SpringLayout.EAST, hubTimeLabel, -3, SpringLayout.WEST, hubTimeSlider);
		springLayout.putConstraint(SpringLayout.NORTH, hubTimeLabel, 2, SpringLayout.SOUTH, hubCostField);

		springLayout.putConstraint(SpringLayout.NORTH, hubTimeSlider, 5, SpringLayout.SOUTH, hubCostField);

		springLayout.putConstraint(SpringLayout.EAST, hubTimeSlider, -15, SpringLayout.EAST, hubPanel);

		sectorPanel.setLayout(springLayout);
		sectorPanel.setBackground(Color.white);
		consignmentsField.setEditable(false);
		movesField.setEditable(false);
		linehaulCostField.setEditable(false);
		vanButton.setBackground(Color.white);
		trailerButton.setBackground(Color.white);

		// The group keeps van and trailer mutually exclusive.
		vehicleGroup.add(vanButton);
		vehicleGroup.add(trailerButton);

		sectorPanel.add(sectorTitle);
		sectorPanel.add(movesLabel);
		sectorPanel.add(movesField);
		sectorPanel.add(consignmentsLabel);
		sectorPanel.add(consignmentsField);
		sectorPanel.add(vehicleTypeLabel);
		sectorPanel.add(vanButton);
		sectorPanel.add(trailerButton);
		sectorPanel.add(linehaulCostLabel);
		sectorPanel.add(linehaulCostField);

		xCenter = getWidth() / 2;

		springLayout.putConstraint(SpringLayout.NORTH, sectorTitle, 0, SpringLayout.NORTH, sectorPanel);
		springLayout.putConstraint(SpringLayout.WEST, sectorTitle, 0, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.EAST, sectorTitle, 0, SpringLayout.EAST, sectorPanel);

		springLayout.putConstraint(SpringLayout.EAST, movesLabel, xCenter - 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.EAST, consignmentsLabel, xCenter - 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.EAST, linehaulCostLabel, xCenter - 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.EAST, vehicleTypeLabel, xCenter - 3, SpringLayout.WEST, sectorPanel);

		springLayout.putConstraint(SpringLayout.WEST, movesField, xCenter + 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.WEST, consignmentsField, xCenter + 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.WEST, linehaulCostField, xCenter + 3, SpringLayout.WEST, sectorPanel);
		springLayout.putConstraint(SpringLayout.WEST, vanButton, xCenter + 3, SpringLayout.WEST, sectorPanel);		
		// The trailer button sits 5 px right of the van button, on the same vehicle row.
		springLayout.putConstraint(SpringLayout.WEST, trailerButton, 5, SpringLayout.EAST, vanButton);		

		springLayout.putConstraint(SpringLayout.NORTH, movesLabel, 3, SpringLayout.SOUTH, sectorTitle);
		springLayout.putConstraint(SpringLayout.NORTH, movesField, 3, SpringLayout.SOUTH, sectorTitle);

		// Sector rows are 1 px apart, tighter than the 2 px spacing in the depot and hub panels.
		springLayout.putConstraint(SpringLayout.NORTH, consignmentsLabel, 1, SpringLayout.SOUTH, movesField);
		springLayout.putConstraint(SpringLayout.NORTH, consignmentsField, 1, SpringLayout.SOUTH, movesField);

		springLayout.putConstraint(SpringLayout.NORTH, linehaulCostLabel, 1, SpringLayout.SOUTH, consignmentsField);
		springLayout.putConstraint(SpringLayout.NORTH, linehaulCostField, 1, SpringLayout.SOUTH, consignmentsField);

		springLayout.putConstraint(SpringLayout.NORTH, vehicleTypeLabel, 1, SpringLayout.SOUTH, linehaulCostField);
		springLayout.putConstraint(SpringLayout.NORTH, vanButton, 1, SpringLayout.SOUTH, linehaulCostField);
		springLayout.putConstraint(SpringLayout.NORTH, trailerButton, 1, SpringLayout.SOUTH, linehaulCostField);

		vanButton.addActionListener(this);
		trailerButton.addActionListener(this);
	}

	/**
	 * A null site leaves the current view as it is, and with it the site it shows, which the
	 * sliders and refresh go on using. The hub view replaces the depot view only when the site is
	 * a hub and hub is true.
	 */
	public final void showSite(fi.renvafen.model.Settlement site, boolean hub) {

		if(site != null) {
			// Stored before the slider is set below, so the stateChanged call that setValue
			// triggers compares against this site and not the previous one.
			this.selectedSite = site;
			this.showHub = hub;
			// The depot view is shown and its fields filled for every site; a hub then swaps in
			// the hub view.
			showView("depot");
			// Ids are shown one-based, so id 0 is Depot 1.
			depotTitle.setText("Depot " + (site.getId() + 1));
			pudCostField.setText("\u20ac  " + numberFormat.format(site.getTotalValue()));
			roundTimeField.setText(" " + site.getRoundTime());
			// Minutes outside 1140 to 1260 are clamped by the slider. stateChanged then sees a
			// value that differs from the site and stores the clamped time.
			cutoffSlider.setValue(site.getGameTime().minutes);
			if(site.isHub() && hub) {
				showView("hub");
				// Equals getProcessingTime, so stateChanged writes nothing back.
				hubTimeSlider.setValue(site.getProcessingTime());
				hubTitle.setText("Hub " + (site.getId() + 1));
				hubCapacityField.setText(" " + site.getCapacity());
				// Hub cost is multiplier times accumulated amount, cut to an int: 1.5 × 1001 =
				// 1501.5, shown as 1,501.
				hubCostField.setText("\u20ac " + numberFormat.format((int) (site.getMultiplier() * site.getAccumulated())));
				hubTimeField.setText(" " + site.getProcessingTime());
				hubTimeField.grabFocus();
			}
		}
	}

	public final void showFlow(fi.renvafen.model.Connection flow) {
		// Stored even when null. A later refresh in sector view passes that null back here and
		// leaves the fields as they were.
		selectedFlow = flow;
		if(flow != null) {
			showView("sector");
			sectorTitle.setText("Sector from " + (flow.getSource().getId() + 1) + " to " + (flow.getDestination().getId() + 1));						
			// Linehaul cost is length × moves × the load's cost factor, rounded: 120 × 3 × 0.5 =
			// 180.
			linehaulCostField.setText("\u20ac " + numberFormat.format(Math.round(flow.getLength() * flow.getAmount() * flow.getLoad().getCostFactor())));
			movesField.setText(" " + flow.getAmount());
			consignmentsField.setText(" " + flow.getConsignments());
			if(flow.getLoad() == fi.renvafen.model.Connection.VAN) {
				// setSelected fires no ActionEvent, so showing a flow never writes its load back.
				vanButton.setSelected(true);
			}
			else {
				trailerButton.setSelected(true);
			}
		}
	}

	private void showView(String view) {
		// Removes whichever subpanel was shown. The new one is added with no constraint, so it
		// goes to the BorderLayout centre. A null or unknown view name leaves the panel empty.
		this.removeAll();
		currentView = view;
		if(view != null) {	
			if(view.equalsIgnoreCase("depot")) {					
				depotPanel.setVisible(false);
				this.add(depotPanel);
				depotPanel.setVisible(true);
			}
			else if(view.equalsIgnoreCase("hub")) {
				hubPanel.setVisible(false);
				this.add(hubPanel);
				hubPanel.setVisible(true);
			}
			else if(view.equalsIgnoreCase("sector")) {
				sectorPanel.setVisible(false);
				this.add(sectorPanel);
				sectorPanel.setVisible(true);
			}
		}
		// Lays out again so the swapped-in subpanel gets its bounds.
		this.validate();
	}

	public final void refresh() {
		// The hub view also goes through showSite, with the remembered hub flag. Every other view,
		// sector included, goes through showFlow.
		if(currentView.equalsIgnoreCase("depot") || currentView.equalsIgnoreCase("hub")) {
			showSite(selectedSite, showHub);
		}
		else
			showFlow(selectedFlow);
	}

	public final void actionPerformed(ActionEvent e) {

		if(e.getSource() == hubTimeField) {
			try
			{
				int newTime;

				if((newTime = Integer.parseInt(hubTimeField.getText().trim())) >= 60 && newTime <= 120) {
					selectedSite.setProcessingTime(newTime);
					app.updatePrimary();
				}
			}
			catch (NumberFormatException nfe)
			{

			}
			showSite(selectedSite, showHub);
			hubTimeField.requestFocus();
		}

		if(e.getSource() == linehaulCostField) {
			try
			{
				fi.renvafen.model.Duration newTime;

				// times before 19:00 are taken as the next day
				if((newTime = new fi.renvafen.model.Duration("Today " + linehaulCostField.getText().trim())).minutes < 1140) {
					newTime = new fi.renvafen.model.Duration("Tomorrow " + linehaulCostField.getText().trim());
				}
				selectedFlow.setDeparture(newTime);
				app.updatePrimary();
			}
			catch (NumberFormatException nfe)
			{

			}
			linehaulCostField.requestFocus();
		}

		// Fires only on a user click, because showFlow selects buttons with setSelected. The
		// chosen load is stored on the remembered flow, and updatePrimary recomputes.
		if(e.getSource() == vanButton) {
			selectedFlow.setLoad(fi.renvafen.model.Connection.VAN);
			app.updatePrimary();				
		}				

		if(e.getSource() == trailerButton) {		
			selectedFlow.setLoad(fi.renvafen.model.Connection.TRAILER);
			app.updatePrimary();
		}		
	}

	public final void stateChanged(ChangeEvent e) {

		if(e.getSource() == cutoffSlider) {
			// The equality check keeps values set by showSite from being written back. A real move
			// builds a Duration from the minute count, recomputes the site's PUD total and calls
			// updatePrimary. Every step of a drag passes through here.
			if(cutoffSlider.getValue() != selectedSite.getGameTime().minutes ) {
				fi.renvafen.model.Duration newGameTime = new fi.renvafen.model.Duration(cutoffSlider.getValue());
				selectedSite.setGameTime(newGameTime);
				selectedSite.updateTotalValue();
				app.updatePrimary();				
			}
		}

		if(e.getSource() == hubTimeSlider) {
			// Same guard as for the cutoff slider, but a changed processing time goes through
			// updateSecondary.
			if(hubTimeSlider.getValue() != selectedSite.getProcessingTime())	{
				selectedSite.setProcessingTime(hubTimeSlider.getValue());
				app.updateSecondary();				
			}
		}

	}

}
