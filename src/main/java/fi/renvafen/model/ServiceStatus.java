/*
 * Service states for a route: no usable route, on time, or late.
 */
package fi.renvafen.model;

/**
 * Status classes.
 */
public enum ServiceStatus {
    /**
     * Unserved: its amounts count toward neither served nor on-time totals, and it adds no link
     * load.
     */
    NULL,
    OK,
    /**
     * Late deliveries count as served but not on time.
     */
    LATE
}
