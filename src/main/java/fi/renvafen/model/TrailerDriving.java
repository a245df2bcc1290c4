package fi.renvafen.model;

/**
 * The trailer: slower, but carries more at a lower cost per unit.
 */
public final class TrailerDriving implements Load {

    public final String getId() {
        return "Trailer";
    }

    public final double getCostFactor() {
        return 1.0;
    }

    public final int getCapacity() {
        return 6000;
    }

    public final int getMinutesPerCell() {
        return 15;
    }
}
