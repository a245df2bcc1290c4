package fi.renvafen.model;

/**
 * Which deliveries a sector carries.
 */
public enum TicketType {
    NORMAL,
    PREMIUM,
    BOTH
}
