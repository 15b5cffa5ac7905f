package app.imagecache;

/**
 * Memory cache with a size limit, whose removals go to at most one listener.
 */
public class SizedMemoryCache extends v0.e_2 implements MemoryCache {
    private MemoryCache.ResourceRemovedListener listener;

    public SizedMemoryCache(int size) {
        super(size);
    }

    @Override
    public void trimMemory(int level) {
        // Empty the cache at high trim levels, halve it at lower ones
        if (level >= 60) {
            d();
        } else if (level >= 40) {
            m(h() / 2);
        }

    }

    @Override
    public a0.a_2 put(Y.b_2 key, a0.a_2 value) {
        return (a0.a_2)super.k(key, value);
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        // Replaces any earlier listener, because only one is kept.
        this.listener = listener;
    }

    @Override
    public a0.a_2 get(Y.b_2 key) {
        return (a0.a_2)super.l(key);
    }

    @Override
    protected int i(Object value) {
        return this.getResourceSize((a0.a_2)value);
    }

    @Override
    protected void j(Object key, Object value) {
        this.notifyEvicted((Y.b_2)key, (a0.a_2)value);
    }

    protected int getResourceSize(a0.a_2 resource) {
        return resource.b();
    }

    /**
     * Only the resource reaches the listener and the key is dropped. With no listener set,
     * removals go unreported.
     */
    protected void notifyEvicted(Y.b_2 key, a0.a_2 resource) {
        if (listener != null) {
            listener.onResourceRemoved(resource);
        }

    }
}
