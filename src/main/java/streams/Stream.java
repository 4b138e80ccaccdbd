/*
 * Same shape as Session: a volatile enabled flag and the target its requests go to.
 */
package streams;

import requests.RequestTarget;

public final class Stream {
    public volatile boolean enabled;
    public final RequestTarget target;

    public Stream(RequestTarget target) {
        this.target = target;
    }
}
