/*
 * Contract for an in-memory cache of resources by key, with trimming by memory-pressure level and
 * a listener told when a resource is removed.
 */
package app.imagecache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface MemoryCache {
    void trimMemory(int level);

    Resource put(Key key, Resource resource);

    void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener);

    // Provided by the cache base class of implementations
    void clearMemory();

    Resource get(Key key);

    public interface ResourceRemovedListener {
        void onResourceRemoved(Resource resource);
    }
}
