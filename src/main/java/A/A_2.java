package A;

public final class A_2 {
    public static String B(String first, String second) {
        return first + second;
    }
}
