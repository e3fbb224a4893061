/*
 * Decodes a MaxiCode from a binarized image in which the symbol is the only content. decode first
 * requires the PURE_BARCODE hint. It then samples the black pixels' bounding box onto a 30x33
 * module grid and passes that grid to MaxiCodeDecoder. Finally it wraps the decoded text and bytes
 * in a ZXing Result, adding the error-correction level when one is present.
 */
package decode.maxicode;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import decode.maxicode.rs.MaxiCodeDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

/**
 * This implementation can decode a MaxiCode in a pure image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * Shared empty array: a pure-image decode reports no location points.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final MaxiCodeDecoder decoder = new MaxiCodeDecoder();

  /**
   * Passing null hints always leads to NotFoundException in the overload below.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    // do nothing
  }

  @Override
  public Result decode(BinaryBitmap image, Map hints)
      throws ChecksumException, FormatException, NotFoundException {
    // Without the PURE_BARCODE key this reader cannot locate a symbol, so it reports not-found
    // instead of trying to search the image.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = extractMatrix(image.getBlackMatrix());
    // A checksum or format failure from the decoder propagates to the caller unchanged.
    DecoderResult decoderResult = decoder.decode(bits, hints);
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Samples the enclosing rectangle of a "pure" image on a 30x33 grid,
   * shifting odd rows by half a module.
   */
  private static BitMatrix extractMatrix(BitMatrix image) throws NotFoundException {
    int[] enclosingRectangle = image.getEnclosingRectangle();
    // A null rectangle means the image has no black pixels to sample.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Samples the centre of each row band. For example, with height 66, row 0 reads pixel top+1
      // and row 32 reads (32*66+33)/33 = top+65.
      int iY = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows shift by width/2 before the division by 30, that is, half a module. With width
        // 60, x=0 reads left+1 on even rows and left+2 on odd rows.
        int iX = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.get(iX, iY)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

}
