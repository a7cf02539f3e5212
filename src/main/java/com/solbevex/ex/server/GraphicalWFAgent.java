package com.solbevex.ex.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.ex.util.RequestContext;
import com.solbevex.wf.gui.WFGraphicalViewPanel;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Provides access to the agent that generates the image of the
 * graphical view for a given request and workflow.
 */
public class GraphicalWFAgent {

    private static final int seq = 1;

    /**
     * Method to get image from WF view.  Uses the WFGraphicalViewPanel
     * for this.
     *
     * @param serverCon         server connection that we are using
     * @param IssueID           the Request ID
     * @param WFID              the Workflow_in_id
     * @return                  an array of bytes that holds the image
     *
     * @exception Throwable     various error conditions in the system
     */
    public static byte[] getImage(ServerConnectionImpl serverCon,
            String IssueID, String WFID) throws Throwable {
        Logger logger = LogManager.getLogger("com.solbevex.core.server");
        Integer workflowID = null;
        // An empty string or the literal text "null" means no workflow, and workflowID stays null.
        if ((WFID != null) && !WFID.equals("") && !WFID.equals("null")) {
            workflowID = Integer.valueOf(WFID);
        }
        // A missing or non-numeric request ID throws NumberFormatException here, before any view
        // is built.
        int requestID = Integer.parseInt(IssueID);
        RequestContext requestContext = new RequestContext(serverCon, requestID);
        requestContext.buildContext();

        BufferedImage image = null;

        WFGraphicalViewPanel frame = new WFGraphicalViewPanel(
                serverCon.getUserRegionalSettingsCapsule(), serverCon
                        .getServerTimeZone());
        frame.initData(seq, serverCon, requestContext, true, workflowID);
        // Only one thread at a time, across all connections, initialises a view and renders its
        // image.
        synchronized (GraphicalWFAgent.class) {
            frame.initView(true, false);
            try {
                image = frame.generateImage();
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(LogLevel.ERROR, e);
            } finally {
                // The panel is disposed whether or not rendering succeeds.
                frame.dispose();
            }
            requestContext = null;
            frame = null;
        } // synchronized
        // 20000 is only the starting capacity, and the stream grows as needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(20000);
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
        // Uses the highest quality setting and forces baseline-compatible quantization tables.
        param.setQuality(1.0F, true);
        encoder.encode(image, param);
        image = null;
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
        os.close();
        return os.toByteArray();
    }

}
