/*
 * Writes through the first javax.imageio writer for the MIME type, drawing an unbuffered image
 * onto an opaque RGB copy; failures become JimiException.
 */
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for com.sun.jimi.core.Jimi of the Jimi image library (no package registry serves it):
 * writes an image in the format of a MIME type ("image/png", "image/bmp"...) with javax.imageio.
 */
public class Jimi {

    public static void putImage(String mimeType, Image image, OutputStream out) throws JimiException {
        Iterator writers = ImageIO.getImageWritersByMIMEType(mimeType);
        if (!writers.hasNext()) {
            throw new JimiException("No writer for " + mimeType);
        }
        BufferedImage bi;
        if (image instanceof BufferedImage) {
            bi = (BufferedImage) image;
        } else {
            bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bi.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ImageWriter writer = (ImageWriter) writers.next();
        try {
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            writer.setOutput(ios);
            writer.write(bi);
            ios.flush();
        } catch (IOException e) {
            throw new JimiException(e.toString());
        } finally {
            writer.dispose();
        }
    }
}
