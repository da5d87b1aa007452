package barcode.pdf417;

import com.google.zxing.common.DecoderResult;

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
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import com.google.zxing.pdf417.PDF417ResultMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reader that returns only the first result decodeAll produces; reset has no state to clear.
 */
public final class Pdf417Reader implements Reader {

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws NotFoundException if a PDF417 code cannot be found
   * @throws FormatException if a PDF417 cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws NotFoundException if a PDF417 code cannot be found
   * @throws FormatException if a PDF417 cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image,
                               Map<DecodeHintType,?> hints) throws NotFoundException, FormatException, ChecksumException {
    // Passes false for multiple; decodeAll hands it unchanged to the detector call.
    Result[] result = decodeAll(image, hints, false);
    // decodeAll returns an empty array, not null, when nothing decodes; either way the caller gets
    // NotFoundException.
    if (result == null || result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  @Override
  public void reset() {
    // do nothing
  }

  private static Result[] decodeAll(BinaryBitmap image,
                                                 Map<DecodeHintType,?> hints,
                                                 boolean multiple) throws NotFoundException, ChecksumException, FormatException {
    List<Result> results = new ArrayList<>();
    com.google.zxing.pdf417.detector.PDF417DetectorResult detectorResult = com.google.zxing.pdf417.detector.Detector.detect(image, hints, multiple);
    // Each point array needs at least eight entries: entries 4 to 7 go to the scanning decoder,
    // and all eight feed the width bounds.
    for (ResultPoint[] points : detectorResult.getPoints()) {
        DecoderResult decoderResult = PDF417ScanningDecoder.decode(
            detectorResult.getBits(), points[4], points[5], points[6], 
            points[7], minCodewordWidth(points), maxCodewordWidth(points));
      Result result = new Result(
          decoderResult.getText(), 
          decoderResult.getRawBytes(),
          points, 
          BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
        PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    // One Result per point array, in the order the detector returned them.
    return results.toArray(new Result[results.size()]);
  }

  private static int maxCodewordWidth(ResultPoint[] p) {
    // The 0-4 and 1-5 distances count in full, while the 6-2 and 7-3 distances are scaled by 17/18
    // before comparison. Multiplying first keeps precision: 36 gives 34, and 35 gives 595 / 18 =
    // 33.
    return Math.max(
        Math.max(pairWidth(p[0], p[4]), pairWidth(p[6], p[2]) * 17 / 18),
        Math.max(pairWidth(p[1], p[5]), pairWidth(p[7], p[3]) * 17 / 18));
  }

  private static int pairWidth(ResultPoint p1, ResultPoint p2) {
    // A missing point gives 0, so it cannot raise the maximum.
    if (p1 == null || p2 == null) {
      return 0;
    }
    // Absolute difference of the two getX() values, truncated toward zero by the cast.
    return (int) Math.abs(p1.getX() - p2.getX());
  }

  private static int minCodewordWidth(ResultPoint[] p) {
    // Same pairs and 17/18 scaling as maxCodewordWidth, taking the minimum instead.
    return Math.min(
        Math.min(pairWidthOrMax(p[0], p[4]), pairWidthOrMax(p[6], p[2]) * 17 / 18),
        Math.min(pairWidthOrMax(p[1], p[5]), pairWidthOrMax(p[7], p[3]) * 17 / 18));
  }

  private static int pairWidthOrMax(ResultPoint p1, ResultPoint p2) {
    if (p1 == null || p2 == null) {
      // Sentinel opposite to pairWidth's 0, so a missing unscaled pair cannot become the minimum.
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(p1.getX() - p2.getX());
  }

}
