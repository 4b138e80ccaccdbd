/*
 * first reads index 0, so an empty list throws IndexOutOfBoundsException.
 */
package util;

import java.util.List;

public final class Lists {
    public static Object first(List list) {
        return list.get(0);
    }
}
