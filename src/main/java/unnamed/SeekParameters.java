/*
 * A tolerance window, in microseconds, around a requested seek position. resolveSeekPositionUs
 * uses it to choose between two candidate positions, and EXACT, with zero on both sides, returns
 * the request unchanged.
 */
package unnamed;

public final class SeekParameters {
    public static final SeekParameters EXACT;
    public final long toleranceAfterUs;
    public final long toleranceBeforeUs;

    static {
        new SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE);
        new SeekParameters(Long.MAX_VALUE, 0L);
        new SeekParameters(0L, Long.MAX_VALUE);
        EXACT = new SeekParameters(0L, 0L);
    }

    public SeekParameters(long j, long j2) {
        // Both tolerances must be non-negative.
        MapBuilder.checkArgument(j >= 0);
        MapBuilder.checkArgument(j2 >= 0);
        this.toleranceBeforeUs = j;
        this.toleranceAfterUs = j2;
    }

    /**
     * j is the request, j2 and j3 are candidates. With request 1000 and tolerance 500 each way,
     * the window is 500 to 1500. For candidates 800 and 1300 both fit, and 800 is chosen because
     * it is 200 away against 300. A tie goes to j2. If only one candidate fits, it wins. If
     * neither fits, the window start, 500, is returned.
     */
    public final long resolveSeekPositionUs(long j, long j2, long j3) {
        long j4 = this.toleranceBeforeUs;
        long j5 = this.toleranceAfterUs;
        if (j4 == 0 && j5 == 0) {
            return j;
        }
        int i = BufferUtils.SDK_INT;
        long j6 = j - j4;
        boolean z = true;
        // saturate on subtraction overflow
        boolean z2 = ((j4 ^ j) & (j ^ j6)) < 0;
        if (z2) {
            j6 = Long.MIN_VALUE;
        }
        long j7 = j + j5;
        // saturate on addition overflow
        boolean z3 = ((j5 ^ j7) & (j ^ j7)) < 0;
        long j8 = z3 ? Long.MAX_VALUE : j7;
        boolean z4 = j6 <= j2 && j2 <= j8;
        if (j6 > j3 || j3 > j8) {
            z = false;
        }
        if (z4 && z) {
            if (Math.abs(j2 - j) <= Math.abs(j3 - j)) {
                return j2;
            }
        } else {
            if (z4) {
                return j2;
            }
            if (!z) {
                return j6;
            }
        }
        return j3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && SeekParameters.class == obj.getClass()) {
            SeekParameters seekParameters = (SeekParameters) obj;
            if (this.toleranceBeforeUs == seekParameters.toleranceBeforeUs && this.toleranceAfterUs == seekParameters.toleranceAfterUs) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Only the low 32 bits of each tolerance count toward the hash.
        return ((int) this.toleranceBeforeUs) * 31 + ((int) this.toleranceAfterUs);
    }
}
