/*
 * Writes the image as a GIF with javax.imageio. Unlike ACME's encoder, which throws an IOException
 * past 256 colours, this stub lets the image writer reduce the colours.
 */
package Acme.JPM.Encoders;

import java.awt.Graphics2D;
import java.awt.Image;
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
 * Stand-in for Acme.JPM.Encoders.GifEncoder of the ACME Java library (no package registry serves
 * it): writes an image as a GIF (interlaced when asked) to a stream, with javax.imageio.
 */
public class GifEncoder {

    private final Image image;
    private final OutputStream out;
    private final boolean interlace;

    public GifEncoder(Image image, OutputStream out) {
        this(image, out, false);
    }

    public GifEncoder(Image image, OutputStream out, boolean interlace) {
        this.image = image;
        this.out = out;
        this.interlace = interlace;
    }

    public void encode() throws IOException {
        BufferedImage bi;
        if (image instanceof BufferedImage) {
            bi = (BufferedImage) image;
        } else {
            bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bi.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        Iterator writers = ImageIO.getImageWritersByFormatName("gif");
        if (!writers.hasNext()) {
            throw new IOException("No GIF writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteProgressive()) {
                param.setProgressiveMode(interlace ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
            }
            writer.write(null, new IIOImage(bi, null, null), param);
        } finally {
            writer.dispose();
            ios.flush();
        }
    }
}
