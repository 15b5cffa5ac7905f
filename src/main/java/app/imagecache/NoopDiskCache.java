package app.imagecache;

import com.bumptech.glide.load.Key;

import java.io.File;

// Disk cache that stores nothing and never finds an entry
public class NoopDiskCache implements DiskCache {
    @Override
    public void put(Key key, DiskCache.Writer writer) {
    }

    @Override
    public void delete(Key key) {
    }

    /**
     * Every lookup misses, so callers must handle a null file.
     */
    @Override
    public File get(Key key) {
        return null;
    }
}
