/*
 * Maps the aycr element nested in a login reply: an order date, an expiry date and an integer
 * type, all three required.
 */
package com.mivoza.aycr.android.domain;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "aycr", strict = false)
public class Subscription {
    @Element(name = "ordered")
    private Date ordered;
    @Element(name = "expires")
    private Date expires;
    @Element(name = "type")
    private int type;
}
