/*
 * Holds the result of a login call, read by Simple XML from a user element whose unmapped children
 * are ignored because the root is not strict.
 */
package com.mivoza.aycr.android.domain;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "user", strict = false)
public class Login {
    @Element(name = "message")
    private String message;
    @Element(name = "session")
    private String session;
    /**
     * The aycr element is optional, so getSubscription returns null when the reply does not
     * contain it.
     */
    @Element(name = "aycr", required = false, type = Subscription.class)
    private Subscription subscription;

    public String getMessage() {
        return message;
    }

    public String getSession() {
        return session;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
