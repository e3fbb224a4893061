package decode.maxicode.rs;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns corrected MaxiCode data codewords of a mode (2 to 5) into text. The decoding is zxing's
 * own (com.google.zxing.maxicode.decoder.DecodedBitStreamParser, package-private there), reached
 * by reflection.
 */
final class DecodedBitStreamParser {

  private DecodedBitStreamParser() {
  }

  static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
    try {
      Class<?> parser = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser");
      Method decode = parser.getDeclaredMethod("decode", byte[].class, int.class);
      decode.setAccessible(true);
      return (DecoderResult) decode.invoke(null, bytes, mode);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof FormatException) {
        throw (FormatException) e.getCause();
      }
      throw new IllegalStateException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("zxing MaxiCode decoder not available", e);
    }
  }
}
