/*
 * Holds a fixed build code and a fixed display string, so every instance compares, tests equal and
 * hashes the same way, by that code alone.
 */
package unnamed;

public final class AppVersion implements Comparable<AppVersion>
{
    public final int code = 131594;

    public static final AppVersion CURRENT = new AppVersion();

    @Override
    public final int compareTo( AppVersion other )
    {
        // The subtraction cannot overflow, because every instance carries the same constant code.
        return code - other.code;
    }

    @Override
    public final boolean equals( Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        AppVersion me = obj instanceof AppVersion ? (AppVersion) obj : null;
        if ( me == null )
        {
            return false;
        }
        return code == me.code;
    }

    @Override
    public final int hashCode()
    {
        return code;
    }

    @Override
    public final String toString()
    {
        return "2.2.10";
    }
}
