/*
 * Default rules for ObjectFinder: follow only non-primitive fields, and match a path segment to
 * the field with exactly that name; subclasses can override either rule.
 */
package com.dralatec.traceback.webview;

import java.lang.reflect.Field;

/**
 * Tells ObjectFinder which fields to follow and which field a path segment names.
 */
public class FieldMatcher {

    /**
     * Fields of primitive type hold no object to search.
     */
    public boolean follows(Field field) {
        return !field.getType().isPrimitive();
    }

    /**
     * Case-sensitive exact match on the declared name.
     */
    public boolean names(Field field, String segment) {
        return field.getName().equals(segment);
    }
}
