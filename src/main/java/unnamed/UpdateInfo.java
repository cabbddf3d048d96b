/*
 * Immutable value record describing an available update, with equality, hashing and a readable
 * string over all five fields.
 */
package unnamed;

public final class UpdateInfo {
    public final int versionCode;
    public final String versionName;
    public final String url;
    public final long size;
    public final String notes;

    public UpdateInfo(int versionCode, String versionName, String url, long size, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.size = size;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // This object's three string fields must be non-null, since equals is called on them; the
        // other object's strings are passed as arguments.
        return this.versionCode == updateInfo.versionCode && this.versionName.equals(updateInfo.versionName) && this.url.equals(updateInfo.url) && this.size == updateInfo.size && this.notes.equals(updateInfo.notes);
    }

    @Override
    public final int hashCode() {
        // Mixes every field that equals compares, in declaration order with a multiplier of 31, so
        // equal records give equal hashes.
        return this.notes.hashCode() + ((Long.hashCode(this.size) + KeyFormatter.combineHash(KeyFormatter.combineHash(Integer.hashCode(this.versionCode) * 31, this.versionName, 31), this.url, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Info(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", url=" + this.url + ", size=" + this.size + ", notes=" + this.notes + ")";
    }
}
