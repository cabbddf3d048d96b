/*
 * Immutable parcelable record of a named rollout, its version and whether it is fully rolled out.
 * getVersion resolves the effective version. equals, hashCode, toString and writeToParcel use that
 * resolved value rather than the raw field, so version -1 with fallback 5 equals version 5 with
 * any fallback.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class RolloutVersion extends ParcelableBase {
    /**
     * Name of the rollout.
     */
    public final String name;

    /**
     * Version used when {@code version} is -1.
     */
    public final int fallbackVersion;
    /**
     * Raw value; read it through getVersion so the -1 case is resolved.
     */
    public final long version;

    /**
     * Whether the rollout is fully rolled out.
     */
    public final boolean fullyRolledOut;
    public static final Parcelable.Creator<RolloutVersion> CREATOR = new TypedCreator((byte) 2);

    public RolloutVersion(String name) {
        // Defaults: fallback -1, version 1 and not fully rolled out, so getVersion returns 1.
        this(name, -1, 1L, false);
    }

    public RolloutVersion(String name, int fallbackVersion, long version, boolean is_fully_rolled_out) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
        this.fullyRolledOut = is_fully_rolled_out;
    }

    /**
     * Returns the version if set. Otherwise, returns the fallback version.
     */
    public final long getVersion() {
        // Version -1 with fallback 3 returns 3; version 7 returns 7 whatever the fallback.
        return this.version == -1L ? this.fallbackVersion : this.version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof RolloutVersion) {
            RolloutVersion rollOutVersion = (RolloutVersion) o;
            // Names are compared first; fallbackVersion itself is never compared, only the
            // resolved version.
            if (!ActivityUtils.objectsEqual(this.name, rollOutVersion.name)) {
                return false;
            }
            return this.getVersion() == rollOutVersion.getVersion()
                    && this.fullyRolledOut == rollOutVersion.fullyRolledOut;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] objArray = new Object[3];
        // Hashes the same three values that equals compares, so equal objects get equal hashes.
        Long valueOf = this.getVersion();
        Boolean bl = this.fullyRolledOut;

        objArray[0] = this.name;
        objArray[1] = valueOf;
        objArray[2] = bl;
        return Arrays.hashCode(objArray);
    }

    @Override
    public final String toString() {
        ErrorHolder helper = new ErrorHolder(this);
        helper.add(this.name, "name");
        helper.add(this.getVersion(), "version");
        helper.add(this.fullyRolledOut, "is_fully_rolled_out");

        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes numbered fields inside an object header opened here and closed by
        // finishObjectHeader: 1 name, 2 fallback as 4 bytes, 3 version as 8 bytes, 4 flag as a
        // 4-byte int.
        int start = ActivityUtils.beginObjectHeader(parcel, 20293);
        ActivityUtils.writeString(parcel, 1, this.name);
        ActivityUtils.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.fallbackVersion);
        // The resolved version is written, so version -1 with fallback 3 puts 3 in the parcel, not
        // -1.
        long currentVersion = this.getVersion();
        ActivityUtils.writeFieldHeader(parcel, 3, 8);
        parcel.writeLong(currentVersion);
        ActivityUtils.writeFieldHeader(parcel, 4, 4);
        parcel.writeInt(this.fullyRolledOut ? 1 : 0);
        ActivityUtils.finishObjectHeader(parcel, start);
    }
}
