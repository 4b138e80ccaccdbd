/*
 * Has a single method, so a lambda or a method reference can serve as a target.
 */
package requests;

/** The caller's target that a session or a stream submits its requests to. */
public interface RequestTarget {
    void submit(Request request);
}
