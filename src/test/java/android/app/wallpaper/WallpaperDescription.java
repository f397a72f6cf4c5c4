// Test environment only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which the SDK 35 jar lacks; without it WallpaperManager cannot load under Robolectric.
package android.app.wallpaper;

/**
 * Needs no members; only the class name has to resolve.
 */
public final class WallpaperDescription {
}
