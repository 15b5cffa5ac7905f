/*
 * Turns cache keys into hex SHA-256 strings and memoizes up to 1000 results in an LRU map. The map
 * is locked only around its reads and writes.
 */
package app.imagecache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SafeKeyGenerator {
    private final LruCache<Key, String> keyCache = new LruCache<>(1000);

    // Derives a SHA-256 based key and remembers it per cache key
    public String getSafeKey(Key key) {
        String safeKey;

        synchronized (keyCache) {
            safeKey = keyCache.get(key);
        }

        if (safeKey == null) {
            // Hashing runs outside the lock, so two threads missing on the same key may both
            // compute it. They store the same string, so the second put only overwrites an equal
            // value.
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(messageDigest);
                safeKey = Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            synchronized (keyCache) {
                keyCache.put(key, safeKey);
            }
        }

        return safeKey;
    }
}
