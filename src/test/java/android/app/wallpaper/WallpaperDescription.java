// Test only: an empty class that lets Robolectric 4.18.1 load WallpaperManager on SDK 35.
package android.app.wallpaper;

/**
 * Carries the framework class's full name, so lookups by that name resolve here.
 */
public final class WallpaperDescription
{
}
