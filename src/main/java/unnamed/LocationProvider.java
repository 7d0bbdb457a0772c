package unnamed;

import com.bravoTo.service.LocationService;

/**
 * Provides the LocationService to code that needs a location.
 */
public interface LocationProvider{

	/**
	 * The LocationService assigned to this LocationProvider.
	 */
	public LocationService getLocationService();

	/**
	 * Sets the dialogs helper that uses the location.
	 */
	public void setTask(MovieTheaterDialogs movieTheater);

	/**
	 * Refreshes the LocationService.
	 */
	public void refresh();
}
