package unnamed;

// Library-only members of ArrayUtils (kotlin ArraysKt joinToString/single), moved here verbatim; never compiled.
final class ArrayUtilsLibrary {
    // Flag 2 drops the prefix, flag 4 drops the postfix, flag 32 ignores the transform.
    public static String joinBytes(byte[] array, String separator, Transform transform, int flags) throws IOException {
        String prefix = (flags & 2) != 0 ? "" : "[";
        String postfix = (flags & 4) != 0 ? "" : "]";
        if ((flags & 32) != 0) {
            transform = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) prefix);
        int count = 0;
        int length = array.length;
        int index = 0;
        while (index < length) {
            int next = index + 1;
            byte element = array[index];
            count++;
            if (count > 1) {
                sb.append((CharSequence) separator);
            }
            if (transform != null) {
                sb.append((CharSequence) transform.invoke(Byte.valueOf(element)));
            } else {
                sb.append((CharSequence) String.valueOf(element));
            }
            index = next;
        }
        sb.append((CharSequence) postfix);
        return sb.toString();
    }

    public static char singleChar(char[] array) {
        switch (array.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return array[0];
            default:
                PlaybackUtils.fail("Array has more than one element.");
                return '\u0000';
        }
    }
}
