package com.solbevex.core.util;

import com.solbevex.core.web.chart.LoadChartGenerator;
import com.solbevex.core.web.util.WebUtils;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.servlet.jsp.PageContext;

/**
 * Generates the legend of a chart as an image.
 */
public class LegendGraph extends LoadChartGenerator {
    
    private boolean lastItemAsLineFlag = false;
    /** 
     * Default  constructor.
     * @param pageContext  page context.
     */
    public LegendGraph(PageContext pageContext) {
        super(pageContext);
    }
 
    /** Saves the legend of an IlvChart into a jpg file and returns the file name. */
    protected String saveImage(IlvChart chart) throws IOException {
        // A random number in the name keeps concurrent requests from overwriting each other's
        // files.
        Random rand = new Random();
        int randInt=rand.nextInt();
        // Negating Integer.MIN_VALUE gives MIN_VALUE again, so the name can still contain a minus
        // sign.
        randInt=(randInt<0) ? (randInt * -1) : randInt;
        String name = "Bar_" + randInt + ".jpg";
        String fullName = WebUtils.getGeneratedContentPath(name);
        IlvLegend legend = chart.getLegend();
        BufferedImage bi = legend.toImage(null, true);
        FileOutputStream fos= null; 
        try {
            fos = new FileOutputStream(fullName);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
            encoder.encode(bi);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try { 
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                throw ioe2;
            }
        }
        // Only the bare name is returned, not the full path.
        return name;
    }

    /** Makes the legend visible after the setup. */
    protected void postSetup() {
	super.postSetup();
	chart.setLegendVisible(true);
    }
}
