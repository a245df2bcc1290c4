package fi.renvafen.model;

/**
 * The van: quick but dear per unit.
 */
public final class PlainLoad implements Load {

    public final String getId() {
        return "Van";
    }

    public final double getCostFactor() {
        return 1.5;
    }

    public final int getCapacity() {
        return 2000;
    }

    public final int getMinutesPerCell() {
        return 10;
    }
}
