/*
 * Reads the two-digit UPC/EAN supplemental extension from a row, starting where the extension
 * start range ends. decodeRow clears the shared result builder and has decodeExtension2 decode and
 * check both digits. It then builds a Result with two points and an issue-number entry. The
 * counters and builder are instance fields reused on every call, so one instance can handle only
 * one decode at a time.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.UPCEANReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the two-digit supplemental extension of UPC/EAN barcodes.
 */
public final class UpcEanExtensionReader {

  public final int[] counters = new int[4];
  public final StringBuilder resultBuilder = new StringBuilder();


  public final int decodeExtension2(BitArray row, int[] extensionStartRange, StringBuilder result)
          throws NotFoundException {
    int[] counters = this.counters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int rowSize = row.getSize();
    int counterPosition = 0;
    int rowOffset = extensionStartRange[1];
    // Bit 1 records a G-coded first digit and bit 0 a G-coded second digit.
    int checkParity = 0;

    while (counterPosition < 2 && rowOffset < rowSize) {
      int bestMatch = UPCEANReader.decodeDigit(row, counters, rowOffset, UPCEANReader.L_AND_G_PATTERNS);
      // decodeDigit returns 10 or more for G patterns, so the remainder after dividing by 10 gives
      // the digit itself.
      result.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
        rowOffset += counter;
      }
      if (bestMatch >= 10) {
        checkParity |= 1 << (1 - counterPosition);
      }
      // Between the two digits, the separator is skipped by moving to the next set bit and then to
      // the next unset bit.
      if (counterPosition != 1) {
        // Read off separator if not last
        rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
      }
      counterPosition++;
    }

    if (result.length() != 2) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The parity pattern must equal the value mod 4; for example, "37" needs 37 % 4 = 1, so only
    // the second digit may be G-coded.
    if (Integer.parseInt(result.toString()) % 4 != checkParity) {
      throw NotFoundException.getNotFoundInstance();
    }

    return rowOffset;
  }

  public static Map<ResultMetadataType,Object> extensionMetadata(String s) {
    if (s.length() != 2) {
      return null;
    }
    Map<ResultMetadataType,Object> result = new EnumMap<>(ResultMetadataType.class);
    // Integer.valueOf drops a leading zero, so "05" stores 5.
    result.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(s));
    return result;
  }

  public Result decodeRow(int rowNumber,
                          BitArray row,
                          int[] extensionStartRange) throws NotFoundException {
    StringBuilder resultString = resultBuilder;
    // The builder must be empty before decoding, since the length check expects exactly the two
    // new digits.
    resultString.setLength(0);
    int end = decodeExtension2(row, extensionStartRange, resultString);

    String resultStringStr = resultString.toString();
    Map<ResultMetadataType,Object> extensionData = extensionMetadata(resultStringStr);

    // The points run from the middle of the start range to the offset just past the last digit,
    // both on rowNumber.
    Result extensionResult =
            new Result(resultStringStr,
                    null,
                    new ResultPoint[] {
                            new ResultPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, (float) rowNumber),
                            new ResultPoint(end, (float) rowNumber),
                    },
                    BarcodeFormat.UPC_EAN_EXTENSION);
    if (extensionData != null) {
      extensionResult.putAllMetadata(extensionData);
    }
    return extensionResult;
  }

}
