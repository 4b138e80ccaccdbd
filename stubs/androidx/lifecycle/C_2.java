// Stand-in for an androidx lifecycle under its short name, which no served package holds: it keeps
// the observers added to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class C_2 {
    public final List<D_2> observers = new ArrayList<>();

    /** Adds an observer. */
    public void j(D_2 observer) {
        observers.add(observer);
    }
}
