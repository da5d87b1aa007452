/*
 * Maps a screen size to a preset name by orientation. Portrait (w < h) compares the width against
 * 640, 480, 320 and 240; landscape, which includes square sizes, compares it against 960, 640, 480
 * and 320. For example, 720x1280 gives 2xvga and 800x480 gives vga.
 */
package app.gps;

public class GpsPresetSelector {

    @Deprecated
    public static String presetFor(int w, int h) {
        if (w < h) {
            // Portrait mode
            if (w >= 640) return "android_gps.2xvga";
            if (w >= 480) return "android_gps.vga";
            if (w >= 320) return "android_gps.hvga";
            if (w >= 240) return "android_gps.qvga";
            else return "android_gps.qcif";
        } else {
            // Landscape mode
            if (w >= 960) return "android_gps.2xvga";
            if (w >= 640) return "android_gps.vga";
            if (w >= 480) return "android_gps.hvga";
            if (w >= 320) return "android_gps.qvga";
            else return "android_gps.qcif";
        }
    }
}
