package qr.reader;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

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
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode QR Codes in an image.
 */
public class QrCodeReader implements Reader {

    /**
     * Shared zero-length array returned by the pure path, so the result's points are empty rather
     * than null.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a QR code in an image.
     *
     * @return the decoded result
     * @throws NotFoundException      if a QR code cannot be found
     * @throws FormatException        if a QR code cannot be decoded
     */
    @Override
    public Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        // A null hint map always takes the detector path below.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image,
                                                      Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of PURE_BARCODE matters; its value is never read. This path skips
        // detection and assumes an unrotated code filling the image.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }

        // Runs after both paths and before the Result is built, so Result receives the corrected
        // points; on the pure path the array is empty.
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
            ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
        }

        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.QR_CODE);

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The two structured-append values are stored together, and only when i() is true.
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Samples the modules of a pure, unrotated QR code straight from the image.
     *
     * @param image image containing only the code
     * @return the sampled modules
     * @throws NotFoundException if no square code with a consistent module size is found
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Measured from the top-left black point, before any of the edge checks below.
        float moduleSize = moduleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }

        if (bottom - top != right - left) {
            // Assume the code is square and take its height as its width
            right = left + (bottom - top);
            // The stretched right edge must still fall below j(), or sampling would read past it.
            if (right >= image.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }

        // Spans are inclusive, hence the +1. Example: left 100, right 309, module size 10.0 gives
        // round(210 / 10) = 21 modules.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight != matrixWidth) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module.
        int nudge = (int) (moduleSize / 2.0f);
        top += nudge;
        left += nudge;

        // Pull back if the last sample would fall outside the code
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        // Example: left 100, right 304, module size 10.0 gives round(20.5) = 21 modules. A nudge
        // of 5 moves left to 105, and the last sample lands at 305, 1 past right, so left goes
        // back to 104. A pull-back larger than the nudge would start left of the original edge.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                // Neither way fits; abort
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        // Now read the bits
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Sample positions are truncated to whole pixels, so row y is read at top + (int) (y *
            // moduleSize).
            int iOffset = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + (int) (x * moduleSize), iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    private static float moduleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                // Starting in black, the fifth change is the first white pixel after five
                // alternating black and white runs along the diagonal.
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching the image edge before five changes means no module size can be derived.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Along the diagonal x and y advance together, so the x span alone is the run width. A QR
        // finder pattern is 7 modules across, so a 70-pixel span gives 10.0.
        return (x - leftTopBlack[0]) / 7.0f;
    }
}
