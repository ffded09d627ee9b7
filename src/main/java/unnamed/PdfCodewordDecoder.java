package unnamed;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.pdf417.PDF417Common;

/** <p>Decodes PDF417 codewords from bar width patterns.</p> */
public abstract class PdfCodewordDecoder {

  public static final float[][] SYMBOL_PATTERN_VALUES;

  static {

    // Relative widths of the eight bars of every symbol, as fractions of its 17 modules
    SYMBOL_PATTERN_VALUES = new float[PDF417Common.SYMBOL_TABLE.length][8];
    for (int i = 0; i < PDF417Common.SYMBOL_TABLE.length; i++) {
      int targetSymbol = PDF417Common.SYMBOL_TABLE[i];
      int previousBit = targetSymbol & 0x1;
      for (int j = 0; j < 8; j++) {
        float currentCount = 0.0f;
        int currentBit;
        // Counts one run of equal bits, which is the width of one bar or space in modules.
        while ((currentBit = targetSymbol & 0x1) == previousBit) {
          currentCount++;
          targetSymbol >>= 1;
        }
        // Bits are read least significant first, so each run fills the array from the last bar
        // backwards.
        SYMBOL_PATTERN_VALUES[i][7 - j] = currentCount / 17.0f;
        previousBit = currentBit;
      }

    }
  }

  /**
   * Encode the <code>pattern</code> as bits.
   */
  public static int patternToBits(int[] pattern) {
    // Even indices are bars (1 bits) and odd indices are spaces (0 bits), each repeated for its
    // width. For example {2,1} gives 0b110 = 6. Only the low 32 bits are kept.
    long bits = 0L;
    for (int i = 0; i < pattern.length; i++) {
      for (int j = 0; j < pattern[i]; j++) {
        bits <<= 1;
        if (i % 2 == 0) {
          bits |= 1;
        }
      }
    }
    return (int) bits;
  }

  /**
   * Find closest matching code word.
   */
  public static int nearestCodeword(int[] rawSymbolPattern) {
    // First convert the symbols counts to frequencies
    int totalCount = MathUtils.sum(rawSymbolPattern);
    float[] currentPattern = new float[8];
    // A total of 0 or 1 leaves every frequency at zero. Only the first 8 entries are read.
    if (totalCount > 1) {
      for (int i = 0; i < 8; i++) {
        currentPattern[i] = rawSymbolPattern[i] / (float) totalCount;
      }
    }

    float bestValue = Float.MAX_VALUE;
    int bestSymbol = -1;
    for (int i = 0; i < SYMBOL_PATTERN_VALUES.length; i++) {
      float currentValue = 0.0f;
      float[] targetSymbol = SYMBOL_PATTERN_VALUES[i];
      for (int j = 0; j < 8; j++) {
        float pixelValue = targetSymbol[j] - currentPattern[j];
        currentValue += pixelValue * pixelValue;
        // Squared terms only add, so stop once this symbol can no longer beat the best.
        if (currentValue >= bestValue) {
          break;
        }
      }
      if (currentValue < bestValue) {
        bestValue = currentValue;
        bestSymbol = PDF417Common.SYMBOL_TABLE[i];
      }
    }

    return bestSymbol;
  }

  public static int decodeExactCodeword(int[] pattern) {
    int value = patternToBits(pattern);
    if (PDF417Common.getCodeword(value) == -1) {
      return -1;
    }
    return value;
  }

  public static int decodeCodewordOrNearest(int[] pattern) {
    int value = decodeExactCodeword(downsampleTo8Bars(pattern));
    if (value != -1) {
      return value;
    }
    return nearestCodeword(pattern);
  }

  // Samples the bar widths at 17 evenly spaced points and counts the samples that fall into each bar
  public static int[] downsampleTo8Bars(int[] codeword17) {
    float sum = MathUtils.sum(codeword17);
    int accumulated = 0;
    int startIndex = 0;
    int[] codeword8 = new int[8];

    for (int mapIndex = 0; mapIndex < 17; mapIndex++) {
      int barWidth = codeword17[startIndex];
      // Sample point mapIndex lies at (mapIndex + 0.5) / 17 of the total width. With sum 34 the
      // points are 1, 3, 5 and so on. A bar is passed once its right edge is at or before the
      // point.
      if (accumulated + barWidth <= sum / 34.0f + mapIndex * sum / 17.0f) {
        accumulated += barWidth;
        startIndex++;
      }

      codeword8[startIndex]++;
    }

    return codeword8;
  }

}
