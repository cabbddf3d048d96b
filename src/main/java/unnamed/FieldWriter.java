/*
 * Writer of values tagged by a field descriptor; each method returns a FieldWriter, allowing
 * chained calls, and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface FieldWriter {
   FieldWriter writeObject(FieldDescriptor fd, Object value) throws IOException;

   FieldWriter writeInt(FieldDescriptor fd, int value) throws IOException;

   FieldWriter writeLong(FieldDescriptor fd, long value) throws IOException;
}
