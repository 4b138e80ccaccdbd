package core;

import androidx.lifecycle.C_2;

/** The caller's owner of a lifecycle, found by its tag. */
public interface TaggedOwner {
    String getTag();

    C_2 getLifecycle();
}
