/*
 * Maps the magazin XML document, collecting its item children as Magazine objects in one list.
 */
package com.mivoza.aycr.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The root element
 */
@Root(name = "magazin", strict = false)
public class RootElement {
    @ElementList(inline = true, type = Magazine.class, required = false)
    private List<Magazine> magazineList;

    public List<Magazine> getMagazineList() {
        // Creates an empty list once when the document had no items. Later calls then return that
        // same list and never null.
        if (magazineList == null) {
            magazineList = new ArrayList<>();
        }
        return magazineList;
    }
}
