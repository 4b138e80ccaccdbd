/*
 * A volatile enabled flag, plus the target that this session's requests go to.
 */
package sessions;

import requests.RequestTarget;

public final class Session {
    public volatile boolean enabled;
    public final RequestTarget target;

    public Session(RequestTarget target) {
        this.target = target;
    }
}
