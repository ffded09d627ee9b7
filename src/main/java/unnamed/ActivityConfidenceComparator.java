/*
 * Sorts DetectedActivity objects so the most confident activity comes first, and breaks ties by
 * ascending activity type so the order is fully determined.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

public final class ActivityConfidenceComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      DetectedActivity a = (DetectedActivity)lhs;
      DetectedActivity b = (DetectedActivity)rhs;
      Preconditions.checkNotNull(a);
      Preconditions.checkNotNull(b);
      // The arguments are swapped (b before a) so higher confidence sorts first. For example,
      // confidences 80 and 40 give a negative result, which puts 80 first.
      int result = Integer.valueOf(b.getConfidence()).compareTo(a.getConfidence());
      return result == 0 ? Integer.valueOf(a.getType()).compareTo(b.getType()) : result;
   }
}
