/*
 * Copies a sequence's elements, in iteration order, into a list whose kind depends on how many
 * there are.
 */
package sequence;

import collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lists.Lists;

public abstract class SequenceUtils {
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        // Peeking after the first element decides the shape: one element gives Lists.listOf, two
        // or more an ArrayList.
        if (!it.hasNext()) {
            return Lists.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
