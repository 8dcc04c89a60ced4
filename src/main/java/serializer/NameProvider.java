/*
 * Contract for objects that can report a set of string names.
 */
package serializer;

import java.util.Set;

public interface NameProvider {
    Set<String> getNames();
}
