/*
 * The fixture puts a, h and b at (0,0), (3,4) and (6,8), so each leg is 5 cells by the 3-4-5
 * triangle. The hub h has 60 minutes of processing, and the inbound leg is moved to leave at
 * 20:00. The legs are added outbound first. Each test sets the outbound departure, evaluates the
 * path and checks per-type status, arrival, cost or order.
 */
package fi.renvafen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A path from a through hub h to b, each leg five cells long.
 */
class OptionTest {

	private Connection in, out;
	private Option path;

	@BeforeEach
	void path() {
		Settlement a = new Settlement(0, new Point(0, 0), new Duration("Today 20:00"));
		Settlement h = new Settlement(1, new Point(3, 4), new Duration("Today 20:00"));
		Settlement b = new Settlement(2, new Point(6, 8), new Duration("Today 20:00"));
		h.setHub(true);
		h.setProcessingTime(60);
		in = new Connection(a, h, TicketType.BOTH);
		out = new Connection(h, b, TicketType.BOTH);
		// A new connection's default departure is 120 minutes after its source's time: 1200 + 120
		// = 1320.
		assertEquals(20 * 60 + 120, in.getDeparture().minutes);
		in.setDeparture(new Duration(20 * 60));
		path = new Option();
		path.addConnection(out);
		path.addConnection(in);
	}

	private void departAndEvaluate(int minutes) {
		out.setDeparture(new Duration(minutes));
		path.evaluate();
	}

	@Test
	void hubLegMustLeaveAfterProcessing() {
		// 21:00 is the inbound 20:00 plus 60 minutes of processing, which is allowed; 20:59 makes
		// both ticket types NULL. A 5-cell van leg takes 50 minutes: 21:00 + 50 = 21:50. The two
		// legs cost 15.0 in all.
		departAndEvaluate(20 * 60 + 60);
		assertEquals(ServiceStatus.OK, path.getStatus(TicketType.PREMIUM));
		assertEquals(21 * 60 + 50, path.getArrival().minutes);
		assertEquals(15.0, path.getCost(), 1e-9);
		departAndEvaluate(20 * 60 + 59);
		assertEquals(ServiceStatus.NULL, path.getStatus(TicketType.PREMIUM));
		assertEquals(ServiceStatus.NULL, path.getStatus(TicketType.NORMAL));
	}

	@Test
	void dueTimesSeparateOnTimeFromLate() {
		// Leaving at 24:10 arrives at 25:00 (01:00 tomorrow), the last on-time minute for PREMIUM.
		// NORMAL stays on time until 31:00 (07:00 tomorrow).
		departAndEvaluate(25 * 60 - 50);
		assertEquals(ServiceStatus.OK, path.getStatus(TicketType.PREMIUM));
		departAndEvaluate(25 * 60 - 49);
		assertEquals(ServiceStatus.LATE, path.getStatus(TicketType.PREMIUM));
		assertEquals(ServiceStatus.OK, path.getStatus(TicketType.NORMAL));
		departAndEvaluate(31 * 60 - 50);
		assertEquals(ServiceStatus.OK, path.getStatus(TicketType.NORMAL));
		departAndEvaluate(31 * 60 - 49);
		assertEquals(ServiceStatus.LATE, path.getStatus(TicketType.NORMAL));
	}

	@Test
	void everyLegMustCarryTheTicketType() {
		// The inbound leg carries only NORMAL, so no PREMIUM path exists.
		in.setTicketType(TicketType.NORMAL);
		departAndEvaluate(22 * 60);
		assertEquals(ServiceStatus.NULL, path.getStatus(TicketType.PREMIUM));
		assertEquals(ServiceStatus.OK, path.getStatus(TicketType.NORMAL));
	}

	@Test
	void trailerIsSlowerAndCheaperAndOrderFollows() {
		departAndEvaluate(22 * 60);
		Option vans = path;
		// Rebuilds fresh legs and a new path; vans keeps the all-van result.
		path();
		out.setLoad(Connection.TRAILER);
		departAndEvaluate(22 * 60);
		// By trailer the 5-cell leg takes 75 minutes instead of 50. The total cost drops from 15
		// to 12.5.
		assertEquals(22 * 60 + 75, path.getArrival().minutes);
		assertEquals(12.5, path.getCost(), 1e-9);
		// The earlier arrival ranks first even though it costs more.
		assertTrue(vans.compareTo(path) < 0);
		out.setLoad(Connection.VAN);
		in.setLoad(Connection.TRAILER);
		path.evaluate();
		// The inbound trailer reaches the hub at 21:15, before the fixed 22:00 hub leg, so the
		// arrival is unchanged. At equal arrival the cheaper path ranks first.
		assertEquals(vans.getArrival().minutes, path.getArrival().minutes);
		assertTrue(path.compareTo(vans) < 0);
	}
}
