package reflect;

/**
 * The class-reference type of the copied serialization internals (package serializer); they only
 * name it, no member of it is called.
 */
public interface ClassReference<T> {
}
