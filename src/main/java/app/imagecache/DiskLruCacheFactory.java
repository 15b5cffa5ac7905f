/*
 * Adapts Glide's disk LRU cache to this package's DiskCache. create asks the provider for a
 * directory and makes sure it exists. It then wraps a size-capped Glide cache in an object whose
 * put, delete and get pass straight through. Each create call builds a new cache over that
 * directory.
 */
package app.imagecache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * Makes a size-capped disk cache, through Glide's DiskLruCacheWrapper, in the directory that the
 * provider gives. create returns null when there is no usable directory.
 */
public class DiskLruCacheFactory implements DiskCache.Factory {
    private final CacheDirectoryProvider cacheDirectoryProvider;
    /**
     * The cap, in bytes, handed to Glide's cache for the total size of the files it keeps.
     */
    private final int diskCacheSize;

    public DiskLruCacheFactory(CacheDirectoryProvider cacheDirectoryProvider, int diskCacheSize) {
        this.cacheDirectoryProvider = cacheDirectoryProvider;
        this.diskCacheSize = diskCacheSize;
    }

    @Override
    public DiskCache create() {
        File directory = cacheDirectoryProvider.getCacheDirectory();
        // mkdirs returns false when the directory already exists, so isDirectory covers that case.
        // Null is returned when there is no path, or when the path can neither be made nor is a
        // directory.
        if (directory == null || !directory.mkdirs() && !directory.isDirectory()) return null;
        // The empty braces make an anonymous subclass, which is how this code reaches the
        // wrapper's constructor.
        com.bumptech.glide.load.engine.cache.DiskCache cache = new DiskLruCacheWrapper(directory, diskCacheSize) {
        };
        return new DiskCache() {
            @Override
            public void put(Key key, Writer writer) {
                // The writer is adapted by method reference to Glide's writer; when it reports
                // false, nothing is kept under the key.
                cache.put(key, writer::write);
            }

            @Override
            public void delete(Key key) {
                cache.delete(key);
            }

            @Override
            public File get(Key key) {
                return cache.get(key);
            }
        };
    }

    public interface CacheDirectoryProvider {
        File getCacheDirectory();
    }
}
