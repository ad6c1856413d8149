package filter;

/**
 * The position of the filter picked in the Filter screen's list; FilterAdapter highlights it.
 */
public final class FilterSelection {
	/**
	 * -1 means no filter has been picked yet, so no row is highlighted.
	 */
	public static int selectedPosition = -1;
}
