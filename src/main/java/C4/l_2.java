package C4;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class l_2 {
    /** A list of that one element. */
    public static List e(Object element) {
        return Collections.singletonList(element);
    }

    /** A capacity for a copy of the iterable: its size, or 10 when it is not a Collection. */
    public static int b(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
