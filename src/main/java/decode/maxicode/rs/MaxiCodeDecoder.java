package decode.maxicode.rs;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * The main class which implements MaxiCode decoding -- as opposed to locating and extracting
 * the MaxiCode from an image.
 */
public final class MaxiCodeDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public MaxiCodeDecoder() {
    rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Error-corrects codewords in place. Mode 0 treats the range as one block. Mode 1 takes even
   * offsets and mode 2 takes odd offsets, each interleaved half carrying half of the EC codewords.
   */
  private void correctBlocks(byte[] rawBits, int startPosition,
                             int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
    int codewords = dataCodewords + ecCodewords;
    // in modes 1 and 2 only every other codeword belongs to the block
    int divisor = mode == 0 ? 1 : 2;

    int[] codewordBytes = new int[codewords / divisor];
    for (int i = 0; i < codewords; i++) {
      if (mode == 0 || (i % 2) == (mode - 1)) {
        // Offset i maps to index i/divisor, so each interleaved half packs densely into the array.
        codewordBytes[i / divisor] = rawBits[i + startPosition] & 0xFF;
      }
    }

    try {
      rsDecoder.decode(codewordBytes, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      // An uncorrectable block surfaces as ChecksumException.
      throw ChecksumException.getChecksumInstance();
    }

    // Only data codewords are written back, and the EC codewords stay as read.
    for (int i = 0; i < dataCodewords; i++) {
      if (mode == 0 || (i % 2) == (mode - 1)) {
        rawBits[i + startPosition] = (byte) codewordBytes[i / divisor];
      }
    }
  }

  /**
   * <p>Decodes a MaxiCode, starting with the given initial data.</p>
   *
   * @param bits the extracted bits
   * @param hints decoding hints
   * @return text and bytes encoded within the MaxiCode
   * @throws ChecksumException if error correction fails
   * @throws FormatException if the mode is not supported
   */
  public DecoderResult decode(BitMatrix bits, Map hints)
      throws ChecksumException, FormatException {

    //Read the codewords from the bit matrix
    byte[] codewords = new BitMatrixParser(bits).readCodewords();

    //Error-correct and copy data blocks together into a stream of bytes
    correctBlocks(codewords, 0, 10, 10, 0);
    // The low four bits of the first codeword select the mode, so the primary block must be
    // corrected before this read.
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        correctBlocks(codewords, 20, 84, 40, 1);
        correctBlocks(codewords, 20, 84, 40, 2);
        datawords = new byte[94];
        break;
      case 5:
        correctBlocks(codewords, 20, 68, 56, 1);
        correctBlocks(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      // Any other mode value is rejected as unsupported.
      default:
        throw FormatException.getFormatInstance();
    }
    // The output is the 10 primary data codewords followed by the secondary data. For modes 2 to 4
    // that is 10 + 84 = 94 bytes.
    System.arraycopy(codewords, 0, datawords, 0, 10);
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

    return DecodedBitStreamParser.decode(datawords, mode);
  }

}
