package fi.renvafen.model;

import java.io.Serializable;

/**
 * The vehicle that runs a sector.
 */
public interface Load extends Serializable {

    /**
     * The name written to and read from saved games.
     */
    String getId();

    /**
     * Cost per unit carried and grid cell driven.
     */
    double getCostFactor();

    /**
     * Units one run of the sector takes.
     */
    int getCapacity();

    /**
     * Travel time per grid cell.
     */
    int getMinutesPerCell();
}
