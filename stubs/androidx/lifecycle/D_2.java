// Stand-in for an androidx lifecycle observer under its short name, which no served package holds.
package androidx.lifecycle;

public interface D_2 {
}
