package fi.renvafen.model;

/**
 * Shared game constants, one instance held by Junction.
 */
public final class Constants {
}
