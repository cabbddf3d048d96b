package unnamed;

/** Calculates approximate sunrise and sunset times from the sunrise equation. */
public final class SunriseCalculator
{
    public static SunriseCalculator instance;
    public long sunrise;
    public long sunset;
    public boolean polar;

    /**
     * Sets sunrise and sunset as epoch ms for the day nearest millis, or −1 when the sun never
     * crosses the target elevation.
     */
    public final void computeSunTimes(long millis, double latDeg, double lonDeg)
    {

        // Days since J2000.0
        float n = ( millis - 946728000000L ) / 8.64e7f;

        // Mean anomaly in radians
        float M = 6.24006f + n * 0.017201970141759365f;
        // Ecliptic longitude: equation of the centre, argument of perihelion and pi added to the mean anomaly
        double lambda = Math.sin( M ) * 0.03341960161924362 + M;
        lambda = Math.sin( 2.0f * M ) * 0.00034906598739326 + lambda;
        lambda = Math.sin( M * 3.0f ) * 5.236000106378924E-6 + lambda + 1.796593063 + Math.PI;

        // Solar transit as a day number
        double lonTerm = -lonDeg / 360.0;
        // Rounding picks the solar day nearest millis, corrected for longitude.
        double transit = Math.round( n - 9.0E-4f - lonTerm ) + 9.0E-4f + lonTerm;
        transit = Math.sin( M ) * 0.0053 + transit;
        transit = Math.sin( 2.0 * lambda ) * -0.0069 + transit;

        // Declination
        double decl = Math.asin( Math.sin( 0.4092797040939331 ) * Math.sin( lambda ) );

        // Cosine of the hour angle
        double lat = 0.01745329238474369 * latDeg;
        // This is negative, so the times mark the sun at this angle below the horizon, not at the
        // horizon.
        double elev = -0.10471975803375244;
        double cosH = ( Math.sin( elev ) - Math.sin( decl ) * Math.sin( lat ) ) / ( Math.cos( decl ) * Math.cos( lat ) );
        // The sun stays below that elevation all day. There are no times, and polar is true.
        if ( cosH >= 1.0 )
        {
            sunrise = -1L;
            sunset = -1L;
            polar = true;
            return;
        }
        // The sun stays above that elevation all day. There are no times, and polar is false.
        if ( cosH <= -1.0 )
        {
            sunrise = -1L;
            sunset = -1L;
            polar = false;
            return;
        }
        // Half the day length, as a fraction of a day.
        double h0 = ( float )( Math.acos( cosH ) / 6.283185307179586 );

        // Convert back to epoch milliseconds
        sunset  = ( long ) Math.round( ( transit + h0 ) * 8.64e7 ) + 946728000000L;
        sunrise = ( long ) Math.round( ( transit - h0 ) * 8.64e7 ) + 946728000000L;
        // polar ends up true whenever millis lies outside sunrise to sunset.
        if (sunrise < millis && sunset > millis)
            polar = false;
        else
            polar = true;
    }
}
