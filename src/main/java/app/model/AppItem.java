package app.model;

/**
 * One app entry, filled by AppLinkLoader.parseAppList from raw JSON strings.
 */
public final class AppItem {
	public String iconLink;
	public String link;
	public String name;

}
