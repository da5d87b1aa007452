/*
 * Corrects a Reed–Solomon received word in place. decode evaluates the syndromes and returns 0
 * when all of them are zero. Otherwise runEuclid turns x^twoS and the syndrome polynomial into the
 * locator Λ and the evaluator Ω. findErrorLocations searches Λ's roots, findErrorMagnitudes
 * applies Forney's formula, and decode subtracts each magnitude at its position. It throws
 * ChecksumException when the word cannot be corrected.
 */
package reedsolomon;

import com.google.zxing.ChecksumException;

/**
 * リードソロモン符号の誤り訂正を行う復号器
 *
 * <ul>
 *   <li>エラー位置多項式 Λ(x) の根からエラー位置を特定し，
 *       Forney の算法でエラー値多項式 Ω(x) と形式微分 Λ'(x) から誤り値を算出します．</li>
 * </ul>
 */
public final class ErrorCorrectionDecoder {

  /**
   * Every addition, multiplication, inverse, exp and log here goes through this field.
   */
  private final FiniteField field;

  public ErrorCorrectionDecoder() {
    this.field = FiniteField.DEFAULT;
  }

  /**
   * Chien 法でエラー位置多項式 Λ(x) の根を探索し，エラー位置を求めます．
   *
   * @param errorLocator  エラー位置多項式 Λ(x)
   * @return エラー位置に対応する体の元の配列
   * @throws ChecksumException 根の数が多項式の次数と一致しない場合
   */
  private int[] findErrorLocations(FieldPolynomial errorLocator) throws ChecksumException {
    // The degree of Λ is the number of errors expected; the search stops as soon as that many
    // roots are found.
    int errorCount = errorLocator.getDegree();
    int[] errorLocations = new int[errorCount];
    int errorCounter = 0;

    // 非ゼロ元 i を順に試行し、Λ(i) == 0 であれば根とし、その逆元を記録する
    for (int i = 1; i < field.getSize() && errorCounter < errorCount; i++) {
      // A root i of Λ is the inverse of an error locator, so the inverse is what gets stored.
      if (errorLocator.evaluateAt(i) == 0) {
        errorLocations[errorCounter] = field.inverse(i);
        errorCounter++;
      }
    }

    // Fewer roots than the degree means Λ does not split over the field, so the errors cannot be
    // located.
    if (errorCounter != errorCount) {
      // 根の数が足りない場合は訂正不能
      throw ChecksumException.getChecksumInstance();
    }
    return errorLocations;
  }

  /**
   * Forney の算法に基づき，各エラー位置の誤り値を算出します．
   *
   * @param errorEvaluator  エラー値多項式 Ω(x)
   * @param errorLocator    エラー位置多項式 Λ(x)
   * @param errorLocations  エラー位置に対応する体の元
   * @return 各位置の誤り値
   */
  private int[] findErrorMagnitudes(FieldPolynomial errorEvaluator,
                                     FieldPolynomial errorLocator,
                                     int[] errorLocations) {
    // The coefficient of degree i is multiplied by i and stored at index s - i, highest degree
    // first. E.g. for s = 3, i = 3 goes to index 0 (the x² term) and i = 1 goes to index 2 (the
    // constant).
    int s = errorLocator.getDegree();
    int[] formalDerivativeCoefficients = new int[s];

    // 形式微分 Λ'(x) の計算式: D(x^n) = n*x^{n-1}
    // 各 i 次の係数に i を掛けて 1 次下げる
    for (int i = 1; i <= s; i++) {
      formalDerivativeCoefficients[s - i] = field.multiply(i, errorLocator.getCoefficient(i));
    }

    FieldPolynomial formalDerivative = new FieldPolynomial(field, formalDerivativeCoefficients);
    int[] magnitudes = new int[errorLocations.length];

    for (int i = 0; i < errorLocations.length; i++) {
      // Evaluates at the inverse of the locator, which is the root of Λ: the magnitude is -Ω(X⁻¹)
      // / Λ'(X⁻¹).
      int xInverse = field.inverse(errorLocations[i]);
      int numerator = field.subtract(0, errorEvaluator.evaluateAt(xInverse));
      int denominator = field.inverse(formalDerivative.evaluateAt(xInverse));
      magnitudes[i] = field.multiply(numerator, denominator);
    }
    return magnitudes;
  }

