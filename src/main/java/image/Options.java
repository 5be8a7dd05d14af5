/*
 * Map of option values keyed by Option, used as a cache key. updateDiskCacheKey feeds every entry
 * into a digest through that option's own updater, and equality and hash come from the underlying
 * map.
 */
package image;

import cache.HashCachingMap;

import collection.IndexedMap;

import java.security.MessageDigest;

public final class Options implements Key {
    public final HashCachingMap values = new HashCachingMap();

    @Override // image.Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Entries are visited in the map's index order, so the digest depends on that order as
        // well as on the contents.
        int i = 0;
        while (true) {
            IndexedMap map = this.values;
            if (i < map.count) {
                Option option = (Option) map.keyAt(i);
                Object value = this.values.valueAt(i);
                KeyUpdater updater = option.updater;
                // The key is encoded once with Key.CHARSET and reused by later digests.
                if (option.keyBytes == null) {
                    option.keyBytes = option.key.getBytes(Key.CHARSET);
                }
                updater.update(option.keyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }

    public final Object getValue(Option option) {
        IndexedMap map = this.values;
        // containsKey is checked first so that a key stored with a null value returns null rather
        // than the option's default.
        return map.containsKey(option) ? map.getOrDefault(option, null) : option.value;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
