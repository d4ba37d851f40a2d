/*
 * Holds a shared flag map and monitor object, plus one shared instance that is created lazily
 * through a nested holder class.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheStore {
    public static Map<String, Boolean> flags;
    public static Object monitor;
    
    static {
        flags = new HashMap<>();
        monitor = new Object();
    }
    
    public CacheStore(CacheOptions options) {}
    
    public static class Holder {
        /**
         * Built when Holder is first used, not when CacheStore loads. The constructor ignores its
         * argument, so null is accepted.
         */
        public static final CacheStore instance = new CacheStore(null);
    }
}
