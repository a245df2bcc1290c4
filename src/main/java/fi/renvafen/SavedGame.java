package fi.renvafen;

import java.io.Serializable;

/**
 * A stored network: what fillSavedGame writes and loadSavedGame reads back. The servlet sends it
 * serialized, so its fields stay within the types createServletObjectStream accepts.
 */
public final class SavedGame implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Station index per grid cell, -1 where the cell has no junction.
	 */
	public int[][] assignments;
	/**
	 * One "x;y;cutoff;hub;processingTime" row per station.
	 */
	public String[] names;
	/**
	 * One "sourceId;destinationId;departure;ticketType;load" row per sector.
	 */
	public String[] emails;
}
