/*
 * Named option with a default value and a KeyUpdater that writes it into a cache-key digest.
 * Equality and hash depend only on the key string, so two options with the same key but different
 * defaults are equal.
 */
package image;

import android.text.TextUtils;

import androidx.lifecycle.n0_2;

import text.ConfigFormatter;

public final class Option {
    public static final n0_2 DEFAULT_VALIDATOR = new n0_2();
    /**
     * Holds the encoded key, filled lazily by Options.updateDiskCacheKey. It is volatile so other
     * threads see the filled array.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final Object value;
    public final KeyUpdater updater;

    public Option(String key, Object value, KeyUpdater updater) {
        // Null and empty keys are both rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    /**
     * Uses the shared n0_2 instance as the updater.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, DEFAULT_VALIDATOR);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return ConfigFormatter.concat(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
