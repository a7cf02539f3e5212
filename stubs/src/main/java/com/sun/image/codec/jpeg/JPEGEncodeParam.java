package com.sun.image.codec.jpeg;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, gone from the JDK: the quality
 * (0 to 1) a JPEG is written with.
 */
public class JPEGEncodeParam {

    private float quality = 0.75f;

    public float getQuality() {
        return quality;
    }

    /**
     * Unlike Sun's, ignores forceBaseline.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = Math.max(0f, Math.min(1f, quality));
    }
}
