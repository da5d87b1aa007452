/*
 * Shared contract for the curve classes: maps a time t and a duration d to a double.
 */
package easing;

public interface EaseCurve {
    double evaluate(float t, float d);
}
