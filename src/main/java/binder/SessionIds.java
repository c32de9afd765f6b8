/*
 * Returns a new random version 4 UUID string on each call, so in practice two sessions never share
 * an id.
 */
package binder;

import java.util.UUID;

/**
 * Log session ids that tie the calls of one sign-in client together.
 */
public final class SessionIds {
    private SessionIds() {
    }

    public static String create() {
        return UUID.randomUUID().toString();
    }
}
