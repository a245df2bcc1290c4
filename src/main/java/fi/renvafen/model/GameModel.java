package fi.renvafen.model;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * The game model contains all the objects needed to generate routes and calculate scores.
 * It also contains functions to read the level description attached to the game.
 */
public final class GameModel extends Component implements Serializable {

    // Helper used to parse the loaded data
    private StringTokenizer tokenizer;

    // Junction definitions are stored in this 2D array for quick access
    private Junction[][] junctions = new Junction[30][12];
    
    // The loaded description contains data for these
    private Settlement[] stations;
    /**
     * Boxed ids of hub stations, kept in ascending order by selectStation.
     */
    private ArrayList selectedStations = new ArrayList(0);
    private ArrayList connections;

    /**
     * Indexed [from][to]. Filled by rebuildCandidates and null where no path supports the ticket
     * type.
     */
    private Option[][] bestNormal;
    private Option[][] bestPremium;
    /**
     * All paths per pair, sorted by Arrays.sort. Null when findPathsTo found none.
     */
    private Option[][][] candidates;
    private int normalTotal, premiumTotal;
    private int normalServed, premiumServed;
    private int normalOnTime, premiumOnTime;
    private int stationCost, linkCost, hubCost;

    /**
     * Diagonal entries are set to OK during loading and recomputeRoutes never resets them.
     */
    private ServiceStatus[][] premiumStatus;
    private ServiceStatus[][] normalStatus;
    /**
     * Filled by updateAmounts with the normal and premium amounts from each station to each other.
     */
    private int[][] premiumAmounts;
    private int[][] normalAmounts;

    /**
     * Create a new game model with default settings
     */
    public GameModel() {
        // Totals start at 1 so the percent getters divide by a nonzero value and return 0 before
        // any level is loaded.
        normalTotal = 1;
        premiumTotal = 1;
        normalServed = 0;
        premiumServed = 0;

        normalOnTime = 0;
        premiumOnTime = 0;
        connections = new ArrayList();
    }

