/*
 * Chooses a PlatformImpl once, at class load, from the reported API level, and keeps it in a
 * static field next to a shared DefaultPlatformHelper.
 */
package unnamed;

public abstract class PlatformHelper {
   public static final DefaultPlatformHelper DEFAULT = new DefaultPlatformHelper();
   public static final PlatformImpl platformImpl;

   static {
      Integer apiLevel = BuildInfo.apiLevel;
      boolean legacy;
      // A null level counts as not legacy, so an unknown level gets the current implementation; 33
      // gives legacy, 34 gives current.
      if (apiLevel != null && apiLevel < 34) {
         legacy = true;
      } else {
         legacy = false;
      }

      PlatformImpl impl;
      if (legacy) {
         impl = new LegacyPlatformImpl();
      } else {
         impl = new CurrentPlatformImpl();
      }

      platformImpl = impl;
   }

   public PlatformHelper() {
   }

   public PlatformHelper(int ignored) {
   }
}
