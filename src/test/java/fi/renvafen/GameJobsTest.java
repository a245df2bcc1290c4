/*
 * Drives the game through a GameWindow started before each test and closed after it. Each test
 * acts on the board and lists with mouse events, clicks and cell edits, then reads back the
 * GameModel and named Swing fields. A test checks that one user action reaches both the model and
 * every panel showing it: the level layout, areas, hubs, sectors, depot moves, overlay layers,
 * detail sliders, list edits, generated and cleared sectors, status grid, chart, costs, distances,
 * score, snapshots and server loading. Dialog answers are registered before the action that opens
 * the dialog, and direct model or component calls run on the event thread through w.edt.
 */
package fi.renvafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import fi.renvafen.model.Connection;
import fi.renvafen.model.GameModel;
import fi.renvafen.model.ServiceStatus;

/**
 * One test per job of the game, each run through the window that main opens.
 */
class GameJobsTest {

	/**
	 * m is the model the window itself holds, so changes made through the window show up on m.
	 */
	private GameWindow w;
	private GameModel m;

	@BeforeEach
	void start() throws Exception {
		w = GameWindow.start();
		m = w.model;
	}

	@AfterEach
	void close() throws Exception {
		w.close();
	}

	/**
	 * Finds the named tab panel inside the list tabs, then that panel's field named table.
	 */
	private JTable table(String panel) {
		ListTabsPanel tabs = w.get("listTabsPanel");
		return GameWindow.get(GameWindow.get(tabs, panel), "table");
	}

	private DetailsPanel details() {
		return w.get("sidePanel");
	}

	/**
	 * Reads a text field of the details panel; numeric fields carry a leading space, as in " 540".
	 */
	private String detail(String field) {
		JTextField f = GameWindow.get(details(), field);
		return f.getText();
	}

