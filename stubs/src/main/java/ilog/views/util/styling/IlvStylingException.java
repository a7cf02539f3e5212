package ilog.views.util.styling;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * thrown when a style sheet cannot be read.
 */
public class IlvStylingException extends Exception {

    public IlvStylingException(String message) {
        super(message);
    }
}
