package fi.renvafen.model;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class stores the junctions in the game.
 */
public final class Junction implements Serializable {

    // A reference to the station that this group hashes to
    private Settlement station;

    // Where on the grid the building is placed
    private Point location;

    // Counter for loose bits of resources
    private int normalOutgoingLoad = 0,
            premiumOutgoingLoad = 0,
            normalIncomingLoad = 0,
            premiumIncomingLoad = 0;

    private ArrayList
            normalOutgoing,
            premiumOutgoing,
            normalIncoming,
            premiumIncoming;
    private double cost;

    /**
     * Leaves station and the lists null, so the add and setStation methods need the two-argument
     * constructor.
     */
    public Junction() {
    }

    public Junction(Settlement assignTo, Point at) {
        this.station = assignTo;
        location = at;
        premiumIncoming = new ArrayList();
        normalIncoming = new ArrayList();
        premiumOutgoing = new ArrayList();
        normalOutgoing = new ArrayList();

        // assignTo must be non-null. The junction is registered with its settlement at creation.
        assignTo.addBuilding(this);
    }

    public final void setStation(Settlement assignTo) {
        // Both the old and the new settlement recompute their totals, so each sees the move.
        station.removeBuilding(this);
        station.updateTotalValue();

        station = assignTo;
        station.addBuilding(this);
        station.updateTotalValue();
    }

    public final void addIncoming(TicketType type, ItemCount add) {
        // BOTH or any other type is ignored here.
        if (type == TicketType.NORMAL) {
            normalIncoming.add(add);
            normalIncomingLoad += add.count;
        } else if (type == TicketType.PREMIUM) {
            premiumIncoming.add(add);
            premiumIncomingLoad += add.count;
        }
    }

    public final void addOutgoing(TicketType type, ItemCount add) {
        if (type == TicketType.NORMAL) {
            normalOutgoing.add(add);
            normalOutgoingLoad += add.count;
        } else if (type == TicketType.PREMIUM) {
            premiumOutgoing.add(add);
            premiumOutgoingLoad += add.count;
        }
    }

    public final double getCost() {
        return cost;
    }

    public final int getGroup() {
        return station.getId();
    }

    public final Point getLocation() {
        return location;
    }

    /**
     * How many units of items are delivered from and to this
     * building in all directions.
     * @return Load of orders
     */
    public final int getTotalLoad() {
        return normalOutgoingLoad + premiumOutgoingLoad + normalIncomingLoad + premiumIncomingLoad;
    }

    private double computeDistanceCost() {
        // 24 times the straight-line distance to the settlement: a distance of 2 gives 48.
        return 24.0 * location.distance(station.getLocation());
    }

    public final ItemCount[] getNormalOutgoing() {
        ItemCount[] array = new ItemCount[0];
        // The zero-length argument makes toArray return a newly sized array on each call.
        return (ItemCount[]) normalOutgoing.toArray(array);
    }

    public final ItemCount[] getPremiumOutgoing() {
        ItemCount[] array = new ItemCount[0];
        return (ItemCount[]) premiumOutgoing.toArray(array);
    }

    /**
     * Re-compute building costs, according to values loaded earlier.
     */
    public final void updateCost() {
        // 60 × 24 × d. For d = 1 this is 1440, and 1440 / 70 = 20.57 truncates to 20.
        double distance = 60 * computeDistanceCost();
        double travelTime = (int) (distance / 70.0);

        // Maximum number of jobs given day duration and travel time
        int maxJobs = Math.max(
                5,
                Math.min(
                60,
                (int) (((station.getRoundTime()
                - 2 * travelTime)
                - 60.0)
                / 6.0)));
        // The ceiling of load over maxJobs: load 12 and maxJobs 5 give 3, load 10 gives 2 and no
        // load gives none.
        int ceilJobs = (int) Math.ceil((double) getTotalLoad() / maxJobs);

        // Load 12, ceilJobs 3 and distance cost 48 give 9 + 6 × 48 = 297.
        cost = (getTotalLoad() - ceilJobs) + (ceilJobs << 1) * computeDistanceCost();
    }
}
