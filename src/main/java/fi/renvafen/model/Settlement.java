package fi.renvafen.model;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

public final class Settlement
    implements Serializable, Comparable {

  /**
   * Must not change once settlements exist: the arrays are sized from it at construction, and the
   * recompute loop also reads it.
   */
  public static int stationCount = 10;

  private int totalValue = 0;
  private int settlementId;

  private Point location;
  private Duration gameTime;
  private int roundTime;
  private boolean searching = false;
  private boolean hub = false;

  private int processingTime = 120;
  private int capacity = 60 * 1000;
  private int accumulated = 0;
  /**
   * A processing time of 120 gives 1.0. Each 60 below that adds 0.45, so 60 gives 1.45.
   */
  private double multiplier = 1.0 + (0.45 * ((double) 120 - processingTime) / 60);

  private ArrayList buildings;
  private int[] normalAmounts;
  private int[] premiumAmounts;

  private ArrayList routes = new ArrayList(0);

  public Settlement() {
    this.location = new Point();
    this.gameTime = new Duration("Today 20:00");
    this.buildings = new ArrayList();
    // This works out to minutes minus 600, so 1200 minutes gives 600.
    this.roundTime = 600 - (1200 - this.gameTime.minutes);

    this.normalAmounts = new int[stationCount];
    this.premiumAmounts = new int[stationCount];

  }

  public Settlement(int id, Point location, Duration time) {
    this.settlementId = id;
    this.location = location;
    this.gameTime = time;
    this.buildings = new ArrayList();
    this.roundTime = 600 - (1200 - this.gameTime.minutes);

    this.normalAmounts = new int[stationCount];
    this.premiumAmounts = new int[stationCount];

  }

  public final void setGameTime(Duration t) {
    this.gameTime = t;
    this.roundTime = 600 - (1200 - this.gameTime.minutes);

    // Only non-hub settlements pass the new time on to their routes.
    if (!this.hub) {
      for (int l = 0; l < this.routes.size(); l++) {
        ( (Connection) this.routes.get(l)).setDeparture(t);
      }
    }
  }

  public final void setLocation(Point p) {
    // Copies p into the held Point. With the second constructor, that Point is the caller's own
    // object.
    this.location.setLocation(p);
    updateTotalValue();
  }

  public final void setProcessingTime(int s) {
    this.processingTime = s;
    // A processing time of 120 gives a capacity of 60000 and 60 gives 50000. This is kept in
    // step with the multiplier below.
    this.capacity = (int) (60000 - 10000 * ((double) 120 - this.processingTime) / 60);
    this.multiplier = 1.0 + (0.45 * ((double) 120 - this.processingTime) / 60);
  }

  public final void addBuilding(Junction node) {
    // duplicates aren't allowed
    if (this.buildings.indexOf(node) == -1) {
      this.buildings.add(node);
    }
  }

  public final void removeBuilding(Junction node) {
    this.buildings.remove(node);
  }

  public final int getTotalValue() {
    return this.totalValue;
  }

  public final Duration getGameTime() {
    return this.gameTime;
  }

  public final Point getLocation() {
    return (this.location);
  }

  public final int getId() {
    return (this.settlementId);
  }

  public final int getRoundTime() {
    return (this.roundTime);
  }

  /**
   * group must be from 0 to stationCount - 1.
   */
  public final int getNormalAmount(int group) {
    return (this.normalAmounts[group]);
  }

  public final int getPremiumAmount(int group) {
    return (this.premiumAmounts[group]);
  }

  public final int getTotalNormal() {
    // counts the total normal amount
    int count = 0;
    for (int l = 0; l < this.normalAmounts.length; l++) count += this.normalAmounts[l];
    return count;
  }

  public final int getTotalPremium() {
    // counts the total premium amount
    int count = 0;
    for (int l = 0; l < this.premiumAmounts.length; l++) count += this.premiumAmounts[l];
    return count;
  }

  public final double getMultiplier() {
    return (this.multiplier);
  }

  public final void updateTotalValue() {
    // get the total value of the settlement
    this.totalValue = 0;
    // Each building's cost is refreshed before it is read.
    for (int l = this.buildings.size() - 1; l >= 0; l--) {
      ( (Junction) this.buildings.get(l)).updateCost();
      double cost = ( (Junction) this.buildings.get(l)).getCost();
      // Half of each cost is truncated separately, so a cost of 7.9 adds 3.
      this.totalValue += (int) (cost * 0.5);

    }
  }

  public final void recomputeAmounts() {
    // iterate through each building, extracting
    // normal and premium amounts so that the total
    // normal and premium amounts for each group are
    // updated.

    int l = this.buildings.size() - 1;

    // Totals are cleared first; otherwise each call would add onto the previous results.
    for (int k = 0; k < Settlement.stationCount; k++) {
      this.normalAmounts[k] = 0;
      this.premiumAmounts[k] = 0;
    }

    while (l >= 0) {
      ItemCount normal[] = ( (Junction) this.buildings.get(l)).getNormalOutgoing();
      ItemCount premium[] = ( (Junction) this.buildings.get(l)).getPremiumOutgoing();

      for (int k = 0; k < normal.length; k++) {
        // Normal and premium outgoing items are added up separately. A group outside the
        // array bounds throws.
        this.normalAmounts[normal[k].item.getGroup()] += normal[k].count;
      }

      for (int k = 0; k < premium.length; k++) {
        this.premiumAmounts[premium[k].item.getGroup()] += premium[k].count;
      }
      l--;
    }
  }

  public final void addRoute(Connection link) {
    // Duplicates are skipped using equals.
    if (!this.routes.contains(link)) this.routes.add(link);
  }

  public final void clearRoutes() {
    this.routes.clear();
  }

  /**
   * The result is a new array, so later route changes do not affect it.
   */
  public final Connection[] getRoutes() {
    Connection[] links = new Connection[this.routes.size()];
    return (Connection[]) this.routes.toArray(links);
  }

  public final void removeRoute(Connection link) {
    this.routes.remove(link);
    this.routes.trimToSize();
  }

  /**
   * Settlements are matched by id, not by object identity.
   */
  public final boolean hasRouteTo(Settlement to) {
    boolean yes = false;
    for (int l = this.routes.size() - 1; l >= 0; l--) {
      Settlement s = ( (Connection) this.routes.get(l)).getDestination();
      if (s.settlementId == to.settlementId) {
        yes = true;
        break;
      }
    }
    return yes;
  }

  public final boolean hasMultipleRoutesTo(Settlement to) {
    // counts the routes going to the destination; true when
    // two or more are going to the same destination

    int matches = 0;
    for (int l = this.routes.size() - 1; l >= 0; l--) {
      Settlement s = ( (Connection) this.routes.get(l)).getDestination();
      if (s.settlementId == to.settlementId) {
        matches++;
      }
    }

    if (matches < 2) return false;
    else return true;
  }

  public final TicketType findTicketTypeTo(Settlement to) {
    // finds the ticket type served by the first route found to a
    // given destination, or null if there is no such route

    TicketType type = null;
    // Searches from the most recently added route backwards, so "first" means the latest.
    for (int l = this.routes.size() - 1; l >= 0; l--) {
      Settlement s = ( (Connection) this.routes.get(l)).getDestination();
      if (s.settlementId == to.settlementId) {
        type = ( (Connection) this.routes.get(l)).getTicketType();
        break;
      }
    }
    return type;
  }

  /**
   * Returns null, not an empty array, when nothing is found. A route straight to id is never
   * expanded further, even when the target is a hub.
   */
  public final Option[] findPathsTo(int id) {
    // will find all the paths to a settlement with a given id,
    // based on the local graph of the settlement.  Any settlements
    // accessed that are not hubs will not be searched.  Likewise,
    // hubs that are currently being searched are skipped.

    Option[] paths = null;
    // Marks this hub as in progress so cycles between hubs end the recursion.
    this.searching = true;

    for (int l = 0; l < this.routes.size(); l++) {
      Settlement s = ( (Connection) this.routes.get(l)).getDestination();
      if (s.settlementId == id) {
        Option[] nodes = new Option[1];
        nodes[0] = new Option();
        nodes[0].addConnection( (Connection) this.routes.get(l));
        if (paths != null) paths = Settlement.appendPaths(paths, nodes);
        else paths = nodes;
      }
      else if (s.hub) {
        Option[] nodes = null;
        if (!s.searching) nodes = s.findPathsTo(id);
        else nodes = null;

        if (nodes != null) {
          for (int k = 0; k < nodes.length; k++) {
            // This settlement's route is added after the hub's subpaths are already built.
            nodes[k].addConnection( (Connection) this.routes.get(l));
          }
          if (paths != null) paths = Settlement.appendPaths(paths, nodes);
          else paths = nodes;
        }
      }
    }

    this.searching = false;

    return paths;
  }

  /**
   * Keeps the order: group1 entries first, then group2.
   */
  private static Option[] appendPaths(Option group1[], Option group2[]) {
    Option nodes[] = new Option[group1.length + group2.length];
    for (int l = 0; l < nodes.length; l++) {
      if (l < group1.length) nodes[l] = group1[l];
      else nodes[l] = group2[l - group1.length];
    }
    return (nodes);
  }

  public final boolean isHub() {
    return this.hub;
  }

  public final void setHub(boolean hub) {
    this.hub = hub;
  }

  public final int getProcessingTime() {
    return this.processingTime;
  }

  public final int getCapacity() {
    return this.capacity;
  }

  public final int getAccumulated() {
    return this.accumulated;
  }

  public final void accumulate(int i) {
    this.accumulated += i;
  }

  public final void resetAccumulated() {
    this.accumulated = 0;
  }

  /**
   * Orders by ascending id. Equal ids return 0.
   */
  public final int compareTo(Object o) {
    if ( ( (Settlement) o).settlementId > this.settlementId) {
      return -1;
    }
    else if ( ( (Settlement) o).settlementId < this.settlementId) {
      return 1;
    }
    else {
      return 0;
    }
  }
}
