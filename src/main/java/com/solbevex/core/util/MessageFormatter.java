package com.solbevex.core.util;

/**
 * <p>
 * MessageFormatter is used to format message template for various message.
 */

public class MessageFormatter {

    /**
     * Loaded once when the class loads, so the error prefix keeps the locale of that moment.
     */
    private static final String MESSAGE_FORMAT_ERROR = ResourceUtil
            .getValue("KNTA_Resources", "MESSAGE_FORMAT_ERROR.TXT")
            + ": ";
    static final char OPEN_BRACE = '{';
    static final char CLOSE_BRACE = '}';


    /**
     * Formats a single argument into a message.
     * @param message    The message template.
     *                   Each argument is referred by ordinal.
     * @param arg  the string argument to be formatted.
     */
    public static String formatMessage(String message, String arg) {
        String[] args = { arg };
        return formatMessage(message, args);
    }


    /**
     * Formats arguments into a message.
     * @param message    The message template.
     *                   Each argument is referred by ordinal.
     * @param args       The string array of arguments.
     */
    public static String formatMessage(String message, String[] args) {

        // create the original message incase there is an error
        String origMessage = message;

        // hold the new message.
        StringBuffer newMessage = new StringBuffer(message.length());

        // keep track of where in the string we are using pointers
        int start = 0;
        int end = 0;


        // make sure we have something to substitute
        if (args == null) {
            // With null args the template comes back as it is, even with its placeholders.
            return message;
        }

        // loop through and substitute the number in the array
        for (;;) {

            // find the start brace
            start = message.indexOf(OPEN_BRACE);

            // if we can't find a bracket then we've reached the end of the string
            if (start == -1) {
                break;
            }

            // find the next bracket
            end = message.indexOf(CLOSE_BRACE);

            // store in the string the beginning section that is before the brace
            newMessage.append(message.substring(0, start));

            // the int value is in this substring
            String argIndex = message.substring(start + 1, end);

            // make an int from the string
            int argIndexInt = Integer.parseInt(argIndex);

            // make sure that we can convert a value
            try {
                // append the new value into the string instead of the brace argument
                newMessage.append(args[argIndexInt]);
            } catch (ArrayIndexOutOfBoundsException e) {
                // An index past the end of args returns the error prefix and the unformatted
                // template, not a partial result.
                return new StringBuffer(MESSAGE_FORMAT_ERROR).append(origMessage).toString();
            }

            // chop out the part of the message we just processed.
            message = message.substring(end + 1);

            // reset buffers
            start = end = 0;
        } // end for loop

        // if there is still a BRACE_OPEN out there somewhere then the args[] array did not have
        // enough elements
        if (message.indexOf(OPEN_BRACE) != -1) {
            return new StringBuffer(MESSAGE_FORMAT_ERROR).append(origMessage).toString();
        }

        // append the final part of the string to the message
        newMessage.append(message);

        // all done and successful so return string
        return newMessage.toString();
    }


    /**
     * Formats a single argument into a message.
     * @param msg        The message template.
     *                   Each argument is referred by ordinal.
     * @param arg  the string argument to be formatted.
     * @see #formatMessage(String, String)
     */
    public static String formatMessage(Message msg, String arg) {
        return MessageFormatter.formatMessage(msg.getMessage(), arg);
    }


    /**
     * Formats arguments into a message.
     * @param msg        The message template.
     *                   Each argument is referred by ordinal.
     * @param args       The string array of arguments.
     * @see #formatMessage(String, String[])
     */
    public static String formatMessage(Message msg, String[] args) {
        return MessageFormatter.formatMessage(msg.getMessage(), args);
    }

}
