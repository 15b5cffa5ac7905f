/*
 * Contract for a file-backed cache by key, where put hands a Writer the target file and get
 * returns the stored file.
 */
package app.imagecache;

import com.bumptech.glide.load.Key;

import java.io.File;

public interface DiskCache {
    void put(Key key, DiskCache.Writer writer);

    void delete(Key key);

    File get(Key key);

    public interface Writer {
        boolean write(File file);
    }

    public interface Factory {
        DiskCache create();
    }
}
