package unnamed;

/**
 * Style resource ids; each must match the id assigned by the resource build.
 */
public final class Style {
	public static final int Widget = 0x7f0c0027;
	public static final int Widget_SwipeBack = 0x7f0c002d;
	public static final int swipeBackText = 0x7f0c0032;
}