    /**
     * Read in the data stored in the applet file
     * and create appropriate amount of stations and connections.
     * Also calculate ingoing, outgoing and accumulated amounts.
     * @param stream The file that was sent along with the applet
     */
    public final void loadFromStream(InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            Duration duration = new Duration();

            // A header line is skipped. The second line gives the station count, which sizes every
            // per-station array.
            reader.readLine();
            Settlement.stationCount = Integer.parseInt(reader.readLine().trim());
            stations = new Settlement[Settlement.stationCount];
            normalStatus = new ServiceStatus[Settlement.stationCount][Settlement.stationCount];
            premiumStatus = new ServiceStatus[Settlement.stationCount][Settlement.stationCount];
            premiumAmounts = new int[Settlement.stationCount][Settlement.stationCount];
            normalAmounts = new int[Settlement.stationCount][Settlement.stationCount];

            // These three lines are skipped before the station rows.
            reader.readLine();
            reader.readLine();
            reader.readLine();
            boolean more = true;
            while (more) {
                // Each section ends at the first line without the expected token count, and that
                // line is consumed, or at the end of the file. Station rows are "number;y;x;duration"
                // with a 1-based number and coordinates offset by 10.
                tokenizer = new StringTokenizer(Objects.toString(reader.readLine(), ""), ";");
                if (tokenizer.countTokens() == 4) {
                    int number = Integer.parseInt(tokenizer.nextToken().trim()) - 1;
                    int y = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int x = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    duration.parse(tokenizer.nextToken().trim());
                    // Each station gets its own Duration because the parsing instance is reused
                    // for every row.
                    stations[number] = new Settlement(number, new Point(x, y), new Duration(duration.minutes));
                } else {
                    more = false;
                }
            }

            reader.readLine();
            reader.readLine();
            more = true;
            while (more) {
                // Junction rows are "x;y;group". A group of 0 or less leaves the cell empty.
                tokenizer = new StringTokenizer(Objects.toString(reader.readLine(), ""), ";");
                if (tokenizer.countTokens() == 3) {
                    int x = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int y = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int group;
                    if ((group = Integer.parseInt(tokenizer.nextToken().trim()) - 1) >= 0) {
                        // Stored as [y][x] in a 30 by 12 grid, so y must fall in 0..29 and x in
                        // 0..11 after the offset. The junction registers itself with an already
                        // loaded station.
                        junctions[y][x] = new Junction(stations[group], new Point(y, x));
                    }
                } else {
                    more = false;
                }
            }

            reader.readLine();
            reader.readLine();
            more = true;
            while (more) {
                // Item rows are "type;x;y;dx;dy;weight". Any type other than "premium" counts as
                // normal, and both end junctions must exist in the junction section.
                tokenizer = new StringTokenizer(Objects.toString(reader.readLine(), ""), ";");
                if (tokenizer.countTokens() == 6) {
                    TicketType type;
                    if (tokenizer.nextToken().trim().equalsIgnoreCase("premium")) {
                        type = TicketType.PREMIUM;
                    } else {
                        type = TicketType.NORMAL;
                    }
                    int x = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int y = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int dx = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int dy = Integer.parseInt(tokenizer.nextToken().trim()) - 10;
                    int weight = Integer.parseInt(tokenizer.nextToken().trim());
                    ItemCount added = new ItemCount(junctions[y][x], junctions[dy][dx], weight);

                    // Add connection between junctions y x and dy dx
                    junctions[y][x].addOutgoing(type, added);
                    junctions[dy][dx].addIncoming(type, added);
                    // These running totals are overwritten by recomputeRoutes at the end of
                    // loading.
                    if (type == TicketType.PREMIUM) {
                        premiumTotal += weight;
                    } else {
                        normalTotal += weight;
                    }
                } else {
                    more = false;
                }
            }

            // Runs only after every junction and item has been attached, so station totals see the
            // whole level.
            for (int i = 0; i < Settlement.stationCount; i++) {
                stations[i].updateTotalValue();
                stations[i].recomputeAmounts();
            }
            updateAmounts();

            // The route arrays must exist before rebuildCandidates writes to them.
            candidates = new Option[Settlement.stationCount][Settlement.stationCount][];
            bestNormal = new Option[Settlement.stationCount][Settlement.stationCount];
            bestPremium = new Option[Settlement.stationCount][Settlement.stationCount];
            rebuildCandidates();

            for (int x = 0; x < Settlement.stationCount; x++) {
                for (int r = 0; r < Settlement.stationCount; r++) {
                    if (x == r) {
                        normalStatus[r][x] = ServiceStatus.OK;
                        premiumStatus[r][x] = ServiceStatus.OK;
                    } else {
                        normalStatus[r][x] = ServiceStatus.NULL;
                        premiumStatus[r][x] = ServiceStatus.NULL;
                    }
                }
            }
            recomputeRoutes();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delete all connections and clear the list of selected stations.
     */
    public final void reset() {
        clearRoutes();
        rebuildCandidates();
        selectedStations.clear();
    }

    /**
     * Go through all the settlements and update normal and premium amounts.
     */
    public final void updateAmounts() {
        for (int i = 0; i < Settlement.stationCount; i++) {
            stations[i].recomputeAmounts();
            for (int j = 0; j < Settlement.stationCount; j++) {
                // Row i lists station i's normal and premium amounts toward each station j.
                normalAmounts[i][j] = stations[i].getNormalAmount(j);
                premiumAmounts[i][j] = stations[i].getPremiumAmount(j);
            }
        }
    }

    /**
     * Change the internal variable, which represents the static costs of all stations.
     */
    public final void updateStationCosts() {
        stationCost = 0;
        for (int i = 0; i < Settlement.stationCount; i++) {
            stations[i].updateTotalValue();
            stationCost += stations[i].getTotalValue();
        }
    }

    public final int getStationCost() {
        return stationCost;
    }

    public final int getLinkCost() {
        return linkCost;
    }

    public final int getHubCost() {
        return hubCost;
    }

    public final int getScore() {
        // Link costs must be updated before the hub cost, because updateLinkCosts resets and refills
        // the hub accumulations that updateHubCost reads.
        updateStationCosts();
        updateLinkCosts();
        updateHubCost();
        return stationCost + linkCost + hubCost;
    }

    public final Settlement getStation(int i) {
        return stations[i];
    }

    /**
     * Returns null for stations that are not hubs.
     */
    public final Settlement getActiveStation(int i) {
        if (stations[i].isHub()) {
            return stations[i];
        } else {
            return null;
        }
    }

    public final Junction getJunction(int i, int j) {
        return junctions[i][j];
    }

    public final void selectStation(int i) {
        stations[i].setHub(true);
        selectedStations.add(i);
        // Keeps the ids ascending, so later nearest-hub ties go to the lower id.
        Collections.sort(selectedStations);
        rebuildCandidates();
        updateHubCost();
    }

    public final void deselectStation(int i) {
        stations[i].setHub(false);
        // The station must currently be selected. Otherwise indexOf gives -1 and remove throws
        // IndexOutOfBoundsException.
        selectedStations.remove(selectedStations.indexOf(i));
        rebuildCandidates();
    }

    public final boolean isActive(int i) {
        return stations[i].isHub();
    }

    public final boolean hasJunction(int x, int y) {
        if (junctions[x][y] != null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getPremiumAmount(int i, int j) {
        return premiumAmounts[i][j];
    }

    public final int getNormalAmount(int i, int j) {
        return normalAmounts[i][j];
    }

    /**
     * Return total number of incoming units of resources.
     * @param i Destination
     * @return Number of incoming resource units
     */
    public final int getIncomingAmount(int i) {
        int total = 0;
        // Sums column i, meaning every source's amount toward i, including i's own diagonal entry.
        for (int j = 0; j < premiumAmounts[i].length; j++) {
            total += premiumAmounts[j][i] + normalAmounts[j][i];
        }
        return total;
    }

    /**
     * Return total number of outgoing units.
     * @param i Source
     * @return Number of resource units leaving
     */
    public final int getOutgoingAmount(int i) {
        int total = 0;
        for (int j = 0; j < premiumAmounts[i].length; j++) {
            total += premiumAmounts[i][j] + normalAmounts[i][j];
        }
        return total;
    }

    /**
     * Add custom connection to all the relevant settlements.
     * @param connection Directed connection
     */
    public final void addConnection(Connection connection) {
        connections.add(connection);
        connection.getSource().addRoute(connection);
        // Order matters: best routes come from candidates, statuses from best routes, and link
        // costs from statuses.
        rebuildCandidates();
        recomputeRoutes();
        updateLinkCosts();
    }

    /**
     * Add default connection to all the relevant settlements.
     * @param from Source
     * @param to Destination
     */
    public final void connect(Settlement from, Settlement to) {
        Connection connection = new Connection(from, to, TicketType.BOTH);

        // A settlement is never linked to itself.
        if (from.getId() != to.getId()) {
            if (!from.hasRouteTo(to)) {
                connections.add(connection);
                from.addRoute(connection);
            } else if (!from.hasMultipleRoutesTo(to)) {
                TicketType t;
                if ((t = from.findTicketTypeTo(to)) == TicketType.NORMAL) {
                    connection.setTicketType(TicketType.PREMIUM);
                    connections.add(connection);
                    from.addRoute(connection);
                } else if (t == TicketType.PREMIUM) {
                    connection.setTicketType(TicketType.NORMAL);
                    connections.add(connection);
                    from.addRoute(connection);
                }
            }
        }
        // The list holds this same object, so a departure set after adding still applies. Hub
        // sources keep the default departure.
        if (!from.isHub()) {
            connection.setDeparture(from.getGameTime());
        }

        rebuildCandidates();
        recomputeRoutes();
        updateLinkCosts();
    }

    /**
     * Add custom connection to all the relevant settlements.
     * @param from Source
     * @param to Destination
     * @param time The time it takes to travel the road
     * @param type Which items this connection carries
     * @param l How the carriers are loaded on the road
     */
    private void addRoute(Settlement from, Settlement to, Duration time, TicketType type, Load l) {
        Connection connection = new Connection(from, to, type);

        connection.setDeparture(time);
        connection.setLoad(l);

        // Skipped when the existing route already has this type. The route tables are rebuilt
        // either way.
        if (from.findTicketTypeTo(to) != type && from.getId() != to.getId()) {
            connections.add(connection);
            from.addRoute(connection);
        }

        rebuildCandidates();
        recomputeRoutes();
        updateLinkCosts();
    }

    /**
     * Sort and return connections.
     * @return Sorted array of connections
     */
    public final Connection[] getConnections() {
        Connection[] a = new Connection[connections.size()];
        // Sorts the live list in place, so getConnection indexes follow this order afterwards.
        Collections.sort(connections);

        return (Connection[]) connections.toArray(a);
    }

    public final Connection getConnection(int i) {
        return (Connection) connections.get(i);
    }

    public final void removeConnection(Connection connection) {
        connection.getSource().removeRoute(connection);
        connections.remove(connection);
        connections.trimToSize();
    }

    /**
     * Return all the settlements.
     * @return The array of settlements
     */
    public final Settlement[] getStations() {
        return stations;
    }

    public final Integer[] getSelectedIds() {
        Integer[] i = new Integer[selectedStations.size()];
        return (Integer[]) selectedStations.toArray(i);
    }

    public final int getSelectedId(int j) {
        return (Integer) selectedStations.get(j);
    }

    public final Dimension getGridSize() {
        // Gives 30 by 12: rows of the junction grid, then columns.
        return new Dimension(junctions.length, junctions[0].length);
    }

    /**
     * Reset status array, loop through stations and counts
     * how many items every station receives and compare to
     * normal and premium amounts.
     */
    public final void recomputeRoutes() {
        // Only off-diagonal entries are reset, so the status of a station toward itself stays OK.
        for (int i = 0; i < Settlement.stationCount; i++) {
            for (int j = 0; j < Settlement.stationCount; j++) {
                if (i != j) {
                    normalStatus[i][j] = ServiceStatus.NULL;
                    premiumStatus[i][j] = ServiceStatus.NULL;
                }
            }
        }

        premiumServed = 0;
        normalServed = 0;
        premiumOnTime = 0;
        normalOnTime = 0;
        normalTotal = 0;
        premiumTotal = 0;
        for (int j = 0; j < Settlement.stationCount; j++) {
            for (int r = 0; r < Settlement.stationCount; r++) {
                if (j != r) {
                    // OK counts as served and on time, LATE as served only, and NULL as neither.
                    if (bestNormal[j][r] != null) {
                        normalStatus[j][r] = bestNormal[j][r].getStatus(TicketType.NORMAL);

                        if (normalStatus[j][r] == ServiceStatus.OK) {
                            normalServed += stations[j].getNormalAmount(r);
                            normalOnTime += stations[j].getNormalAmount(r);
                        } else if (normalStatus[j][r] == ServiceStatus.LATE) {
                            normalServed += stations[j].getNormalAmount(r);
                        }
                    }
                    if (bestPremium[j][r] != null) {
                        premiumStatus[j][r] = bestPremium[j][r].getStatus(TicketType.PREMIUM);

                        if (premiumStatus[j][r] == ServiceStatus.OK) {
                            premiumServed += stations[j].getPremiumAmount(r);
                            premiumOnTime += stations[j].getPremiumAmount(r);
                        } else if (premiumStatus[j][r] == ServiceStatus.LATE) {
                            premiumServed += stations[j].getPremiumAmount(r);
                        }
                    }
                }
            }
            // Each station's amounts to itself always count as served and on time.
            normalServed += stations[j].getNormalAmount(j);
            premiumServed += stations[j].getPremiumAmount(j);
            normalOnTime += stations[j].getNormalAmount(j);
            premiumOnTime += stations[j].getPremiumAmount(j);

            normalTotal += stations[j].getTotalNormal();
            premiumTotal += stations[j].getTotalPremium();
        }
    }

    /**
     * Return whether or not a premium transport of a certain resource
     * between two given settlements is being done successfully.
     * @param from The place the resource is being loaded
     * @param to The place the resource is being delivered
     * @return The status of the route
     */
    public final ServiceStatus getPremiumStatus(int from, int to) {
        return premiumStatus[from][to];
    }

    public final ServiceStatus getNormalStatus(int from, int to) {
        return normalStatus[from][to];
    }

    /**
     * Compute the transport costs of all connections.
     */
    public final void updateLinkCosts() {
        linkCost = 0;
        // A flat 1500 per connection. For example, 4 connections start at 6000.
        linkCost += connections.size() * 1500;
        for (int i = connections.size() - 1; i >= 0; i--) {
            Connection connection = (Connection) connections.get(i);
            connection.resetAmount();
        }
        for (int i = 0; i < selectedStations.size(); i++) {
            stations[((Integer) selectedStations.get(i)).intValue()].resetAccumulated();
        }

        for (int i = 0; i < Settlement.stationCount; i++) {
            for (int j = 0; j < Settlement.stationCount; j++) {
                if (i != j) {
                    // Each leg of a pair's best route carries the pair's amount, but only when
                    // that route's status is not NULL.
                    if (bestNormal[i][j] != null && normalStatus[i][j] != ServiceStatus.NULL) {
                        for (int k = 0; k < bestNormal[i][j].getConnectionCount(); k++) {
                            Connection connection = bestNormal[i][j].getConnection(k);
                            connection.addAmount(normalAmounts[i][j]);
                            // A hub is credited only as the source of a leg before the last one.
                            // The source of the final leg is never credited.
                            if (connection.getSource().isHub() && k != bestNormal[i][j].getConnectionCount() - 1) {
                                connection.getSource().accumulate(normalAmounts[i][j]);
                            }
                        }
                    }
                    if (bestPremium[i][j] != null && premiumStatus[i][j] != ServiceStatus.NULL) {
                        for (int k = 0; k < bestPremium[i][j].getConnectionCount(); k++) {
                            Connection connection = bestPremium[i][j].getConnection(k);
                            connection.addAmount(premiumAmounts[i][j]);
                            if (connection.getSource().isHub() && k != bestPremium[i][j].getConnectionCount() - 1) {
                                connection.getSource().accumulate(premiumAmounts[i][j]);
                            }
                        }
                    }
                }
            }
        }

        for (int i = connections.size() - 1; i >= 0; i--) {
            Connection connection = (Connection) connections.get(i);
            // Amount times load factor times length, rounded per connection: 10 × 1.5 × 3.2 adds
            // 48.
            linkCost += Math.round(connection.getAmount() * connection.getLoad().getCostFactor() * connection.getLength());
        }
    }

    public final void updateHubCost() {
        // Uses the accumulations left by updateLinkCosts. For example, 3 hubs give 60000, and if
        // two of them carry traffic the total drops once by 30000 to 30000.
        hubCost = selectedStations.size() * 20000;

        if (selectedStations.size() > 1) {
            int busyHubs = 0;
            for (int i = 0; i < selectedStations.size(); i++) {
                if (stations[((Integer) selectedStations.get(i)).intValue()].getAccumulated() > 0) {
                    busyHubs++;
                }
            }
            if (busyHubs > 1) {
                hubCost -= 30000;
            }
        }

        for (int i = 0; i < selectedStations.size(); i++) {
            // Multiplier times accumulation, truncated to int for each hub.
            hubCost += (int) (stations[((Integer) selectedStations.get(i)).intValue()].getMultiplier() * stations[((Integer) selectedStations.get(i)).intValue()].getAccumulated());
        }
    }

    public final int getNormalServedPercent() {
        // Per mille rather than percent: 450 served of 600 gives 750.
        return (int) Math.round(1000 * ((double) normalServed) / normalTotal);
    }

    public final int getPremiumServedPercent() {
        return (int) Math.round(1000 * ((double) premiumServed) / premiumTotal);
    }

    public final int getNormalOnTimePercent() {
        return (int) Math.round(1000 * ((double) normalOnTime) / normalTotal);
    }

    public final int getPremiumOnTimePercent() {
        return (int) Math.round(1000 * ((double) premiumOnTime) / premiumTotal);
    }

    /**
     * If there are connections involving an alterable modifying parameter, call this
     * and the costs will be recomputed.
     */
    public final void refreshConnections() {
        for (int i = 0; i < connections.size(); i++) {
            ((Connection) connections.get(i)).recompute();
        }
    }

    /**
     * After warehouses are placed on the map, generate routing so that everything is connected.
     * One way to generate routes so that everything reaches its destination.
     */
    public final void rebalance() {
        clearRoutes();

        // With no hubs, every ordered pair is linked directly, which means n(n-1) connect calls
        // that each rebuild all routes.
        if (selectedStations.size() == 0) { // Ideal connections
            for (int x = 0; x < Settlement.stationCount; x++) {
                for (int y = 0; y < Settlement.stationCount; y++) {
                    if (x != y) {
                        connect(stations[x], stations[y]);
                    }
                }
            }
        } else { // Hub connections
            double minDist;
            int min;
            for (int x = 0; x < Settlement.stationCount; x++) {
                min = 0;
                // A hub farther than 10000 is never chosen, leaving min at the first selected hub.
                // The strict comparison keeps the earlier hub on ties.
                minDist = 10000;
                for (int y = 0; y < selectedStations.size(); y++) {
                    double dist = stations[x].getLocation().distance(stations[((Integer) selectedStations.get(y)).intValue()].getLocation());
                    if (minDist > dist) {
                        minDist = dist;
                        min = y;
                    }
                }

                // A hub whose nearest hub is itself gets no link.
                if (x != ((Integer) selectedStations.get(min)).intValue()) {
                    connect(stations[x], stations[((Integer) selectedStations.get(min)).intValue()]);
                    Settlement hub = stations[((Integer) selectedStations.get(min)).intValue()];
                    Settlement station = stations[x];
                    // The return trip takes the departure of the last listed connection plus the
                    // hub's processing time.
                    Duration time = new Duration(((Connection) connections.get(connections.size() - 1)).getDeparture().minutes + stations[((Integer) selectedStations.get(min)).intValue()].getProcessingTime());

                    // Return connection from the hub, added only if the hub has no route there yet
                    Connection connection = new Connection(hub, station, TicketType.BOTH);
                    connection.setDeparture(time);
                    if (!hub.hasRouteTo(station) && hub.getId() != station.getId()) {
                        connections.add(connection);
                        hub.addRoute(connection);
                    }
                    rebuildCandidates();
                    recomputeRoutes();
                    updateLinkCosts();
                }
            }
        }
    }

    public final void clearRoutes() {
        for (int i = 0; i < Settlement.stationCount; i++) {
            if (getActiveStation(i) == null) {
                stations[i].clearRoutes();
            } else {
                getActiveStation(i).clearRoutes();
            }
        }
        // bestNormal and bestPremium keep their old entries until rebuildCandidates runs again.
        connections.clear();
        for (int i = 0; i < Settlement.stationCount; i++) {
            for (int j = 0; j < Settlement.stationCount; j++) {
                candidates[i][j] = null;
            }
        }
    }

    public final void rebuildCandidates() {
        // List all possible routes between every pair of stations and pick the best ones
        for (int i = 0; i < Settlement.stationCount; i++) {
            for (int j = 0; j < Settlement.stationCount; j++) {
                if (i != j) {
                    // Null when no path exists. recomputeRoutes and updateLinkCosts then skip the
                    // pair.
                    candidates[i][j] = stations[i].findPathsTo(j);

                    if (candidates[i][j] != null) {
                        for (int k = 0; k < candidates[i][j].length; k++) {
                            // Every option is evaluated before the sort and before pickBest reads
                            // its status, arrival and cost.
                            candidates[i][j][k].evaluate();
                        }
                        if (candidates[i][j].length > 1) {
                            Arrays.sort(candidates[i][j]);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < Settlement.stationCount; i++) {
            for (int j = 0; j < Settlement.stationCount; j++) {
                if (i != j) {
                    bestNormal[i][j] = pickBest(candidates[i][j], TicketType.NORMAL);
                    bestPremium[i][j] = pickBest(candidates[i][j], TicketType.PREMIUM);
                }
            }
        }
    }

    /**
     * Pick the best route from a set of routes.
     * @param options An array of routes
     * @param type Choose which parameter is used in comparison
     * @return Most efficient route found
     */
    private static Option pickBest(Option[] options, TicketType type) {
        Option best = null;

        if (options != null) {
            for (int j = 0; j < options.length; j++) {
                if (options[j].supports(type)) {
                    // The first option supporting the type becomes the starting best. It is
                    // replaced only by a non-NULL option whose status differs, and then by any
                    // option if the best is NULL, otherwise by an earlier arrival, then by a lower
                    // cost at equal arrival. An option with the same status never replaces it, so
                    // the earliest in sorted order wins among equals.
                    if (best == null) {
                        best = options[j];
                    } else if (options[j].getStatus(type) != ServiceStatus.NULL && best.getStatus(type) != options[j].getStatus(type)) {
                        if (best.getStatus(type) == ServiceStatus.NULL) {
                            best = options[j];
                        } else if (options[j].getArrival().minutes < best.getArrival().minutes) {
                            best = options[j];
                        } else if (options[j].getArrival().minutes == best.getArrival().minutes && options[j].getCost() < best.getCost()) {
                            best = options[j];
                        }
                    }
                }
            }
            // Null when options is null or none supports the type.
            return best;
        } else {
            return best;
        }
    }

    public final Option getCandidate(int i, int j, int k) {
        // Null when no path exists between i and j.
        if (candidates[i][j] != null) {
            return candidates[i][j][k];
        } else {
            return null;
        }
    }

    /**
     * When the user has built new junctions, the graph representation must be updated.
     * This function does that, along with re-calculating normal and premium amounts of
     * the affected stations.
     * @param groupings Which station every new junction belongs to
     */
    public final void setJunctionStations(int[][] groupings) {
        for (int x = 0; x < groupings.length; x++) {
            for (int y = 0; y < groupings[1].length; y++) {
                // Negative entries leave the junction unchanged. Any other cell needs an existing
                // junction, indexed [row][column] like the grid.
                if (groupings[x][y] >= 0) {
                    junctions[x][y].setStation(stations[groupings[x][y]]);
                }
            }
        }
    }

    /**
     * Load in the stations and select the hubs.
     * @param lines Lines read in from a file
     */
    public final void loadStations(String[] lines) {
        selectedStations.clear();
        for (int i = 0; i < stations.length; i++) {
            // Rows are "x;y;cutoff;hub[;processingTime]". The station id is the row index,
            // coordinates are used without the offset of loadFromStream, and lines must have at
            // least stations.length entries.
            StringTokenizer tokenizer = new StringTokenizer(lines[i], ";");
            int x = Integer.parseInt(tokenizer.nextToken().trim()),
                    y = Integer.parseInt(tokenizer.nextToken().trim()),
                    id = i;

            String s = tokenizer.nextToken().trim();
            stations[i] = new Settlement(id, new Point(x, y), new Duration(s));
            if (tokenizer.nextToken().trim().equalsIgnoreCase("true")) {
                selectStation(i);
                // The processing time is read only for hub rows.
                stations[i].setProcessingTime(Integer.parseInt(tokenizer.nextToken().trim()));
            }
        }
    }

    /**
     * Load in and add connections.
     * @param lines Lines read in from a file
     */
    public final void loadConnections(String[] lines) {
        clearRoutes();
        for (int i = 0; i < lines.length; i++) {
            // Rows are "from;to;departure;type;load". Types other than NORMAL or PREMIUM become
            // BOTH, and loads other than "Trailer" become the shared Connection.VAN.
            StringTokenizer tokenizer = new StringTokenizer(lines[i], ";");
            int x = Integer.parseInt(tokenizer.nextToken().trim()),
                    y = Integer.parseInt(tokenizer.nextToken().trim());
            Duration t = new Duration(tokenizer.nextToken().trim());

            String s;
            TicketType ty;
            if ((s = tokenizer.nextToken().trim()).equalsIgnoreCase("NORMAL")) {
                ty = TicketType.NORMAL;
            } else if (s.equalsIgnoreCase("PREMIUM")) {
                ty = TicketType.PREMIUM;
            } else {
                ty = TicketType.BOTH;
            }

            Load l;
            if ((s = tokenizer.nextToken().trim()).equalsIgnoreCase("Trailer")) {
                l = Connection.TRAILER;
            } else {
                l = Connection.VAN;
            }

            // Each call rebuilds candidates, statuses and link costs.
            addRoute(stations[x], stations[y], t, ty, l);
        }
    }
}
