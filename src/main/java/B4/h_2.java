package B4;

/** A pair. */
public final class h_2 {
    public final Object first;
    public final Object second;

    public h_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
