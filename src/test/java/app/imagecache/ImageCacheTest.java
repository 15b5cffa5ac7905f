/*
 * Checks the image cache parts on Robolectric. The disk cache from ImageManagerDiskCacheFactory
 * must store, find and delete files and keep to its size. SizedMemoryCache must evict its least
 * recently used entries and trim by memory level, SafeKeyGenerator must give stable keys, and
 * NoopDiskCache must keep nothing.
 */
package app.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.signature.StringSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /**
     * A resource whose size is fixed, so the memory cache's totals can be traced exactly; recycle
     * does nothing.
     */
    static Resource<String> resource(String name, int size) {
        return new Resource<String>() {
            public String get() { return name; }
            public int getSize() { return size; }
            public void recycle() { }
        };
    }

    /**
     * Returns true or throws, so a writer lambda can report success with it, or report failure
     * with its negation while still writing.
     */
    static boolean write(File file, String content) {
        try {
            Files.write(file.toPath(), content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The default factory must create image_manager_disk_cache under the app's cache directory at
     * create time, before anything is stored.
     */
    @Test
    public void diskCacheInTheAppCacheDirStoresFindsAndDeletesByKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DiskCache cache = new ImageManagerDiskCacheFactory(context).create();
        assertTrue(new File(context.getCacheDir(), "image_manager_disk_cache").isDirectory());
        Key photo = new StringSignature("photo.jpg");

        assertNull(cache.get(photo));
        cache.put(photo, file -> write(file, "jpeg bytes"));
        File stored = cache.get(photo);
        assertArrayEquals("jpeg bytes".getBytes("UTF-8"), Files.readAllBytes(stored.toPath()));
        assertTrue(stored.getParentFile().getName().equals("image_manager_disk_cache"));

        cache.delete(photo);
        assertNull(cache.get(photo));
        // A writer that reports failure leaves nothing behind.
        cache.put(photo, file -> !write(file, "partial"));
        // The file was written, yet the writer's false return means no entry is kept.
        assertNull(cache.get(photo));
    }

    @Test
    public void diskCacheKeepsToItsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 10-byte cap with two 8-byte entries: 16 bytes exceed it, so the first and oldest entry
        // must go.
        DiskCache cache = new ImageManagerDiskCacheFactory(context, "small", 10).create();
        Key first = new StringSignature("first"), second = new StringSignature("second");
        cache.put(first, file -> write(file, "8 bytes."));
        cache.put(second, file -> write(file, "8 bytes!"));
        // The oldest entry goes once the cache trims itself (on its own thread).
        File dir = new File(context.getCacheDir(), "small");
        // Polls for up to 5 s until at most one entry file, named with the .0 suffix, is left.
        long deadline = System.currentTimeMillis() + 5000;
        while (dir.list((d, name) -> name.endsWith(".0")).length > 1 && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertNull(cache.get(first));
        assertTrue(cache.get(second).isFile());
    }

    @Test
    public void memoryCacheEvictsTheOldestPastItsSizeAndTrims() {
        // Trace: a and b hold 8 of 10 bytes. Reading a makes b the oldest, so c's 4 bytes push the
        // size to 12 and b is evicted, leaving 8. Level 39 drops nothing, 40 halves the 8 held to
        // 4 by evicting a, 40 again halves 4 by evicting c, and 60 empties the cache.
        SizedMemoryCache cache = new SizedMemoryCache(10);
        List<Object> removed = new ArrayList<>();
        cache.setResourceRemovedListener(r -> removed.add(r.get()));
        Key a = new StringSignature("a"), b = new StringSignature("b"), c = new StringSignature("c");
        Resource<String> ra = resource("a", 4);
        cache.put(a, ra);
        cache.put(b, resource("b", 4));
        assertSame(ra, cache.get(a));
        cache.put(c, resource("c", 4));
        assertEquals("[b]", removed.toString());
        assertNull(cache.get(b));
        assertEquals(8, cache.getCurrentSize());

        cache.trimMemory(39);
        assertEquals(8, cache.getCurrentSize());
        cache.trimMemory(40);
        assertEquals("[b, a]", removed.toString());
        assertEquals(4, cache.getCurrentSize());
        cache.trimMemory(40); // halves what is held, not the limit
        assertEquals("[b, a, c]", removed.toString());
        // Key b is reused for a new resource named d, so the listener's record shows d.
        cache.put(b, resource("d", 2));
        cache.trimMemory(60);
        assertEquals("[b, a, c, d]", removed.toString());
        assertEquals(0, cache.getCurrentSize());
    }

    @Test
    public void safeKeyIsTheSha256HexOfTheKeyAndStable() {
        // The expected key is fixed text. The test also checks that equal keys give the same
        // result and that a one-letter change gives another.
        SafeKeyGenerator generator = new SafeKeyGenerator();
        String key = generator.getSafeKey(new StringSignature("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", key);
        assertEquals(key, generator.getSafeKey(new StringSignature("abc")));
        assertNotEquals(key, generator.getSafeKey(new StringSignature("abd")));
    }

    @Test
    public void noopDiskCacheFindsNothing() {
        DiskCache cache = new NoopDiskCache();
        Key key = new StringSignature("photo.jpg");
        // Whatever the writer does, get still finds nothing.
        cache.put(key, file -> write(file, "x"));
        assertNull(cache.get(key));
    }
}
