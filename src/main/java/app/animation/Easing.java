/*
 * Quadratic and linear easing functions taking elapsed time t, start value b, total change c and
 * duration d. Each returns b at t = 0 and b + c at t = d.
 */
package app.animation;

public class Easing {
    public static double easeInOutQuad(double t, double b, double c, double d) {
        // x runs from 0 to 2 over the duration, and at t = d/2 the second branch gives b + c/2.
        double x = t / (d / 2.0d);
        return x < 1.0d ? (((c / 2.0d) * x) * x) + b : (((-c) / 2.0d) * (((x - 1.0d) * ((x - 1.0d) - 2.0d)) - 1.0d)) + b;
    }

    public static double easeInQuad(double t, double b, double c, double d) {
        double x = t / d;
        return (c * x * x) + b;
    }

    public static double easeOutQuad(double t, double b, double c, double d) {
        double x = t / d;
        return ((-c) * x * (x - 2.0d)) + b;
    }

    public static double linear(double t, double b, double c, double d) {
        return ((c * t) / d) + b;
    }
}
