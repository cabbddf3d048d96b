package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Two-way static mapping between Priority constants and integer codes: DEFAULT is 0, VERY_LOW 1
 * and HIGHEST 2. The HashMap is filled first and the SparseArray is then built from its entries,
 * so the two always hold inverse pairs. A lookup that misses is reported through an error helper
 * and then returns 0 or null.
 */
public abstract class PriorityMapping {
    public static final SparseArray priorityByValue = new SparseArray();
    public static final HashMap valueByPriority;

    static {
        valueByPriority = new HashMap();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        Iterator priorityIterator = valueByPriority.keySet().iterator();

        // HashMap iteration order is unspecified, but SparseArray.append falls back to a normal
        // sorted insert when a key arrives out of order, so the array stays correct.
        while(priorityIterator.hasNext()) {
            Priority priority = (Priority)priorityIterator.next();
            priorityByValue.append(((Integer)valueByPriority.get(priority)).intValue(), priority);
        }

    }

    public static int toValue(Priority priority) {
        Integer value = (Integer)valueByPriority.get(priority);
        if (value != null) {
            return value.intValue();
        } else {
            // After the report, 0 is returned, which is also the code for DEFAULT.
            ErrorReporter.raiseMissing(priority, "PriorityMapping is missing known Priority value ");
            return 0;
        }
    }

    public static Priority toPriority(int priorityValue) {
        Priority priority = (Priority)priorityByValue.get(priorityValue);
        if (priority != null) {
            return priority;
        } else {
            // For example, 5 is not a stored code, so it is reported and null is returned.
            PlaybackUtils.raise(KeyFormatter.withValue(priorityValue, "Unknown Priority for value "));
            return null;
        }
    }
}
