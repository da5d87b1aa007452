/*
 * Evaluates Easing.easeInQuad at time t over duration d, passing the fixed arguments 0 and 1.
 */
package easing;

import app.animation.Easing;

public class EaseOutCurve implements EaseCurve {
    @Override // easing.EaseCurve
    public double evaluate(float t, float d) {
        return Easing.easeInQuad(t, 0.0d, 1.0d, d);
    }
}
