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
	void twoHubsCarryingTransitTakeThirtyThousandOff() {
		g.selectStation(4);
		g.selectStation(7);
		g.getStation(7).setSpeed(60);
		g.rebalance();
		g.updateBonus();
		Settlement five = g.getStation(4), eight = g.getStation(7);
		assertNotEquals(0, five.getAccumulated());
		assertNotEquals(0, eight.getAccumulated());
		assertEquals(40000 - 30000 + (int) (five.getMultiplier() * five.getAccumulated()) + (int) (eight.getMultiplier() * eight.getAccumulated()), g.getBonus());
	}
}
