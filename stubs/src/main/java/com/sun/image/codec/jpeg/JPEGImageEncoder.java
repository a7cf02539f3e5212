/*
 * Non-RGB images are drawn onto white before javax.imageio writes them, unlike the JDK's own
 * encoder, which kept an alpha channel as a fourth JPEG component.
 */
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, gone from the JDK: writes images as
 * JPEG to its stream with javax.imageio.
 */
public class JPEGImageEncoder {

    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * The image is ignored here, unlike the JDK's own codec, which derived default parameters from
     * the image's colour layout.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
        return new JPEGEncodeParam();
    }

    public void encode(BufferedImage image) throws IOException {
        encode(image, getDefaultJPEGEncodeParam(image));
    }

    public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
        BufferedImage rgb = image;
        if (image.getType() != BufferedImage.TYPE_INT_RGB && image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
            // JPEG has no alpha channel
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, java.awt.Color.white, null);
            g.dispose();
        }
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam wp = writer.getDefaultWriteParam();
            wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wp.setCompressionQuality(param.getQuality());
            writer.write(null, new IIOImage(rgb, null, null), wp);
        } finally {
            writer.dispose();
            ios.flush();
        }
    }
}
