/*
 * Holds one trip's ID, addresses, distance, stop names and stop indexes, all set at construction.
 * The getters return the same array and list that were passed in, so later changes to them show
 * through this object.
 */
package tripdata;

import java.util.List;

public class TripDetails {

	private int tripId;
	private String startAddress;
	private String endAddress;
	private int[] stopIndexes;
	private List<String> stops;
	private int distance;

	/**
	 * The parameter order puts distance before stops, which differs from the field order.
	 */
	public TripDetails(int tripId, String startAddress, String endAddress, int[] stopIndexes, int distance, List<String> stops) {
		this.tripId = tripId;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.stopIndexes = stopIndexes;
		this.distance = distance;
		this.stops = stops;
	}


	public List<String> getStops() {
		return stops;
	}

	public int getDistance() {
		return distance;
	}

	public int[] getStopIndexes() {
		return stopIndexes;
	}

	public int getTripId() {
		return tripId;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public String getStartAddress() {
		return startAddress;
	}
}