  /**
   * ユークリッドの互除法を用いてエラー多項式 Λ(x) と Ω(x) を算出します。
   *
   * @param a           単項式 x^{2t}
   * @param b           シンドローム多項式 S(x)
   * @param twoT        2t
   * @return [Λ(x), Ω(x)] の配列
   * @throws ChecksumException 計算が破綻した場合
   */
  private FieldPolynomial[] runEuclid(FieldPolynomial a, FieldPolynomial b, int twoT)
          throws ChecksumException {

    // Ensures a has the higher degree, so the first division step is well formed.
    if (a.getDegree() < b.getDegree()) {
      FieldPolynomial temp = a;
      a = b;
      b = temp;
    }

    FieldPolynomial rLast = a;
    FieldPolynomial r = b;
    // t carries the Bézout coefficient, so that t·S ≡ r modulo x^twoT at each step.
    FieldPolynomial tLast = field.getZero();
    FieldPolynomial t = field.getOne();

    // ユークリッドの互除法を余りの次数が t 未満になるまで反復
    while (r.getDegree() >= twoT / 2) {
      // Stops once the remainder's degree drops below half of twoT, e.g. below 5 when twoT is 10.
      FieldPolynomial rLast_last = rLast;
      FieldPolynomial tLast_last = tLast;
      rLast = r;
      tLast = t;

      // A zero remainder before the degree bound is reached leaves nothing to divide by.
      if (rLast.isZero()) {
        throw ChecksumException.getChecksumInstance();
      }

      r = rLast_last;
      FieldPolynomial q = field.getZero();
      int leadCoefficientRLast = rLast.getCoefficient(rLast.getDegree());
      // The inverse of the leading coefficient scales each quotient term.
      int dlt = field.inverse(leadCoefficientRLast);

      // Long division: each step adds one monomial to q and cancels the leading term of r.
      while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
        int degreeDiff = r.getDegree() - rLast.getDegree();
        int scale = field.multiply(r.getCoefficient(r.getDegree()), dlt);
        q = q.add(field.buildMonomial(degreeDiff, scale));
        r = r.subtract(rLast.multiplyByMonomial(degreeDiff, scale));
      }

      // The next t is -(q·tLast - tLast_last), the usual extended-Euclid recurrence.
      t = q.multiply(tLast).subtract(tLast_last).negative();
    }

    // Both results are divided by Λ(0) so that Λ(0) = 1; a zero constant term cannot be
    // normalized.
    int sigmaTildeAtZero = t.getCoefficient(0);
    if (sigmaTildeAtZero == 0) {
      throw ChecksumException.getChecksumInstance();
    }

    int inverse = field.inverse(sigmaTildeAtZero);
    return new FieldPolynomial[]{t.multiplyByScalar(inverse), r.multiplyByScalar(inverse)};
  }

  /**
   * リードソロモン復号を実行します．
   *
   * @param received            受信語（語頭からコード語順に格納）
   * @param twoS                冗長語数（最大訂正可能エラー数は twoS / 2）
   * @param erasureLocations    固定エラー位置（省略可。各要素は受信語頭からの絶対位置）
   * @throws ChecksumException 訂正可能な最大エラー数を上回っている場合
   * @return 訂正したエラーの数（エラーが無い場合は 0）
   */
  public int decode(int[] received, int twoS, int[] erasureLocations) throws ChecksumException {
    // received[0] is the highest-degree coefficient, which is why positions are later computed
    // from the end.
    FieldPolynomial poly = new FieldPolynomial(field, received);
    int[] syndromeCoefficients = new int[twoS];
    boolean syndromesAreZero = true;

    // シンドローム計算: S_i = R(α^i)。i は twoS から 1 まで走査
    for (int i = twoS; i > 0; i--) {
      // S_i = R(α^i) is stored at index twoS - i, so the highest syndrome leads. E.g. with twoS =
      // 4, index 0 holds R(α⁴) and index 3 holds R(α¹).
      int eval = poly.evaluateAt(field.exp(i));
      syndromeCoefficients[twoS - i] = eval;
      if (eval != 0) {
        syndromesAreZero = false;
      }
    }

    // When no errors are detected, received is left untouched.
    if (syndromesAreZero) {
      return 0;
    }

    FieldPolynomial knownErrors = field.getOne();
    if (erasureLocations != null) {
      for (int erasure : erasureLocations) {
        // Maps an absolute index to the field element α^(n-1-index) and multiplies (x - α^e) into
        // knownErrors.
        int exponent = field.exp(received.length - 1 - erasure);
        knownErrors = knownErrors.multiply(new FieldPolynomial(field, new int[] {field.subtract(0, exponent), 1}));
      }
    }

    FieldPolynomial syndrome = new FieldPolynomial(field, syndromeCoefficients);
    FieldPolynomial[] euclidResult =
            runEuclid(field.buildMonomial(twoS, 1), syndrome, twoS);

    // runEuclid is passed the monomial x^twoS with coefficient 1.
    FieldPolynomial sigma = euclidResult[0];
    FieldPolynomial omega = euclidResult[1];

    int[] errorLocations = findErrorLocations(sigma);
    int[] errorMagnitudes = findErrorMagnitudes(omega, sigma, errorLocations);

    for (int i = 0; i < errorLocations.length; i++) {
      // The log of a locator is a power of x, counted from the end. E.g. with length 10 and log 3,
      // the position is 6. A log at or beyond the length gives a negative position and throws.
      int position = received.length - 1 - field.log(errorLocations[i]);
      if (position < 0) {
        throw ChecksumException.getChecksumInstance();
      }
      // Subtracting the magnitude restores the symbol in place.
      received[position] = field.subtract(received[position], errorMagnitudes[i]);
    }

    return errorLocations.length;
  }
}
