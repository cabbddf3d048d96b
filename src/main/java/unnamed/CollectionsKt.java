/*
 * Small collection helpers: an index lookup that yields null when out of range, string joining
 * built on one joinTo loop, list concatenation, and copying an Iterable into a List or Set.
 * joinToString and appendJoined both fill a StringBuilder through joinTo. toList and toSet switch
 * on size, so zero or one element comes back as an empty or single-element result and more
 * elements as a new ArrayList or LinkedHashSet. The source's iteration order is kept throughout.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionsKt {
    public static final Object getOrNull(int i, List list) {
        // Dereferences the list, so a null list fails here with NullPointerException instead of
        // being treated as out of range.
        list.getClass();
        // Both bounds are checked, so i = -1 or i = size() returns null instead of throwing; a
        // null element inside the range also comes back as null.
        if (i >= 0) {
            if (i < list.size()) {
                return list.get(i);
            }
        }
        return null;
    }

    public static final void joinTo(Iterable iterable, StringBuilder appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, Processor transform) {
        appendable.append(prefix);
        int n = 0;
        for (final Object next : iterable) {
            // The counter puts the separator before every element after the first. For [a, b, c]
            // with separator ", ", prefix "[" and postfix "]" the result is "[a, b, c]", and an
            // empty iterable gives just "[]".
            if (++n > 1) {
                appendable.append(separator);
            }
            // How each element becomes text, including any use of transform, is left to
            // ActivityUtils.appendElement.
            ActivityUtils.appendElement(appendable, next, transform);
        }
        appendable.append(postfix);
    }

    public static final void appendJoined(ArrayList list, StringBuilder appendable) {
        // Joins one element per line, with no prefix, postfix or transform.
        joinTo(list, appendable, "\n", "", "", "...", (Processor)null);
    }

    public static final String joinToString(final Collection collection, final String separator, final String prefix, final String postfix, Processor transform, final int mask) {
        String prefixText;
        // Set bits in mask replace arguments with defaults: 0x2 clears the prefix, 0x4 the postfix
        // and 0x20 the transform, so mask 0x26 ignores all three. The separator is always used as
        // given.
        if ((mask & 0x2) != 0x0) {
            prefixText = "";
        } else {
            prefixText = prefix;
        }
        String postfixText;
        if ((mask & 0x4) != 0x0) {
            postfixText = "";
        } else {
            postfixText = postfix;
        }
        Processor processor;
        if ((mask & 0x20) != 0x0) {
            processor = null;
        } else {
            processor = transform;
        }
        collection.getClass();
        final StringBuilder appendable = new StringBuilder();
        joinTo((Iterable)collection, appendable, (CharSequence)separator, prefixText, postfixText, "...", processor);
        return appendable.toString();
    }

    public static final ArrayList plusList(final List list, final Iterable iterable) {
        // Capacity is the exact combined size. iterable is cast to Collection, so it must be one.
        // Elements of list come first, then those of iterable.
        final ArrayList list2 = new ArrayList(list.size() + ((Collection)iterable).size());
        list2.addAll((Collection)list);
        list2.addAll((Collection)iterable);
        return list2;
    }

    public static final void addAllTo(final Iterable iterable, final AbstractCollection collection) {
        for (final Object next : iterable) {
            // Elements are added in iteration order; whether duplicates are kept depends on the
            // target collection.
            collection.add(next);
        }
    }

    public static List toList(final Iterable iterable) {
        final boolean isCollection = iterable instanceof Collection;
        final Empty empty = Empty.INSTANCE;
        // Collections are sized up front: 0 gives Empty.INSTANCE, 1 gives a single-element list
        // from ListFactory, and anything larger gives a new ArrayList copy.
        if (isCollection) {
            final Collection collection = (Collection)iterable;
            switch (collection.size()) {
                default: {
                    return new ArrayList(collection);
                }
                case 1: {
                    Object element;
                    if (iterable instanceof List) {
                        element = ((List)iterable).get(0);
                    }
                    else {
                        element = collection.iterator().next();
                    }
                    return ListFactory.singletonListOf(element);
                }
                case 0: {
                    return (List)empty;
                }
            }
        }
        else {
            ArrayList list2;
            if (iterable instanceof Collection) {
                final Collection collection2 = (Collection)iterable;
                list2 = new ArrayList((Collection<?>)collection2);
            }
            else {
                // A plain Iterable is first drained into a fresh list. The same size mapping then
                // applies, and for two or more elements the drained list itself is returned.
                list2 = new ArrayList();
                addAllTo(iterable, list2);
            }
            switch (list2.size()) {
                case 1: {
                    return ListFactory.singletonListOf(list2.get(0));
                }
                case 0: {
                    return (List)empty;
                }
                default: {
                    return (List)list2;
                }
            }
        }
    }

    public static final Set toSet(final Iterable iterable) {
        if (iterable instanceof Collection) {
            final Collection collection = (Collection)iterable;
            // This is the source's size before duplicates are dropped, so a two-element list of
            // equal items yields a one-element LinkedHashSet, not a singleton.
            switch (collection.size()) {
                default: {
                    // The set is presized with MapBuilder.mapCapacity of the element count, and
                    // LinkedHashSet keeps first-seen order.
                    final LinkedHashSet set = new LinkedHashSet<Object>(MapBuilder.mapCapacity(collection.size()));
                    addAllTo(iterable, set);
                    return (Set)set;
                }
                case 1: {
                    Object element;
                    if (iterable instanceof List) {
                        element = ((List)iterable).get(0);
                    }
                    else {
                        element = collection.iterator().next();
                    }
                    final Set singleton = Collections.singleton(element);
                    singleton.getClass();
                    return singleton;
                }
                case 0: {
                    return (Set)Collections.emptySet();
                }
            }
        }
        else {
            final LinkedHashSet set2 = new LinkedHashSet<Object>();
            addAllTo(iterable, set2);
            // Here the size is checked after duplicates are removed, so repeated equal items still
            // end in a singleton.
            switch (set2.size()) {
                case 1: {
                    final Set singleton2 = Collections.singleton(set2.iterator().next());
                    singleton2.getClass();
                    return singleton2;
                }
                case 0: {
                    return (Set)Collections.emptySet();
                }
                default: {
                    return (Set)set2;
                }
            }
        }
    }
}
