/*
 * Predicate that ObjectFinder applies to each field value it reads.
 */
package com.dralatec.traceback;

/**
 * Tells whether a value found in a field is the one that is searched for.
 */
public interface ObjectFieldChecker {
    boolean check(Object value);
}
