package app.cache;

import java.util.Map;

public class LockGuard {
    public static Object lock;
    static {
        // Reading these forces CacheStore and its holder to initialize first
        Map<String, Boolean> flags = CacheStore.flags;
        CacheStore instance = CacheStore.Holder.instance;
        lock = new Object();
    }
    
    public static boolean check(String reqId) {
        // Locks LockGuard.lock, not CacheStore.monitor, so the two never exclude each other.
        synchronized(lock) {
            return false;
        }
    }
}
