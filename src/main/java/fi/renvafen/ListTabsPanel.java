/*
 * Shows three table panels for depots, hubs and sectors as tabs, and paints its own background.
 * The constructor only creates the panels, each given the applet and the shared details panel.
 * initTabs must be called once the component has its size, because it sizes the panels and the tab
 * pane from getWidth and getHeight. It then switches the look and feel to Metal with the custom
 * theme and adds the tabs. refresh forwards to each table panel.
 */
package fi.renvafen;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import fi.renvafen.model.GameModel;

public final class ListTabsPanel extends JComponent {
	private JTabbedPane tabs = new JTabbedPane();
	private ScheduleTablePanel sectorListPanel;
	private DepotTablePanel depotListPanel;
	private HubTablePanel hubListPanel;
	private Color background;

	public ListTabsPanel(RenvaFen parentApplet, DetailsPanel detailsPanel) {
		sectorListPanel = new ScheduleTablePanel(parentApplet, detailsPanel);
		depotListPanel = new DepotTablePanel(parentApplet, detailsPanel);
		hubListPanel = new HubTablePanel(parentApplet, detailsPanel);
	}

	public final void initTabs(final GameModel gm) {
    	sectorListPanel.setBounds(0,0,getWidth(),getHeight()-20);
    	depotListPanel.setBounds(0,0,getWidth(),getHeight()-20);
    	hubListPanel.setBounds(0,0,getWidth(),getHeight()-20);

    	OrangeOceanTheme theme = new OrangeOceanTheme();
    	// The theme is set before setLookAndFeel so that Metal picks up its colours;
    	// updateComponentTreeUI then reapplies the UI to components that were already built.
    	MetalLookAndFeel.setCurrentTheme(theme);
    	try {
    	    UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
    	    SwingUtilities.updateComponentTreeUI(this);
    	    // These defaults are put after the look and feel is installed, and the tabs only pick
    	    // them up because of the updateUI call that follows.
    	    UIManager.put("TabbedPane.selected", RenvaFen.tabColor);
    	    UIManager.put("TabbedPane.unselectedBackground", RenvaFen.panelBackgroundColor);
    	    UIManager.put("TabbedPane.contentAreaColor", RenvaFen.tabColor);
    	    tabs.updateUI();
    	}
    	catch (Exception ex) {
    	  // A failure is only printed, and the tabs are still added with whatever look is already
    	  // in place.
    	  System.out.println(ex);
    	}

    	tabs.addTab("Depot List",depotListPanel);
    	tabs.addTab("Hub List",hubListPanel);
    	tabs.addTab("Sector List",sectorListPanel);
    	// Depot List, the first tab added, is the one shown first.
    	tabs.setSelectedIndex(0);
    	tabs.setBounds(0,0,getWidth(),getHeight());

    	add(tabs);
    	sectorListPanel.setBackground(Color.white);
    	repaint();

    }

	public final void refresh() {
		sectorListPanel.refresh();
		depotListPanel.refresh();
		hubListPanel.refresh();
	}

	@Override
	public final void setBackground(Color col) {
		// Kept only for paintComponent; the inherited background property is not changed.
		background = col;
		repaint();
	}

	@Override
	public final void paintComponent(Graphics g) {
		g.setColor(background);
		g.fillRect(0,0,getWidth(),getHeight());
	}
}
