/*
 * Thread-safe map from a list of type arguments to a Result, so failed serializer builds are
 * cached as well.
 */
package serializer;

import kotlinx.serialization.KSerializer;
import kotlin.reflect.KType;
import kotlin.Result;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheHolder<T> {
    public final ConcurrentHashMap<List<KType>, Result<KSerializer<T>>> cache = new ConcurrentHashMap<>();
}
