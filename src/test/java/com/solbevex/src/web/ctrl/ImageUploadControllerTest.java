/*
 * Runs the image upload controller on a faked request whose upload map holds one three-byte file,
 * with the server home pointed at a fresh temporary directory. It then checks the file written to
 * disk and the image name the controller puts back on the request.
 */
package com.solbevex.src.web.ctrl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.web.WebTestSupport;
import com.solbevex.core.web.util.FileUpload;

/**
 * An uploaded catalog image is saved in the server home's src-images folder.
 */
public class ImageUploadControllerTest {

    @Test
    public void uploadSavesTheImageUnderTheServerHome() throws Exception {
        File home = Files.createTempDirectory("srchome").toFile();
        // setProperty returns the earlier value, or null if there was none, and the finally block
        // restores it so later tests see the original home.
        String oldHome = System.setProperty("com.solbevex.core.server.HOME", home.getPath());
        try {
            new File(ServerConfigAgent.getSolbevexHomeDirectory()).mkdirs();

            Map files = new HashMap();
            files.put("imageFile", new FileUpload("logo.gif", "image/gif", new byte[] { 1, 2, 3 }));
            WebTestSupport.Request request = new WebTestSupport.Request();
            request.parameters.put("action", "upload");
            request.attributes.put("UPLOAD_FILES", files);

            new ImageUploadController().doExecute(request.proxy());

            File saved = new File(ServerConfigAgent.getAbsoluteFilePath("src-images"), "logo.gif");
            // 3 is the length of the byte array handed to the upload.
            assertEquals(3, saved.length());
            assertEquals("logo.gif", request.attributes.get("UPLOADED_IMAGE_NAME"));
        } finally {
            if (oldHome == null)
                System.clearProperty("com.solbevex.core.server.HOME");
            else
                System.setProperty("com.solbevex.core.server.HOME", oldHome);
        }
    }
}
