package serializer;

import java.util.ArrayList;

import reflect.ClassReference;

/**
 * Produces an object for the class reference from the supplied list.
 */
public interface Decoder<T> {
    Object decode(ClassReference classReference, ArrayList arrayList);
}