	/** Presses a button that opens dialogs, answering them; gives their messages. */
	private List<String> pressAnswering(String button, String... answers) throws Exception {
		// The answers are registered before the click so the dialogs the click opens can find
		// them; get waits at most ten seconds for the messages the dialogs showed.
		var replies = GameWindow.answer(answers);
		JButton b = w.get(button);
		w.edt(b::doClick);
		return replies.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Generating sectors needs a hub, so the depot is first made one by a double click; "Yes"
	 * answers the dialog that generate then opens.
	 */
	private void generateWithHub(int hub) throws Exception {
		w.doubleClickDepot(hub);
		pressAnswering("generateButton", "Yes");
	}

	/**
	 * The text the cost labels show: euro sign, a space, then the value in the app's number
	 * format.
	 */
	private String euro(int value) {
		return "\u20ac " + RenvaFen.numberFormat.format(value);
	}

	@Test
	void startOpensTheBoardFromTheLevel() throws Exception {
		assertEquals("RenvaFen", w.frame.getTitle());
		assertTrue(w.frame.isShowing());
		JPanel[][] panels = GameWindow.get(w.board, "panels");
		Color[] colors = GameWindow.get(w.board, "colors");
		int cellWidth = ((java.awt.Dimension) GameWindow.get(w.board, "cellSize")).width;
		JLabel[] numbers = GameWindow.get(GameWindow.get(w.board, "overlay"), "labels");
		int junctions = 0;
		// Level lines that start with a digit are split on semicolons. Four fields describe a
		// depot: number, row, column, and a text whose part after the first six characters must
		// match the depot list's column 1. Three fields describe a junction: row, column and a
		// 1-based colour index.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(RenvaFen.class.getResourceAsStream("Game.txt")))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] t = line.matches("\\d.*") ? line.split(";") : new String[0];
				if (t.length == 4) {
					int i = Integer.parseInt(t[0]) - 1;
					// File coordinates are offset by 10, with y before x; for example "1;12;15;…"
					// gives depot index 0 at Point(5, 2).
					Point at = new Point(Integer.parseInt(t[2]) - 10, Integer.parseInt(t[1]) - 10);
					assertEquals(at, m.getStation(i).getLocation());
					assertEquals("" + (i + 1), numbers[i].getText());
					assertEquals(at.x * cellWidth, numbers[i].getX());
					assertEquals(t[3].substring(6), table("depotListPanel").getValueAt(i, 1));
				} else if (t.length == 3) {
					int col = Integer.parseInt(t[1]) - 10, row = Integer.parseInt(t[0]) - 10;
					// Board panels are indexed [column][row], the reverse of the file's order.
					assertEquals(colors[Integer.parseInt(t[2]) - 1], panels[col][row].getBackground());
					junctions++;
				}
			}
		}
		// Junction cells are the only cells with a panel, so the count of non-null panels must
		// equal the count of junction lines.
		int cells = 0;
		for (JPanel[] column : panels)
			for (JPanel p : column)
				cells += (p == null) ? 0 : 1;
		assertEquals(junctions, cells);
		// With no hubs or sectors yet, the total cost shown equals the station cost alone.
		assertEquals(euro(m.getStationCost()), ((JLabel) GameWindow.get(w.get("middlePanel"), "totalCostValue")).getText());
		JLabel[][] distances = GameWindow.get(w.get("lowerSidePanel"), "cells");
		assertEquals("" + Math.round(m.getStation(0).getLocation().distance(m.getStation(9).getLocation())), distances[0][9].getText());
		JLabel[][] status = GameWindow.get(w.get("rightPanel"), "cells");
		// The grid starts in premium mode. A depot to itself shows green, while a pair with no
		// sectors shows red.
		assertEquals(Color.green, status[3][3].getBackground());
		assertEquals(Color.red, status[3][4].getBackground());
	}

	@Test
	void areaAssignmentRecoloursCellsAndCosts() throws Exception {
		// A plain click on (1,1), a shift-click on (2,1) and a shift-drag over (1,0) to (2,0)
		// select four cells. A right click on depot index 2 then gives them all group 2. Cell
		// (3,1) is never selected and keeps group 0.
		Point[] cells = {new Point(1, 1), new Point(2, 1), new Point(1, 0), new Point(2, 0)};
		int pud = m.getStationCost();
		w.press(w.cell(1, 1), 1);
		w.mouse(MouseEvent.MOUSE_RELEASED, w.cell(1, 1), MouseEvent.BUTTON1, 0, 1);
		int shift = InputEvent.SHIFT_DOWN_MASK;
		w.mouse(MouseEvent.MOUSE_PRESSED, w.cell(2, 1), MouseEvent.BUTTON1, shift | InputEvent.BUTTON1_DOWN_MASK, 1);
		w.mouse(MouseEvent.MOUSE_RELEASED, w.cell(2, 1), MouseEvent.BUTTON1, shift, 1);
		w.mouse(MouseEvent.MOUSE_PRESSED, w.cell(1, 0), MouseEvent.BUTTON1, shift | InputEvent.BUTTON1_DOWN_MASK, 1);
		// The held button is carried only in the modifier mask; the drag event itself names no
		// button.
		w.mouse(MouseEvent.MOUSE_DRAGGED, w.cell(2, 0), MouseEvent.NOBUTTON, shift | InputEvent.BUTTON1_DOWN_MASK, 0);
		w.mouse(MouseEvent.MOUSE_RELEASED, w.cell(2, 0), MouseEvent.BUTTON1, shift, 1);
		w.mouse(MouseEvent.MOUSE_PRESSED, w.depot(2), MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 1);
		w.mouse(MouseEvent.MOUSE_RELEASED, w.depot(2), MouseEvent.BUTTON3, 0, 1);

		JPanel[][] panels = GameWindow.get(w.board, "panels");
		Color[] colors = GameWindow.get(w.board, "colors");
		for (Point c : cells) {
			assertEquals(2, m.getJunction(c.x, c.y).getGroup());
			assertEquals(colors[2], panels[c.x][c.y].getBackground());
		}
		assertEquals(0, m.getJunction(3, 1).getGroup());
		// Moving cells into another depot's area must change the station cost and its label.
		assertNotEquals(pud, m.getStationCost());
		assertEquals(euro(m.getStationCost()), ((JLabel) GameWindow.get(w.get("middlePanel"), "pudCostValue")).getText());
	}

	@Test
	void doubleClickTogglesHub() throws Exception {
		GridOverlay overlay = GameWindow.get(w.board, "overlay");
		JLabel hubCost = GameWindow.get(w.get("middlePanel"), "hubCostValue");
		w.doubleClickDepot(4);
		assertTrue(m.getStation(4).isHub());
		assertTrue(overlay.selected[4]);
		assertEquals(1, table("hubListPanel").getRowCount());
		assertEquals(5, table("hubListPanel").getValueAt(0, 0));
		// One hub costs 20000.
		assertEquals(euro(20000), hubCost.getText());
		// A page shown anew restarts the applet; the network and its single set of listeners stay.
		w.edt(() -> {
			w.app.stop();
			w.app.start();
		});
		assertTrue(m.getStation(4).isHub());
		// If restarting had added a second set of listeners, this double click would toggle twice
		// and leave the hub in place.
		w.doubleClickDepot(4);
		assertFalse(m.getStation(4).isHub());
		assertFalse(overlay.selected[4]);
		assertEquals(0, table("hubListPanel").getRowCount());
		assertEquals(euro(0), hubCost.getText());
	}

	@Test
	void dragBetweenDepotsDrawsSector() throws Exception {
		assertEquals(ServiceStatus.NULL, m.getNormalStatus(0, 2));
		// Pressing and releasing on depot 0 sets up the case the comment below guards: an earlier
		// press must not count as the start of a drag.
		w.press(w.depot(0), 1);
		w.mouse(MouseEvent.MOUSE_RELEASED, w.depot(0), MouseEvent.BUTTON1, 0, 1);
		// A drag that starts off the board links nothing, whatever depot was pressed before.
		w.drag(new Point(2, 2), w.depot(2));
		assertEquals(0, m.getConnections().length);
		w.drag(w.depot(0), w.depot(2));
		Connection[] sectors = m.getConnections();
		assertEquals(1, sectors.length);
		assertEquals(0, sectors[0].getSource().getId());
		assertEquals(2, sectors[0].getDestination().getId());
		// The sector list shows depots 1-based, so destination id 2 appears as "3".
		assertEquals("3", table("sectorListPanel").getValueAt(0, 1));
		// Link cost is 1500 plus the van's factor 1.5 times amount times length, rounded; for
		// example amount 100 over length 4 gives 1500 + 600 = 2100.
		assertEquals(1500 + Math.round(sectors[0].getAmount() * 1.5 * sectors[0].getLength()), m.getLinkCost());
		assertTrue(sectors[0].getAmount() > 0);
		assertEquals(euro(m.getLinkCost()), ((JLabel) GameWindow.get(w.get("middlePanel"), "linehaulCostValue")).getText());
		assertEquals(ServiceStatus.OK, m.getNormalStatus(0, 2));
	}

	/**
	 * Clicking lockCheck unlocks the depots, so the drag that follows moves depot 0 to cell (4, 2)
	 * instead of drawing a sector.
	 */
	private void moveDepotZero() throws Exception {
		JCheckBox lock = GameWindow.get(w.board, "lockCheck");
		w.edt(lock::doClick);
		w.drag(w.depot(0), w.cell(4, 2));
	}

	@Test
	void unlockedDragMovesDepot() throws Exception {
		int pud = m.getStationCost();
		moveDepotZero();
		assertEquals(new Point(4, 2), m.getStation(0).getLocation());
		JLabel[] hitLabels = GameWindow.get(w.board, "labels");
		assertTrue(hitLabels[0].getBounds().contains(w.cell(4, 2)));
		GridOverlay overlay = GameWindow.get(w.board, "overlay");
		// The overlay is painted once before the number labels' positions are read.
		w.edt(() -> overlay.paint(new BufferedImage(overlay.getWidth(), overlay.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics()));
		JLabel[] numbers = GameWindow.get(overlay, "labels");
		// After the move, depot 0's number sits four cell widths from the left edge.
		assertEquals(4 * w.cell(1, 0).x - 4 * w.cell(0, 0).x, numbers[0].getX());
		assertNotEquals(pud, m.getStationCost());
	}

	@Test
	void checkBoxesShowAndHideLayers() throws Exception {
		w.drag(w.depot(0), w.depot(2));
		GridOverlay overlay = GameWindow.get(w.board, "overlay");
		// The cell width is taken as the gap between the centres of two neighbouring cells.
		int cw = w.cell(1, 0).x - w.cell(0, 0).x;
		// gridLine lies on the border between columns 4 and 5 in row 11, cellMiddle is the centre
		// of cell (5, 11), and sectorMiddle lies on the line of the sector from depot 0 to depot
		// 2.
		Point gridLine = new Point(5 * cw, 11 * cw + cw / 2), cellMiddle = new Point(5 * cw + cw / 2, 11 * cw + cw / 2);
		Point sectorMiddle = new Point(7 * cw, 3 * cw + cw / 2);
		BufferedImage shown = paint(overlay);
		assertEquals(Color.black.getRGB(), shown.getRGB(gridLine.x, gridLine.y));
		assertEquals(Color.black.getRGB(), shown.getRGB(sectorMiddle.x, sectorMiddle.y));
		// By default a cell's middle is left transparent (ARGB 0).
		assertEquals(0, shown.getRGB(cellMiddle.x, cellMiddle.y));
		// Toggling these three boxes turns flow colouring on and hides the grid lines and sectors,
		// as the assertions on the second image show.
		for (String box : new String[] {"gridCheck", "flowCheck", "networkCheck"}) {
			JCheckBox b = GameWindow.get(w.board, box);
			w.edt(b::doClick);
		}
		BufferedImage flipped = paint(overlay);
		int load = m.getJunction(5, 11).getTotalLoad();
		// Load bands by upper bound: a load of 600 is above 500 but not above 750, so it shows
		// yellow.
		Color band = load > 1000 ? Color.red : load > 750 ? Color.orange : load > 500 ? Color.yellow : load > 250 ? Color.green : Color.cyan;
		assertEquals(band.getRGB(), flipped.getRGB(cellMiddle.x, cellMiddle.y));
		assertEquals(band.getRGB(), flipped.getRGB(gridLine.x, gridLine.y));
		assertNotEquals(Color.black.getRGB(), flipped.getRGB(sectorMiddle.x, sectorMiddle.y));
	}

	private BufferedImage paint(GridOverlay overlay) throws Exception {
		BufferedImage image = new BufferedImage(overlay.getWidth(), overlay.getHeight(), BufferedImage.TYPE_INT_ARGB);
		w.edt(() -> overlay.paint(image.getGraphics()));
		return image;
	}

	@Test
	void depotDetailsFollowHoverAndCutoffSlider() throws Exception {
		w.mouse(MouseEvent.MOUSE_MOVED, w.depot(1), MouseEvent.NOBUTTON, 0, 0);
		assertEquals("Depot 2", ((JLabel) GameWindow.get(details(), "depotTitle")).getText());
		assertEquals("\u20ac  " + RenvaFen.numberFormat.format(m.getStation(1).getTotalValue()), detail("pudCostField"));
		// The round time starts at 540.
		assertEquals(" 540", detail("roundTimeField"));
		int pud = m.getStationCost();
		JSlider cutoff = GameWindow.get(details(), "cutoffSlider");
		w.edt(() -> details().showSite(null, false));
		// A cutoff of 1260 minutes is 21:00; the round time follows, from 540 to 660, and the
		// station cost changes.
		w.edt(() -> cutoff.setValue(1260));
		assertEquals(1260, m.getStation(1).getGameTime().minutes);
		assertEquals(" 660", detail("roundTimeField"));
		assertEquals("21:00", table("depotListPanel").getValueAt(1, 1));
		assertNotEquals(pud, m.getStationCost());
	}

	@Test
	void hubListRowShowsHubAndSliderChangesIt() throws Exception {
		generateWithHub(4);
		w.clickRow(table("hubListPanel"), 0);
		assertEquals("Hub 5", ((JLabel) GameWindow.get(details(), "hubTitle")).getText());
		// Capacity is 60000 at the default processing time. At 60 minutes it is 50000, and the
		// list test below finds 55000 at 90.
		assertEquals(" 60000", detail("hubCapacityField"));
		String cost = detail("hubCostField");
		assertEquals("\u20ac " + RenvaFen.numberFormat.format(m.getStation(4).getAccumulated()), cost);
		JSlider time = GameWindow.get(details(), "hubTimeSlider");
		w.edt(() -> time.setValue(60));
		assertEquals(60, m.getStation(4).getProcessingTime());
		assertEquals(" 50000", detail("hubCapacityField"));
		// At 60 minutes the hub cost is 1.45 times the accumulated value, truncated to an int by
		// the cast.
		assertEquals("\u20ac " + RenvaFen.numberFormat.format((int) (1.45 * m.getStation(4).getAccumulated())), detail("hubCostField"));
		assertNotEquals(cost, detail("hubCostField"));
	}

	@Test
	void sectorListRowShowsSectorAndVehicleChangesCost() throws Exception {
		generateWithHub(4);
		w.clickRow(table("sectorListPanel"), 0);
		Connection sector = m.getConnection(0);
		assertEquals("Sector from 1 to 5", ((JLabel) GameWindow.get(details(), "sectorTitle")).getText());
		assertEquals(" " + sector.getAmount(), detail("movesField"));
		assertEquals(" " + sector.getConsignments(), detail("consignmentsField"));
		// After generation a spoke sector carries several flows, so its consignment count is above
		// one.
		assertTrue(sector.getConsignments() > 1);
		assertEquals("\u20ac " + RenvaFen.numberFormat.format(Math.round(sector.getLength() * sector.getAmount() * 1.5)), detail("linehaulCostField"));
		assertTrue(((JRadioButton) GameWindow.get(details(), "vanButton")).isSelected());
		// Column 6 is utilization, which is round(100 × amount / capacity); an amount of 1200
		// gives 60 on a van (2000) and 20 on a trailer (6000).
		assertEquals((int) Math.round(100.0 * sector.getAmount() / 2000), table("sectorListPanel").getValueAt(0, 6));
		int linehaul = m.getLinkCost();
		JRadioButton trailer = GameWindow.get(details(), "trailerButton");
		w.edt(trailer::doClick);
		assertSame(Connection.TRAILER, sector.getLoad());
		// The trailer's cost factor is 1.0, so linehaul cost becomes length times amount, and the
		// total link cost drops.
		assertEquals("\u20ac " + RenvaFen.numberFormat.format(Math.round(sector.getLength() * sector.getAmount())), detail("linehaulCostField"));
		assertTrue(m.getLinkCost() < linehaul);
		assertEquals((int) Math.round(100.0 * sector.getAmount() / 6000), table("sectorListPanel").getValueAt(0, 6));
	}

	@Test
	void depotListCutoffEdit() throws Exception {
		JTable depots = table("depotListPanel");
		Object pud = depots.getValueAt(0, 3);
		// Column 1 takes the cutoff as HH:MM; "19:00" becomes 19 × 60 = 1140. Column 2 stays 540,
		// and the cost in column 3 changes.
		edit(depots, 0, 1, "19:00");
		assertEquals(1140, m.getStation(0).getGameTime().minutes);
		assertEquals("19:00", depots.getValueAt(0, 1));
		assertEquals(540, depots.getValueAt(0, 2));
		assertNotEquals(pud, depots.getValueAt(0, 3));
	}

	/**
	 * Starts an edit, types the text and tries to stop it. If stopCellEditing refuses the value,
	 * the edit is cancelled so the table is not left editing for later steps. The result goes
	 * through a one-element array because a lambda can only capture effectively final locals.
	 */
	private boolean edit(JTable table, int row, int column, String text) throws Exception {
		boolean[] stopped = new boolean[1];
		w.edt(() -> {
			table.editCellAt(row, column);
			((JTextField) table.getEditorComponent()).setText(text);
			stopped[0] = table.getCellEditor().stopCellEditing();
			if (!stopped[0])
				table.getCellEditor().cancelCellEditing();
		});
		return stopped[0];
	}

	@Test
	void hubListProcessEditRefusesText() throws Exception {
		w.doubleClickDepot(4);
		JTable hubs = table("hubListPanel");
		// "90" is accepted and gives a capacity of 55000; "ninety" is refused and leaves the
		// processing time at 90.
		assertTrue(edit(hubs, 0, 1, "90"));
		assertEquals(90, m.getStation(4).getProcessingTime());
		assertEquals(RenvaFen.numberFormat.format(55000), hubs.getValueAt(0, 2));
		assertFalse(edit(hubs, 0, 1, "ninety"));
		assertEquals(90, m.getStation(4).getProcessingTime());
	}

	@Test
	void sectorListEditsDepartureAndTicketTypes() throws Exception {
		w.drag(w.depot(0), w.depot(2));
		JTable sectors = table("sectorListPanel");
		Connection sector = m.getConnection(0);
		Object arrival = sectors.getValueAt(0, 3);
		// Depot 0 to depot 2 is about 7 cells, which takes roughly 70 van minutes. Leaving at
		// 23:15 (1395) arrives near 1465, within the premium limit of 1500, so the status is OK.
		assertTrue(edit(sectors, 0, 2, "23:15"));
		assertEquals(23 * 60 + 15, sector.getDeparture().minutes);
		assertNotEquals(arrival, sectors.getValueAt(0, 3));
		assertEquals(ServiceStatus.OK, m.getPremiumStatus(0, 2));
		// "00:30" is stored as tomorrow, 1470, so arrival near 1540 passes 1500 and the status is
		// LATE, while normal, due at 1860, stays OK.
		assertTrue(edit(sectors, 0, 2, "00:30"));
		assertEquals(1440 + 30, sector.getDeparture().minutes);
		assertEquals(ServiceStatus.LATE, m.getPremiumStatus(0, 2));
		// Clicking the column 4 checkbox leaves the sector normal only, so the premium status for
		// the pair drops to NULL.
		w.edt(() -> {
			sectors.editCellAt(0, 4);
			((JCheckBox) sectors.getEditorComponent()).doClick();
		});
		assertFalse(sector.isPremium());
		assertTrue(sector.isNormal());
		assertEquals(ServiceStatus.NULL, m.getPremiumStatus(0, 2));
		assertEquals(ServiceStatus.OK, m.getNormalStatus(0, 2));
		// Setting column 5 to false leaves the sector carrying premium only.
		w.edt(() -> sectors.setValueAt(false, 0, 5));
		assertTrue(sector.isPremium());
		assertFalse(sector.isNormal());
	}

	@Test
	void generateSectorsNeedsHubThenLinksEachDepotToIt() throws Exception {
		// Without a hub, generation only shows this message and adds no sectors.
		assertEquals(List.of("This option requires a hub in the network."), pressAnswering("generateButton", "OK"));
		assertEquals(0, m.getConnections().length);
		generateWithHub(4);
		// 18 sectors means one to the hub and one back for each of the nine other depots.
		assertEquals(18, m.getConnections().length);
		assertEquals(18, table("sectorListPanel").getRowCount());
		for (int i = 0; i < 10; i++)
			if (i != 4) {
				assertTrue(m.getStation(i).hasRouteTo(m.getStation(4)));
				assertTrue(m.getStation(4).hasRouteTo(m.getStation(i)));
			}
		assertEquals(euro(m.getLinkCost()), ((JLabel) GameWindow.get(w.get("middlePanel"), "linehaulCostValue")).getText());
	}

	@Test
	void clearSectorsAsksFirst() throws Exception {
		w.drag(w.depot(0), w.depot(2));
		// Answering "No" keeps the sector; "Yes" removes all sectors and empties the list.
		assertEquals(List.of("Delete all sectors?"), pressAnswering("clearButton", "No"));
		assertEquals(1, m.getConnections().length);
		pressAnswering("clearButton", "Yes");
		assertEquals(0, m.getConnections().length);
		assertEquals(0, table("sectorListPanel").getRowCount());
	}

	/**
	 * Mirrors SolutionGridPanel's colouring: green for OK, orange for LATE, red with the close
	 * icon for NULL, and the ok icon otherwise.
	 */
	private void assertStatusGrid(boolean normal) {
		JLabel[][] cells = GameWindow.get(w.get("rightPanel"), "cells");
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				ServiceStatus s = normal ? m.getNormalStatus(i, j) : m.getPremiumStatus(i, j);
				assertEquals(s == ServiceStatus.OK ? Color.green : s == ServiceStatus.LATE ? Color.orange : Color.red, cells[i][j].getBackground());
				assertSame(s == ServiceStatus.NULL ? RenvaFen.closeIcon : RenvaFen.okIcon, cells[i][j].getIcon());
			}
	}

	@Test
	void networkStatusFollowsTicketMode() throws Exception {
		generateWithHub(4);
		// Through the hub, the pair 0 to 8 is late for premium but on time for normal. The grid
		// starts in premium mode, and the normal button switches it.
		assertEquals(ServiceStatus.LATE, m.getPremiumStatus(0, 8));
		assertEquals(ServiceStatus.OK, m.getNormalStatus(0, 8));
		assertStatusGrid(false);
		JRadioButton normal = w.get("normalButton");
		w.edt(normal::doClick);
		assertStatusGrid(true);
	}

	@Test
	void serviceChartAndCostsFollowModel() throws Exception {
		OnTimeBarChart chart = w.get("topPanel");
		// The served percentage is read before generation so the test can show that the chart
		// follows the model.
		int served = GameWindow.get(chart, "normalPct");
		generateWithHub(4);
		assertNotEquals(served, (int) GameWindow.get(chart, "normalPct"));
		assertEquals(m.getNormalServedPercent(), (int) GameWindow.get(chart, "normalPct"));
		assertEquals(m.getPremiumServedPercent(), (int) GameWindow.get(chart, "premiumPct"));
		assertEquals(m.getNormalOnTimePercent(), (int) GameWindow.get(chart, "normalOnTimePct"));
		assertEquals(m.getPremiumOnTimePercent(), (int) GameWindow.get(chart, "premiumOnTimePct"));
		CostSummaryPanel costs = w.get("middlePanel");
		assertEquals(euro(m.getLinkCost()), ((JLabel) GameWindow.get(costs, "linehaulCostValue")).getText());
		assertEquals(euro(m.getHubCost()), ((JLabel) GameWindow.get(costs, "hubCostValue")).getText());
		assertEquals(euro(m.getStationCost()), ((JLabel) GameWindow.get(costs, "pudCostValue")).getText());
		// The total cost label is the sum of the linehaul, hub and station costs.
		assertEquals(euro(m.getLinkCost() + m.getHubCost() + m.getStationCost()), ((JLabel) GameWindow.get(costs, "totalCostValue")).getText());
	}

	@Test
	void distanceMatrixFollowsMovedDepot() throws Exception {
		JLabel[][] cells = GameWindow.get(w.get("lowerSidePanel"), "cells");
		// Depot 0 is 7 cells from depot 2 before the move and 6 after it, and every cell must
		// still match the model.
		assertEquals("7", cells[0][2].getText());
		moveDepotZero();
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				assertEquals("" + Math.round(m.getStation(i).getLocation().distance(m.getStation(j).getLocation())), cells[i][j].getText());
		assertEquals("6", cells[0][2].getText());
	}

	@Test
	void highscorePanelShowsScore() throws Exception {
		HighscorePanel panel = w.get("bottomPanel");
		JLabel score = GameWindow.get(panel, "scoreLabel");
		assertEquals("Score: " + euro(m.getScore()), score.getText());
		// At the start not every delivery is on time, so the status shows the close icon.
		assertSame(RenvaFen.closeIcon, ((JLabel) GameWindow.get(panel, "statusLabel")).getIcon());
		// Connecting every ordered pair directly makes both on-time percentages 1000;
		// updatePrimary redraws the panels, and the tick appears.
		w.edt(() -> {
			for (int i = 0; i < 10; i++)
				for (int j = 0; j < 10; j++)
					m.connect(m.getStation(i), m.getStation(j));
			w.app.updatePrimary();
		});
		assertEquals("Score: " + euro(m.getScore()), score.getText());
		assertSame(RenvaFen.okIcon, ((JLabel) GameWindow.get(panel, "statusLabel")).getIcon());
		// A 22:00 cutoff at depot index 8 takes premium on-time below 1000, which brings back the
		// close icon.
		edit(table("depotListPanel"), 8, 1, "22:00");
		assertNotEquals(1000, m.getPremiumOnTimePercent());
		assertSame(RenvaFen.closeIcon, ((JLabel) GameWindow.get(panel, "statusLabel")).getIcon());
	}

	@Test
	void snapshotSavesLoadsAndCancels() throws Exception {
		JLabel label = w.get("saveSnapshot1Label");
		int score = m.getScore();
		// Clicking an empty snapshot label saves the network, and the label then shows its score.
		w.clickLabel("saveSnapshot1Label");
		assertEquals(euro(score), label.getText());
		w.doubleClickDepot(4);
		w.drag(w.depot(0), w.depot(2));
		// "Load" answers the prompt, restoring the saved network: the hub and sector added since
		// are gone and the score matches.
		var load = GameWindow.answer("Load");
		w.clickLabel("saveSnapshot1Label");
		assertEquals(List.of("Please select an option."), load.get(10, TimeUnit.SECONDS));
		assertFalse(m.getStation(4).isHub());
		assertEquals(0, m.getConnections().length);
		assertEquals(score, m.getScore());
		w.doubleClickDepot(4);
		// "Cancel" leaves the current network, including the new hub, and the label keeps the
		// saved score.
		var cancel = GameWindow.answer("Cancel");
		w.clickLabel("saveSnapshot1Label");
		cancel.get(10, TimeUnit.SECONDS);
		assertTrue(m.getStation(4).isHub());
		assertEquals(euro(score), label.getText());
	}

	@Test
	void loadHighscoreFromServer() throws Exception {
		// The servlet is started by reflection on port 0, so the system picks a free port, which
		// is then read from the returned HttpServer. The codebase property points the game at that
		// server.
		Object server = Class.forName("GOGameServlet").getMethod("start", int.class, String.class).invoke(null, 0, "stubs/highscores.txt");
		int port = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
		System.setProperty("codebase", "http://localhost:" + port + "/");
		try {
			// The form is filled with a wrong code; "OK" closes the error message, and "Cancel"
			// closes the second form, so nothing is loaded.
			var wrong = GameWindow.answer("form:ann@example.com:1234", "OK", "Cancel");
			w.clickLabel("loadHighscoreLabel");
			assertEquals(List.of("form", "Incorrect email or game code", "form"), wrong.get(10, TimeUnit.SECONDS));
			assertEquals(0, m.getConnections().length);

			// The correct code loads the stored network: the moved depot, the selected ids, the
			// processing time, the sectors, the areas and the vehicles.
			var right = GameWindow.answer("form:bob@example.com:2024");
			w.clickLabel("loadHighscoreLabel");
			right.get(10, TimeUnit.SECONDS);
			assertEquals(new Point(4, 2), m.getStation(0).getLocation());
			assertEquals(List.of(2, 6), List.of(m.getSelectedIds()));
			assertEquals(90, m.getStation(6).getProcessingTime());
			assertEquals(18, m.getConnections().length);
			assertEquals(2, m.getJunction(13, 6).getGroup());
			assertTrue(m.getStation(2).hasRouteTo(m.getStation(6)));
			assertSame(Connection.VAN, m.getConnection(0).getLoad());
			assertEquals("Depot 1", ((JLabel) GameWindow.get(details(), "depotTitle")).getText());
		} finally {
			// The property is cleared and the server stopped even on failure, so later tests do
			// not reach this server.
			System.clearProperty("codebase");
			((com.sun.net.httpserver.HttpServer) server).stop(0);
		}
	}
}
