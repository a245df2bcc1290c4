package fi.renvafen.model;

import java.util.ArrayList;

/**
 * One path of connections between two settlements. Connections are added from the destination
 * backwards: connection 0 arrives at the destination, the last one leaves the origin.
 */
public final class Option implements Comparable {

    /**
     * Latest arrivals that count as on time: premium by tomorrow 01:00, normal by tomorrow 07:00.
     */
    private static final int PREMIUM_DUE = 25 * 60;
    private static final int NORMAL_DUE = 31 * 60;

    private ArrayList connections = new ArrayList();
    private Duration arrival = new Duration();
    private double cost;
    private boolean connected;

    public final void addConnection(Connection c) {
        connections.add(c);
    }

    public final Connection getConnection(int i) {
        return (Connection) connections.get(i);
    }

    public final int getConnectionCount() {
        return connections.size();
    }

    /**
     * Works out the arrival, the cost and whether the legs meet: a leg out of a hub must leave no
     * earlier than the leg into the hub left plus the hub's processing time.
     */
    public final void evaluate() {
        arrival = getConnection(0).getArrival();
        cost = 0;
        connected = true;
        for (int k = 0; k < connections.size(); k++) {
            Connection leg = getConnection(k);
            cost += leg.getLength() * leg.getLoad().getCostFactor();
            if (k > 0) {
                Connection out = getConnection(k - 1);
                if (out.getDeparture().minutes < leg.getDeparture().minutes + out.getSource().getProcessingTime()) {
                    connected = false;
                }
            }
        }
    }

    /**
     * True when every leg carries the type; BOTH needs both.
     */
    public final boolean supports(TicketType type) {
        for (int k = 0; k < connections.size(); k++) {
            Connection leg = getConnection(k);
            if ((type != TicketType.PREMIUM && !leg.isNormal()) || (type != TicketType.NORMAL && !leg.isPremium())) {
                return false;
            }
        }
        return true;
    }

    public final ServiceStatus getStatus(TicketType type) {
        if (!supports(type) || !connected) {
            return ServiceStatus.NULL;
        }
        int due = (type == TicketType.PREMIUM) ? PREMIUM_DUE : NORMAL_DUE;
        return (arrival.minutes <= due) ? ServiceStatus.OK : ServiceStatus.LATE;
    }

    /**
     * The arrival at the destination.
     */
    public final Duration getArrival() {
        return arrival;
    }

    public final double getCost() {
        return cost;
    }

    /**
     * Earlier arrival first, then lower cost.
     */
    public final int compareTo(Object o) {
        Option other = (Option) o;
        if (arrival.minutes != other.arrival.minutes) {
            return Integer.compare(arrival.minutes, other.arrival.minutes);
        }
        return Double.compare(cost, other.cost);
    }
}
