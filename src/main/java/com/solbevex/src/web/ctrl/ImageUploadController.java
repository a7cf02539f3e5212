package com.solbevex.src.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This controller takes care of uploading an image that can be used to denote a service catalog. It deals with
 * the upload and saving of the file on the server.
 */
public class ImageUploadController {

    public ImageUploadController() {
    }

    public void doExecute(HttpServletRequest request) throws AppException {

        try {

            // Get hold of the action specified in the form. Only "upload" is handled.
            String action = request.getParameter("action");

            // If this request is made to upload a new file, then retrieve the file and copy it to the server.
            if (WebUtils.isNotEmpty(action) && "upload".equalsIgnoreCase(action)) {
                FileUpload imageFile = getFileFromRequest("imageFile", request);
                InputStream contents = imageFile.getContents();
                try {
                    saveFile(imageFile.getFileName(), contents);
                } finally {
                    contents.close();
                }
                request.setAttribute("UPLOADED_IMAGE_NAME", imageFile.getFileName());
            }
        }
        catch (IOException ioe) {
            throw new AppException(ioe);
        }

    }

    /**
     * Return the FileUpload representation for the file that was
     * uploaded as a part of multi-part
     * @param paramName the name of the file whose contents is required.
     * @param request the request in which the uploaded file information is stored.
     * @return the representation of the uploaded file for further processing.
     * @throws AppException if no files were uploaded with the request
     */
    private FileUpload getFileFromRequest(String paramName, HttpServletRequest request) throws AppException {

        // Grab the form parts from request
        Map uploadedFiles = (Map) request.getAttribute("UPLOAD_FILES");

        // No files were uploaded with the request.
        if (uploadedFiles == null || uploadedFiles.size() == 0) {
            //Something wrong happened. cannot retrieve the attached file
            throw new AppException(new NullPointerException());
        }
        //Retrieve the uploaded file representation
        return (FileUpload) uploadedFiles.get(paramName);
    }

    /**
     * Saves, replacing if necessary, the specified contents to the specified
     * path, overwriting that file if it exists. Simply copies the bytes, doesn't
     * perform any translation.
     */
    private void saveFile(String serverFileName, InputStream fileContents) throws IOException, AppException {

        // Check to see if the directory where the image is to be saved is present or not.
        //If the path is not present, try to create the path if possible. It lies in the server's home.

        String imgDir = ServerConfigAgent.getAbsoluteFilePath("src-images");

        File dir = new File(imgDir);
        if (!dir.exists()) {
            dir.mkdir();

        }

        // Attempt to open a file stream to save the InputStream; only the bare file name is used
        // so the file stays inside the image directory
        File targetFile = new File(dir.getPath(), new File(serverFileName).getName());
        FileOutputStream outStream = new FileOutputStream(targetFile);

        // Copy
        byte[] buffer = new byte[5000];
        int read = 0;
        while ((read = fileContents.read(buffer)) > 0) {
            outStream.write(buffer, 0, read);
        }
        // Close the file stream
        outStream.close();
    }

}
