/*
 * Immutable value describing a playback position: a uid and index, a media item, a second uid and
 * index, two long positions, a group index and an index within that group. equals and hashCode
 * both cover all nine fields, so equal instances always hash alike and the class works as a map
 * key or set member.
 */
package unnamed;

import java.util.Objects;

public final class PositionInfo {

    static {
       KeyFormatter.fieldKeys(0, 1, 2, 3, 4);
       BufferUtils.fieldKey(5);
       BufferUtils.fieldKey(6);
    }

    public final Object uid;
    public final int index;
    public final MediaEntry item;
    public final Object subUid;
    public final int subIndex;
    public final long position;
    public final long secondaryPosition;
    public final int groupIndex;
    public final int indexInGroup;

    public PositionInfo(Object uid, int index, MediaEntry item, Object subUid, int subIndex, long position, long secondaryPosition, int groupIndex, int indexInGroup) {
       this.uid = uid;
       this.index = index;
       this.item = item;
       this.subUid = subUid;
       this.subIndex = subIndex;
       this.position = position;
       this.secondaryPosition = secondaryPosition;
       this.groupIndex = groupIndex;
       this.indexInGroup = indexInGroup;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes rejects null and every other type before the cast.
        if (obj == null || PositionInfo.class != obj.getClass()) {
            return false;
        }
        PositionInfo other = (PositionInfo) obj;
        // The primitive fields are compared first; Objects.equals then handles a null on either
        // side for the item and both uids.
        return this.index == other.index && this.subIndex == other.subIndex && this.position == other.position && this.secondaryPosition == other.secondaryPosition && this.groupIndex == other.groupIndex && this.indexInGroup == other.indexInGroup && Objects.equals(this.item, other.item) && Objects.equals(this.uid, other.uid) && Objects.equals(this.subUid, other.subUid);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The same nine fields feed the hash; the primitives are boxed because Objects.hash takes
        // an Object varargs array.
        return Objects.hash(this.uid, Integer.valueOf(this.index), this.item, this.subUid, Integer.valueOf(this.subIndex), Long.valueOf(this.position), Long.valueOf(this.secondaryPosition), Integer.valueOf(this.groupIndex), Integer.valueOf(this.indexInGroup));
    }
}
