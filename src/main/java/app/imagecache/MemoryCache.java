package app.imagecache;

/**
 * Keyed resource cache that reports removed resources to a single listener.
 */
public interface MemoryCache {
    void trimMemory(int level);

    a0.a_2 put(Y.b_2 key, a0.a_2 resource);

    void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener);

    // Provided by the cache base class of implementations
    void d();

    a0.a_2 get(Y.b_2 key);

    public interface ResourceRemovedListener {
        void onResourceRemoved(a0.a_2 resource);
    }
}
