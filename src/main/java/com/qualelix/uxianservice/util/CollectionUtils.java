/*
 * Returns true only for a non-null collection that holds at least one element.
 */
package com.qualelix.uxianservice.util;

import java.util.Collection;

public class CollectionUtils {

    public static <T> boolean isValid(Collection<T> collection) {
        return (collection != null) && (!collection.isEmpty());
    }
}
