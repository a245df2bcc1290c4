package fi.renvafen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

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

	private Connection find(int from, int to) {
		for (Connection c : g.getConnections())
			if (c.getSource().getId() == from && c.getDestination().getId() == to)
				return c;
		return null;
	}

	@Test
	void rebalanceLinksEachDepotToNearestHubAndBack() {
		g.selectStation(4);
		g.selectStation(7);
		g.getStation(7).setSpeed(90);
		g.rebalance();
		assertEquals(16, g.getConnections().length);
		for (int x = 0; x < 10; x++) {
			if (x == 4 || x == 7)
				continue;
			Settlement s = g.getStation(x);
			int hub = s.getLocation().distance(g.getStation(4).getLocation()) <= s.getLocation().distance(g.getStation(7).getLocation()) ? 4 : 7;
			assertEquals(s.getGameTime().minutes, find(x, hub).getDuration().minutes);
			assertEquals(s.getGameTime().minutes + g.getStation(hub).getSpeed(), find(hub, x).getDuration().minutes);
			assertEquals(null, find(x, 11 - hub));
		}
	}

	@Test
	void rebalanceWithoutHubsLinksEveryPair() {
		g.rebalance();
		assertEquals(90, g.getConnections().length);
		assertEquals(g.getStation(8).getGameTime().minutes, find(8, 0).getDuration().minutes);
		assertEquals(1000, g.getNormalOnTimePercent());
		assertEquals(ServiceStatus.LATE, g.getPremiumStatus(8, 0));
	}

	@Test
	void linkCostIsFlatFeePlusAmountTimesVehicleTimesLength() {
		g.connect(g.getStation(0), g.getStation(2));
		Connection c = find(0, 2);
		int amount = g.getNormalTime(0, 2) + g.getPremiumTime(0, 2);
		assertEquals(amount, c.getAmount());
		assertEquals(2, c.getConsignments());
		assertEquals(1500 + Math.round(amount * 1.5 * c.getLength()), g.getLinkCost());
		c.setLoad(Connection.TRAILER);
		g.updateLinkCosts();
		assertEquals(1500 + Math.round(amount * 1.0 * c.getLength()), g.getLinkCost());
		assertEquals(Math.round(100.0 * amount / 6000), c.getUtilization());
	}

	private int transit(int hub) {
		int sum = 0;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				if (i != j && i != hub && j != hub && g.getStation(i).hasRouteTo(g.getStation(hub)) && g.getStation(hub).hasRouteTo(g.getStation(j))) {
					sum += g.getNormalStatus(i, j) != ServiceStatus.NULL ? g.getNormalTime(i, j) : 0;
					sum += g.getPremiumStatus(i, j) != ServiceStatus.NULL ? g.getPremiumTime(i, j) : 0;
				}
		return sum;
	}

	@Test
	void hubCostIsFeePerHubPlusProcessedTransit() {
		g.selectStation(4);
		assertEquals(20000, g.getBonus());
		g.rebalance();
		g.updateBonus();
		assertNotEquals(0, transit(4));
		assertEquals(transit(4), g.getStation(4).getAccumulated());
		assertEquals(20000 + transit(4), g.getBonus());

		g.selectStation(7);
		g.getStation(7).setSpeed(60);
		g.rebalance();
		g.updateBonus();
		assertEquals(transit(7), g.getStation(7).getAccumulated());
		assertEquals(40000 - 30000 + transit(4) + (int) (1.45 * transit(7)), g.getBonus());
	}
}
