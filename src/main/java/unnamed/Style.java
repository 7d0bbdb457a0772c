/*
 * Re-exports three style resource ids from the app's R class as constants.
 */
package unnamed;

import com.bravoTo.R;

public final class Style {
	public static final int Widget = R.style.Widget;
	public static final int Widget_SwipeBack = R.style.Widget_SwipeBack;
	public static final int swipeBackText = R.style.swipeBackText;
}
