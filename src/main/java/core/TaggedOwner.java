/*
 * Exposes a tag to match on and the lifecycle that observers are added to.
 */
package core;

import androidx.lifecycle.Lifecycle;

/** The caller's owner of a lifecycle, found by its tag. */
public interface TaggedOwner {
    String getTag();

    Lifecycle getLifecycle();
}
