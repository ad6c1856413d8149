package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this API 36 type, which SDK 35's android-all lacks;
 * without it WallpaperManager cannot load in tests. Nothing uses it.
 */
public final class WallpaperDescription {
}
