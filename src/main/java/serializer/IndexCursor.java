/*
 * Cursor over an array with a position that can be set. advance moves the position forward by one.
 */
package serializer;

public abstract class IndexCursor<Array> {
    public static void advance(IndexCursor indexCursor) {
        indexCursor.setPosition(indexCursor.getPosition() + 1);
    }

    public abstract Array getArray();

    public abstract int getPosition();

    public abstract void setPosition(int i);
}
