/*
 * Locates, by reflection, the field that holds a wanted object somewhere in a graph of objects.
 * findField first walks each named dotted path from the root. If no path ends on a value the
 * checker accepts and search is on, it scans instance fields breadth-first, one level at a time.
 * FieldMatcher decides which field a path segment names and which fields the scan descends into.
 * The helpers collect inherited instance fields, open them and read them, turning any failure into
 * a skip.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Finds the field, somewhere inside an object, whose value a checker accepts.
 */
public final class ObjectFinder {
    private static final ObjectFinder INSTANCE = new ObjectFinder();

    public static ObjectFinder getInstance() {
        return INSTANCE;
    }

    /**
     * Tries each dotted field path from root first. When none leads to an accepted value and
     * search is set, root's fields are searched level by level, down to maxDepth levels, following
     * only what the matcher allows and each object once.
     *
     * @return the field bound to the object that holds it, or null.
     */
    public <T> ObjectField<T> findField(Object root, ObjectFieldChecker checker, FieldMatcher matcher,
                                        List<String> fieldPaths, int maxDepth, boolean search) {
        // A null root yields null before any path or search is tried.
        if (root == null) {
            return null;
        }
        if (fieldPaths != null) {
            for (String path : fieldPaths) {
                // Paths are tried in list order and the first hit wins, so an earlier path shadows
                // later ones.
                ObjectField<T> found = followPath(root, checker, matcher, path);
                if (found != null) {
                    return found;
                }
            }
        }
        if (!search) {
            return null;
        }
        // Identity, not equals, decides whether an object was already seen, so distinct but equal
        // objects are each searched and reference cycles end.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        seen.add(root);
        List<Object> level = Collections.singletonList(root);
        // With maxDepth 2, depth 0 reads root's own fields and depth 1 reads the fields of those
        // values, so a match lies at most two hops from root; a maxDepth of 0 or less skips the
        // scan entirely.
        for (int depth = 0; depth < maxDepth && !level.isEmpty(); depth++) {
            List<Object> next = new ArrayList<Object>();
            for (Object holder : level) {
                for (Field field : instanceFields(holder.getClass())) {
                    if (!matcher.follows(field) || !open(field)) {
                        continue;
                    }
                    Object value = read(field, holder);
                    if (value == null) {
                        continue;
                    }
                    // Returned as soon as found, so a match at a shallower level beats any deeper
                    // one, and within a level the earlier holder and field win.
                    if (checker.check(value)) {
                        return new ObjectField<T>(holder, field);
                    }
                    // Only objects not seen before are queued for the next level.
                    if (seen.add(value)) {
                        next.add(value);
                    }
                }
            }
            level = next;
        }
        return null;
    }

    private <T> ObjectField<T> followPath(Object root, ObjectFieldChecker checker, FieldMatcher matcher, String path) {
        Object holder = root;
        // a.b.c gives three segments: read field a on root, then b on that value, then check the
        // value of c; a null on the way ends the walk with null.
        String[] segments = path.split("\\.");
        for (int i = 0; i < segments.length && holder != null; i++) {
            Field field = namedField(holder.getClass(), matcher, segments[i]);
            if (field == null) {
                return null;
            }
            Object value = read(field, holder);
            // Only the last segment's value goes to the checker; earlier values only need to be
            // non-null for the walk to continue.
            if (i == segments.length - 1) {
                return value != null && checker.check(value) ? new ObjectField<T>(holder, field) : null;
            }
            holder = value;
        }
        return null;
    }

    /**
     * instanceFields lists a class's own fields before its superclasses' fields, so a subclass
     * field hides a same-named one further up.
     */
    private Field namedField(Class<?> type, FieldMatcher matcher, String segment) {
        for (Field field : instanceFields(type)) {
            if (matcher.names(field, segment) && open(field)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The fields declared by the class and its superclasses, static ones left out.
     */
    private static List<Field> instanceFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * False for a field that Java will not open, such as one inside the JDK's own modules.
     */
    private static boolean open(Field field) {
        // setAccessible throws a RuntimeException, such as InaccessibleObjectException or
        // SecurityException, when access is refused; such fields are skipped.
        try {
            field.setAccessible(true);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * A read failure counts as null, which both callers treat as nothing found.
     */
    private static Object read(Field field, Object holder) {
        try {
            return field.get(holder);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
