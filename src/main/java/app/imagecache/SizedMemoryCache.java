/*
 * Memory cache of resources kept in least-recently-used order. Each entry's weight is the size the
 * resource reports, and evictions are forwarded to one optional removal listener.
 */
package app.imagecache;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.LruCache;

public class SizedMemoryCache extends LruCache<Key, Resource> implements MemoryCache {
    private MemoryCache.ResourceRemovedListener listener;

    public SizedMemoryCache(int size) {
        super(size);
    }

    @Override
    public void trimMemory(int level) {
        // Empty the cache at high trim levels, halve it at lower ones
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // For example, at TRIM_MEMORY_BACKGROUND with 800 units held, the cache trims to 400;
            // levels below that leave the cache untouched.
            trimToSize(getCurrentSize() / 2);
        }

    }

    @Override
    public Resource put(Key key, Resource value) {
        return super.put(key, value);
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public Resource get(Key key) {
        return super.get(key);
    }

    @Override
    protected int getSize(Resource value) {
        // Capacity is counted in these reported sizes, so the constructor's size must use the same
        // units.
        return this.getResourceSize(value);
    }

    @Override
    protected void onItemEvicted(Key key, Resource value) {
        this.notifyEvicted(key, value);
    }

    protected int getResourceSize(Resource resource) {
        return resource.getSize();
    }

    protected void notifyEvicted(Key key, Resource resource) {
        // Without a listener set, evictions are silent.
        if (listener != null) {
            listener.onResourceRemoved(resource);
        }

    }
}
