package app.imagecache;

import java.io.File;

// Disk cache that stores nothing and never finds an entry
public class NoopDiskCache implements DiskCache {
    @Override
    public void put(Y.b_2 key, DiskCache.Writer writer) {
    }

    @Override
    public void delete(Y.b_2 key) {
    }

    /**
     * Every lookup misses, so callers must handle a null file.
     */
    @Override
    public File get(Y.b_2 key) {
        return null;
    }
}
