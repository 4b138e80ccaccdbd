package Z4;

public final class f_2 {
    /** True when the text is empty or only white space. */
    public static boolean q(String text) {
        return text.isBlank();
    }

    /** The index of c in the text, -1 when absent; the mask is Kotlin's default-argument mask. */
    public static int n(String text, char c, int mask) {
        return text.indexOf(c);
    }
}
