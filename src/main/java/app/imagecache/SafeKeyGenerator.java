package app.imagecache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SafeKeyGenerator {
    private final v0.e_2 keyCache = new v0.e_2(1000);

    // Derives a SHA-256 based key and remembers it per cache key
    public String getSafeKey(Y.b_2 key) {
        String safeKey;

        // The lock covers only cache access, not hashing. Two threads missing the same key may
        // both compute it, and the later store wins.
        synchronized (keyCache) {
            safeKey = (String) keyCache.g(key);
        }

        if (safeKey == null) {
            // If hashing fails, safeKey stays null, and null is stored and returned.
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.a(messageDigest);
                safeKey = v0.h_2.l(messageDigest.digest());
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            synchronized (keyCache) {
                keyCache.k(key, safeKey);
            }
        }

        return safeKey;
    }
}
