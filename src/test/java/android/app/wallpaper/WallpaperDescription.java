// Stand-in for the host: an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
// signatures; missing from the SDK 35 android-all, so WallpaperManager could not load without it.
package android.app.wallpaper;

/**
 * Has no fields or methods, so loading it has no side effects.
 */
public final class WallpaperDescription {
}
