package decode.maxicode.rs;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the 144 codewords of a 30 x 33 MaxiCode bit matrix. The reading is zxing's own
 * (com.google.zxing.maxicode.decoder.BitMatrixParser, package-private there), reached by
 * reflection.
 */
final class BitMatrixParser {

  private final BitMatrix bitMatrix;

  BitMatrixParser(BitMatrix bitMatrix) {
    this.bitMatrix = bitMatrix;
  }

  byte[] readCodewords() {
    try {
      Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
      Constructor<?> constructor = parser.getDeclaredConstructor(BitMatrix.class);
      constructor.setAccessible(true);
      Method read = parser.getDeclaredMethod("readCodewords");
      read.setAccessible(true);
      return (byte[]) read.invoke(constructor.newInstance(bitMatrix));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("zxing MaxiCode parser not available", e);
    }
  }
}
