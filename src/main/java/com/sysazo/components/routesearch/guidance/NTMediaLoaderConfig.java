/*
 * Settings for NTMediaLoader. The voice encoding has no setter and is always mp3, while the image
 * format defaults to BMP and can be changed.
 */
package com.sysazo.components.routesearch.guidance;

public class NTMediaLoaderConfig {

    private TTSEncode ttsEncode = TTSEncode.TTS_ENCODE_MP3;
    private ImageFormat imageFormat = ImageFormat.BMP;

    public ImageFormat getImageFormat() {
        return imageFormat;
    }

    public TTSEncode getTtsEncode() {
        return ttsEncode;
    }

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    public enum TTSEncode {
        TTS_ENCODE_AMR("amr"),
        TTS_ENCODE_QCP("qcp"),
        TTS_ENCODE_MP3("mp3");

        private final String name;

        TTSEncode(String name) {
            this.name = name;
        }

        /**
         * Returns the file extension, which createVoiceFileName appends after the dot.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    public enum ImageFormat {
        BMP,
        WEBP
    }
}
