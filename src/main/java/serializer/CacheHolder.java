package serializer;

import codec.Serializer;
import reflect.TypeReference;
import result.Outcome;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches serializer lookup outcomes, failures included, keyed by list of type references.
 */
public final class CacheHolder<T> {
    public final ConcurrentHashMap<List<TypeReference>, Outcome<Serializer<T>>> cache = new ConcurrentHashMap<>();
}
