/*
 * Pairs a reflected field with the object it was found in, so the field's current value can be
 * read later.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field found in an object, bound to the object that holds it.
 */
public final class ObjectField<T> {
    private final Object holder;
    private final Field field;

    public ObjectField(Object holder, Field field) {
        this.holder = holder;
        this.field = field;
    }

    /**
     * The cast is not checked at runtime; a wrong T fails only as a ClassCastException where the
     * caller uses the value.
     */
    @SuppressWarnings("unchecked")
    public T getValue() {
        try {
            return (T) field.get(holder);
        } catch (IllegalAccessException e) {
            // The finder opened the field before binding it.
            throw new IllegalStateException(e);
        }
    }

    public Field getField() {
        return field;
    }
}
