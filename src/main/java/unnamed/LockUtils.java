/*
 * Creates OwnedLock instances and holds two named StringSentinel markers that lock code can share.
 */
package unnamed;

public abstract class LockUtils {
   public static final StringSentinel NO_OWNER = new StringSentinel("NO_OWNER");
   public static final StringSentinel ALREADY_LOCKED_BY_OWNER = new StringSentinel("ALREADY_LOCKED_BY_OWNER");

   public static final OwnedLock newLock(boolean fair) {
      return (OwnedLock)(new OwnedLockImpl(fair));
   }

   public static OwnedLock newLockDefault(boolean fair, int mask, Object marker) {
      // When bit 0 of mask is set, fair is replaced by false, so mask 1 always calls
      // newLock(false); marker is not used.
      if ((mask & 1) != 0) {
         fair = false;
      }

      return newLock(fair);
   }

   public static final StringSentinel getNoOwnerMarker() {
      return NO_OWNER;
   }
}
