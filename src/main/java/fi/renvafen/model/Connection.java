package fi.renvafen.model;

import java.io.Serializable;

/**
 * A sector: a directed link from one settlement to another, with its departure time, vehicle and
 * the amount routed over it.
 */
public final class Connection implements Serializable, Comparable {

    public static final Load VAN = new PlainLoad();
    public static final Load TRAILER = new TrailerDriving();

    private Settlement source;
    private Settlement destination;
    private TicketType ticketType;
    private Duration departure;
    private Load load = VAN;
    private double length;
    private int amount = 0;
    private int consignments = 0;

    /**
     * Departs when the source has processed its cutoff: the cutoff plus the source's processing time.
     */
    public Connection(Settlement source, Settlement destination, TicketType type) {
        this.source = source;
        this.destination = destination;
        this.ticketType = type;
        this.departure = new Duration(source.getGameTime().minutes + source.getProcessingTime());
        recompute();
    }

    public final Settlement getSource() {
        return source;
    }

    public final Settlement getDestination() {
        return destination;
    }

    public final TicketType getTicketType() {
        return ticketType;
    }

    public final void setTicketType(TicketType type) {
        ticketType = type;
    }

    public final boolean isNormal() {
        return ticketType == TicketType.NORMAL || ticketType == TicketType.BOTH;
    }

    public final boolean isPremium() {
        return ticketType == TicketType.PREMIUM || ticketType == TicketType.BOTH;
    }

    /**
     * The departure time.
     */
    public final Duration getDeparture() {
        return departure;
    }

    public final void setDeparture(Duration time) {
        departure = time;
    }

    public final Duration getArrival() {
        return new Duration(departure.minutes + (int) Math.round(length * load.getMinutesPerCell()));
    }

    public final Load getLoad() {
        return load;
    }

    public final void setLoad(Load l) {
        load = l;
    }

    /**
     * Straight-line distance in grid cells, as of the last recompute.
     */
    public final double getLength() {
        return length;
    }

    /**
     * Refreshes the length, as either settlement may have moved.
     */
    public final void recompute() {
        length = source.getLocation().distance(destination.getLocation());
    }

    /**
     * Routes one origin-destination flow of the given units over this sector.
     */
    public final void addAmount(int units) {
        amount += units;
        consignments++;
    }

    public final int getAmount() {
        return amount;
    }

    public final int getConsignments() {
        return consignments;
    }

    public final void resetAmount() {
        amount = 0;
        consignments = 0;
    }

    /**
     * The amount as a whole percent of the vehicle's capacity.
     */
    public final int getUtilization() {
        return (int) Math.round(100.0 * amount / load.getCapacity());
    }

    /**
     * Orders by source id, then destination id.
     */
    public final int compareTo(Object o) {
        Connection c = (Connection) o;
        if (source.getId() != c.source.getId()) {
            return Integer.compare(source.getId(), c.source.getId());
        }
        return Integer.compare(destination.getId(), c.destination.getId());
    }
}
