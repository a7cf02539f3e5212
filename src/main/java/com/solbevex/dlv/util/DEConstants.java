/*
 * Constants for the delivery screens: a title read from resources when the interface loads, frame
 * and screen names, an attachment download servlet path and a package-detail link template.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.ex.util.ExpressConstants;

public interface DEConstants extends ExpressConstants {
    public static final String DEFAULT_TITLE = ResourceUtil.getValue("KDLV_Resources", "DELIVER_TITLE.TXT");

    public static final String PACKAGE_DETAIL_SCREEN = "DEPackageDetail";
    public final static String FRAME_DATA = "data";                        // frame containing data
    public final static String FRAME_DISPLAY = "display";                  // frame containing details (in a fieldset)
    public final static String SOURCE_FRAME = "SOURCE_FRAME";
    public static final String DE_ATTACHMENT_DOWNLOAD_ALIAS = "/servlet/DEAttachmentDownload";
    /**
     * DEPackageUtils fills the id slot with the literal text {0}, giving
     * javascript:gotoPackageDetails({0});.
     */
    public static final String PACKAGE_DETAIL_URL = DEPackageUtils.createPackageDetailHREF("{0}");
}
