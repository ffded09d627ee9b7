package unnamed;

public abstract class ValueLookup {
  /**
   * Returns value + 1 for 0 to 5. Any other input yields 1.
   */
  public static int findMatchingValue(int value) {
    int[] values = {1,2,3,4,5,6};
    for (int i = 0; i < values.length; i++) {
      int x = values[i];
      if (x != 0) {
        x = x - 1;
      } else {
          throw null;
      }
      if (x == value) {
        return values[i];
      }

    }
    return 1;
  }

}
