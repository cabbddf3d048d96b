package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Library fragment (kotlinx.coroutines flow checks and kotlin string search) removed from MultiCaseFunction:
// its kinds 2, 3 and the default branch, which no present code constructs. Never compiled.
final class MultiCaseFunctionLibrary {
    Object invoke(Object target, Object first, Object second) {
        switch (kind) {
            case 2:
                Collector collector = (Collector) target;
                int count = ((Integer) first).intValue();
                ContextElement element = (ContextElement) second;
                // Returns count plus one when the element is the collector's own entry for its
                // key, and Integer.MIN_VALUE in place of the count otherwise; the job key is
                // handled separately.
                ContextKey key = element.getKey();
                ContextElement mapValue = collector.context.get(key);
                // For the job key, the emitting job must reach the collector's job by climbing
                // through ScopedJob parents only.
                if (key == BufferHelper.jobKey) {
                    CoroutineJob expectedCompletion = (CoroutineJob) mapValue;
                    CoroutineJob currentCompletion = (CoroutineJob) element;
                    // walk up through scoped jobs until the expected job or a non-scoped parent is reached
                    while (true) {
                        if (currentCompletion == null) {
                            currentCompletion = null;
                            break;
                        }
                        if (currentCompletion == expectedCompletion || !(currentCompletion instanceof ScopedJob)) {
                            break;
                        }
                        ScopedJob child = (ScopedJob) currentCompletion;
                        // The parent handle is read volatilely at the field offset.
                        ParentHandle handle = (ParentHandle) UnsafeHolder.unsafe.getObjectVolatile(child, CoroutineJob.parentHandleOffset);
                        currentCompletion = handle != null ? handle.getParent() : null;
                    }
                    Object emissionParent = currentCompletion;
                    // Passes only when the walk stopped exactly on the expected job, including
                    // both being null; stopping at null or at a non-scoped job throws. With a null
                    // expected job the count is returned unchanged.
                    if (emissionParent != expectedCompletion) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + expectedCompletion + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    return expectedCompletion != null ? Integer.valueOf(count + 1) : Integer.valueOf(count);
                }
                if (element == mapValue) {
                    return Integer.valueOf(count + 1);
                }
                return Integer.MIN_VALUE;
            case 3:
                char[] chars = (char[]) target;
                CharSequence costs = (CharSequence) first;
                int offset = ((Integer) second).intValue();
                // Match length is always 1 because a single character is found; null means none of
                // chars occurs from offset on.
                int indexOfAny = StringUtils.indexOfAny(costs, chars, offset, false);
                if (indexOfAny >= 0) {
                    Integer i = Integer.valueOf(indexOfAny);
                    Integer matchLength = 1;
                    return new Pair(i, matchLength);
                }
                return null;
            default:
                // finds the first listed string occurring at or after the start index; yields (index, length)
                List list = (List) target;
                CharSequence input = (CharSequence) first;
                int startIndex = ((Integer) second).intValue();
                Pair found;
                // A single needle takes the indexOf path; an empty or longer list scans position
                // by position, and an empty list always yields null.
                if (list.size() == 1) {
                    int size = list.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        Checks.fail("List has more than one element.");
                        return null;
                    }
                    String needle = (String) list.get(0);
                    int index = StringUtils.indexOf(input, needle, startIndex, 4);
                    if (index >= 0) {
                        Integer position = Integer.valueOf(index);
                        found = new Pair(position, needle);
                    } else {
                        found = null;
                    }
                } else {
                    // A negative start is clamped to 0. At each position the list order decides:
                    // the first listed string that matches wins, not the longest. Example: list
                    // ["ab", "abc"], input "xabc", start 0 gives (1, 2).
                    IndexProgression range = new IndexRange(startIndex = startIndex < 0 ? 0 : startIndex, input.length(), 1);
                    found = null;
                    // Non-String input goes through StringUtils.regionMatches; String input uses
                    // String.regionMatches, which compares case-sensitively.
                    if (!(input instanceof String)) {
                        int currentIndex = range.last;
                        int previous = range.step;
                        if ((previous > 0 && startIndex <= currentIndex) || (previous < 0 && currentIndex <= startIndex)) {
                            while (true) {
                                String substring = null;
                                Iterator valueIterator = list.iterator();
                                while (valueIterator.hasNext()) {
                                    String value = (String) valueIterator.next();
                                    if (StringUtils.regionMatches(value, 0, input, startIndex, value.length(), false)) {
                                        substring = value;
                                        break;
                                    }
                                }
                                if (substring != null) {
                                    Integer idx = Integer.valueOf(startIndex);
                                    found = new Pair(idx, substring);
                                    break;
                                }
                                // Stops after trying the range's last index.
                                if (startIndex == currentIndex) {
                                    break;
                                }
                                startIndex += previous;
                            }
                        }
                    } else {
                        int previousStep = range.step;
                        int lastIndex = range.last;
                        if ((previousStep > 0 && startIndex <= lastIndex) || (previousStep < 0 && lastIndex <= startIndex)) {
                            while (true) {
                                String matched = null;
                                Iterator stringIterator = list.iterator();
                                while (stringIterator.hasNext()) {
                                    String candidate = (String) stringIterator.next();
                                    if (candidate.regionMatches(0, (String) input, startIndex, candidate.length())) {
                                        matched = candidate;
                                        break;
                                    }
                                }
                                if (matched != null) {
                                    Integer matchIndex = Integer.valueOf(startIndex);
                                    found = new Pair(matchIndex, matched);
                                    break;
                                }
                                if (startIndex == lastIndex) {
                                    break;
                                }
                                startIndex += previousStep;
                            }
                        }
                    }
                }
                // Turns the (index, matched string) pair into (index, length).
                if (found != null) {
                    Object foundIndex = found.first;
                    Integer length = ((String) found.second).length();
                    return new Pair(foundIndex, length);
                }
                return null;
        }
    }
}
