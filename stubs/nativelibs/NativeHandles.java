/*
 * Part of the stand-ins for the app's native libraries (see the other files of this package): the handles those
 * libraries give out for their objects. Here a handle is the key of a plain Java object in a table; it is never 0,
 * so the callers' "0 means none" checks keep their meaning.
 */
package nativelibs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeHandles<T> {
    private static final AtomicLong NEXT = new AtomicLong(1);

    private final Map<Long, T> objects = new ConcurrentHashMap<>();

    long add(T object) {
        long handle = NEXT.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    /** The object of a handle; null for 0 or a handle already freed. */
    T get(long handle) {
        return objects.get(handle);
    }

    void remove(long handle) {
        objects.remove(handle);
    }
}
