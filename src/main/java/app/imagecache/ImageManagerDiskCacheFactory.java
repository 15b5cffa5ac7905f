/*
 * Builds a disk LRU cache inside the app's cache directory, under an optional named subfolder. It
 * does this by handing the parent class a directory provider that resolves the folder each time it
 * is asked.
 */
package app.imagecache;

import android.content.Context;

import java.io.File;

public final class ImageManagerDiskCacheFactory extends DiskLruCacheFactory {
    public ImageManagerDiskCacheFactory(Context context) {
        // Default subfolder is image_manager_disk_cache, and 262144000 equals 250 × 1024 × 1024.
        this(context, "image_manager_disk_cache", 262144000);
    }

    public ImageManagerDiskCacheFactory(final Context context, final String cacheName, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryProvider() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                } else {
                    // A null cacheName uses the cache directory itself.
                    return cacheName != null ? new File(cacheDirectory, cacheName) : cacheDirectory;
                }
            }
        }, diskCacheSize);
    }
}
