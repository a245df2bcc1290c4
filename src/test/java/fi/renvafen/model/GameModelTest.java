/*
 * Each test loads the bundled Game.txt level into a new GameModel, so hubs, processing times and
 * connections set by one test do not reach the next. Tests choose hubs with selectStation, add
 * connections through connect or rebalance, then check the connection counts, departures,
 * candidate paths and costs.
 */
package fi.renvafen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sector generation and the cost figures, on the game's own level.
 */
class GameModelTest {

	private GameModel g;

	@BeforeEach
	void load() {
		g = new GameModel();
		g.loadFromStream(GameModel.class.getResourceAsStream("/fi/renvafen/Game.txt"));
	}

	/**
	 * Linear scan by station ids; returns null when no connection links the pair in that
	 * direction.
	 */
	private Connection find(int from, int to) {
		for (Connection c : g.getConnections())
			if (c.getSource().getId() == from && c.getDestination().getId() == to)
				return c;
		return null;
	}

	@Test
	void levelMayEndRightAfterItsLastItemRow() throws Exception {
		String level = new String(GameModel.class.getResourceAsStream("/fi/renvafen/Game.txt").readAllBytes(), StandardCharsets.UTF_8);
		GameModel cut = new GameModel();
		// stripTrailing removes the final newline, so the last row ends without a line terminator,
		// yet the costs must come out the same.
		cut.loadFromStream(new ByteArrayInputStream(level.stripTrailing().getBytes(StandardCharsets.UTF_8)));
		assertEquals(g.getStationCost(), cut.getStationCost());
		assertEquals(g.getNormalServedPercent(), cut.getNormalServedPercent());
	}

	@Test
	void pickupJobsAreTheCeilingOfTheLoad() {
		Settlement depot = g.getStation(1);
		Point next = new Point(depot.getLocation().x + 1, depot.getLocation().y);
		Junction empty = new Junction(depot, next), full = new Junction(depot, next);
		empty.updateCost();
		assertEquals(0.0, empty.getCost(), 1e-9);
		// 60 NORMAL items leave on this junction; the expected cost is 60 - 1 + 48 = 107.
		full.addOutgoing(TicketType.NORMAL, new ItemCount(full, empty, 60));
		full.updateCost();
		// Depot 2's round time of 540 minutes allows 60 jobs a cell one step away: one job here.
		assertEquals(60 - 1 + 2 * 24.0, full.getCost(), 1e-9);
	}

	@Test
	void everyCandidatePathOfAPairIsReachable() {
		g.selectStation(4);
		g.connect(g.getStation(0), g.getStation(1));
		g.connect(g.getStation(0), g.getStation(4));
		g.connect(g.getStation(4), g.getStation(1));
		g.rebuildCandidates();
		// With station 4 as hub, pair 0→1 has a direct path and a path through 4, with 1 and 2
		// connections in either order; a Set ignores that order.
		assertEquals(Set.of(1, 2), Set.of(g.getCandidate(0, 1, 0).getConnectionCount(), g.getCandidate(0, 1, 1).getConnectionCount()));
	}

	@Test
	void depotsOrderByIdAndOneEqualsItself() {
		assertEquals(0, g.getStation(3).compareTo(g.getStation(3)));
		// compareTo must return exactly -1 and 1, not just their signs.
		assertEquals(-1, g.getStation(2).compareTo(g.getStation(3)));
		assertEquals(1, g.getStation(3).compareTo(g.getStation(2)));
	}

	@Test
	void rebalanceLinksEachDepotToNearestHubAndBack() {
		g.selectStation(4);
		g.selectStation(7);
		g.getStation(7).setProcessingTime(90);
		g.rebalance();
		// Ten stations less two hubs leaves 8 depots, each with one leg to its hub and one back:
		// 16.
		assertEquals(16, g.getConnections().length);
		for (int x = 0; x < 10; x++) {
			if (x == 4 || x == 7)
				continue;
			Settlement s = g.getStation(x);
			// A tie goes to hub 4 through <=. 11 - hub names the other hub: 11 - 4 = 7 and 11 - 7
			// = 4.
			int hub = s.getLocation().distance(g.getStation(4).getLocation()) <= s.getLocation().distance(g.getStation(7).getLocation()) ? 4 : 7;
			assertEquals(s.getGameTime().minutes, find(x, hub).getDeparture().minutes);
			// The return leg leaves the hub's processing time later, for example 90 minutes later
			// for hub 7.
			assertEquals(s.getGameTime().minutes + g.getStation(hub).getProcessingTime(), find(hub, x).getDeparture().minutes);
			assertEquals(null, find(x, 11 - hub));
		}
	}

	@Test
	void twoHubsCarryingTransitTakeThirtyThousandOff() {
		g.selectStation(4);
		g.selectStation(7);
		g.getStation(7).setProcessingTime(60);
		g.rebalance();
		g.updateHubCost();
		Settlement five = g.getStation(4), eight = g.getStation(7);
		assertNotEquals(0, five.getAccumulated());
		assertNotEquals(0, eight.getAccumulated());
		// Each hub's multiplier × accumulated is truncated to int on its own before the sum.
		assertEquals(40000 - 30000 + (int) (five.getMultiplier() * five.getAccumulated()) + (int) (eight.getMultiplier() * eight.getAccumulated()), g.getHubCost());
	}
}
