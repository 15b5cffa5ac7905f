package app.imagecache;

import java.io.File;

/**
 * A keyed file store. put hands the target file to a Writer to fill.
 */
public interface DiskCache {
    void put(Y.b_2 key, DiskCache.Writer writer);

    void delete(Y.b_2 key);

    File get(Y.b_2 key);

    public interface Writer {
        boolean write(File file);
    }

    public interface Factory {
        DiskCache create();
    }
}
