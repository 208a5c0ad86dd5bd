package android.app.wallpaper;

/**
 * Host fix-up, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class in its fields and methods, which Android 15's classes lack, so the shadow could not load
 * at SDK 35. Nothing here is called at SDK 35.
 */
public final class WallpaperDescription {
}
