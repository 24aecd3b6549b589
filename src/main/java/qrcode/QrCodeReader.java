package qrcode;

import java.util.Map;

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
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

/**
 * This implementation can detect and decode QR Codes in an image.
 */
public final class QrCodeReader implements Reader {

  /**
   * Shared zero-length array, used for pure-image decodes where no finder-pattern positions are
   * known.
   */
  private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a QR code in an image.
   *
   * @param image a bitmap containing a potential barcode
   * @return the decoded result if the reading is successful
   * @throws NotFoundException if no QR Code can be found
   * @throws FormatException if a potential QR Code cannot be decoded for some reason
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the PURE_BARCODE key matters, not its value. With it, the image is sampled
    // directly as a pure code; without it, the Detector locates the code and reports its points.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = sampleGrid(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = EMPTY_POINTS;
    } else {
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }

    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
        BarcodeFormat.QR_CODE);
    // Metadata is added only when the decoder produced it; ERROR_CORRECTION_LEVEL is stored as its
    // string form.
    if (decoderResult.getByteSegments() != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
    }
    if (decoderResult.getECLevel() != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel().toString());
    }
    return result;
  }

  @Override
  public void reset() {
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int height = image.getHeight();
    int squareSize = Math.min(width, height);
    
    int []leftTopOnBit = image.getTopLeftOnBit();
    if (leftTopOnBit == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int x;
    int y;
    // Walk right along the top-left black run to find its end
    for (x = leftTopOnBit[0], y =leftTopOnBit[1];
        x < squareSize &&  y < squareSize && image.get(x, y);
        x++) {
      // do nothing
    }
    // A run reaching the edge of the square leaves no module boundary, so no grid can be sampled.
    if (x == squareSize) {
      throw NotFoundException.getNotFoundInstance();
    }
    
    // Size of one module
    int length = x - leftTopOnBit[0];
    
    // Search the same row from the right for the last black pixel
    int right;
    for (right = width - 1; right >= 0 && !image.get(right, y); right--) {
      // do nothing
    }
    if (right < 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    // Makes right an exclusive end, matching x, so right - x counts whole pixels.
    right++;
    
    // The span after the first run must be a whole number of module widths, otherwise it is not a
    // clean grid.
    if ((right - x) % length != 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    
    // Example: length 4, x = 20, right = 100 gives (100 - 20) / 4 + 1 = 21 modules per side.
    int dimension = (right - x) / length + 1;
    
    //所有中心点初始值
    int startXIndex = x - (length >> 1);//(left)
    int StartYIndex = leftTopOnBit[1] + length - (length >> 1);//(top)
    int endXJudge = startXIndex + (dimension - 1) * length;
    int endYJudge = StartYIndex + (dimension - 1) * length;
    //判断是否达到了最大边
    if (endXJudge >= width  || endYJudge >= height) {
      throw NotFoundException.getNotFoundInstance();
    }
    
    BitMatrix bits = new BitMatrix(dimension);//最终二维码阵列
    //循环得到模块的值
    for (int i = 0; i < dimension; i++) {
      int iOffset = StartYIndex + i * length;
      for (int j = 0; j < dimension; j++) {
        // Bits are indexed (column j, row i), matching the image's (x, y) order.
        if (image.get(startXIndex + j * length,iOffset)) {
          bits.set(j, i);
        }
      }
    }
    return bits;
  }

}
