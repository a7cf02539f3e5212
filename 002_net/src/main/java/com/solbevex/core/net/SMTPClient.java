/*
 * Composes one email from accumulated sender, recipient, body and attachment state and sends it
 * through JavaMail, reporting the outcome as an integer code instead of throwing. Callers fill the
 * fields through the setters and add methods, then call sendMessage, which builds session
 * properties from server settings and asks getMimeMessage to assemble the MIME tree. Per-recipient
 * rejections reported by the SMTP layer are collected into a list readable after the send.
 * Connection settings come from protected getters, so subclasses can override the host, port, TLS
 * and credential lookup.
 */
package com.solbevex.core.net;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.PasswordManager;
import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPAddressSucceededException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class SMTPClient {
    protected static Logger logger = LogManager.getLogger(SMTPClient.class);

    protected String smtpHost;

    protected String from;

    protected String subject;

    protected ContentType contentType = ContentType.TEXT_PLAIN;

    protected List<String> toList = new ArrayList<String>();

    protected List<String> ccList = new ArrayList<String>();

    protected List<String> bccList = new ArrayList<String>();

    protected String replyTo;

    protected List<String> messages = new ArrayList<String>();

    /**
     * Index 0 holds the plain-text part and index 1 the HTML part; when non-null this replaces the
     * messages list and contentType in the body.
     */
    protected String[] multippartMessages;
    
    /**
     * Filled only by sendMessage from SMTPAddressFailedException entries, skipping duplicates;
     * clear leaves it untouched, so it grows across sends on one client.
     */
    private final ArrayList<String> invalidEmails = new ArrayList<String>();

    private List<DataSource> attachments = new ArrayList<DataSource>();

    public SMTPClient(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void addTo(String s) {
        toList.add(s);
    }

    public void addCc(String s) {
        ccList.add(s);
    }

    public void addBcc(String s) {
        bccList.add(s);
    }

    public void setReplyTo(String s) {
        replyTo = s;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    /**
     * Inserts at the front, so it appears before all earlier messages once the list is
     * concatenated into the body.
     */
    public void prependMessage(String message) {
        messages.add(0, message);
    }

    public void setMultipartMessage(String textPart, String htmlPart) {
        multippartMessages = new String[] { textPart, htmlPart };
    }

    /**
     * Returns 2 when at least one recipient accepted the mail, 5 on message or send failures, and
     * 999 when no host is set or the transport fails with anything other than SendFailedException.
     */
    public int sendMessage() {

        logger.debug("SMTPClient.sendMessage START");

        try {
            Properties properties = new Properties();
            
            // Checked before any property is built, so a missing host fails fast with 999 and no
            // connection attempt.
            String smtpHost = getSMTPHost();
            if (smtpHost == null) {
                logger.error("SMTP_SERVER is not configured");
                return 999;
            }

            // configure mail server connection and read timeout
            properties.setProperty("mail.smtp.connectiontimeout", Server.getStringServerProperty("SMTP_CONNECTION_TIMEOUT", "30000"));
            // JavaMail reads both timeouts in milliseconds, so the 30000 defaults mean 30 seconds
            // for connecting and for each socket read.
            properties.setProperty("mail.smtp.timeout", Server.getStringServerProperty("SMTP_READ_TIMEOUT", "30000"));
            properties.setProperty("mail.smtp.host", smtpHost);
            properties.setProperty("mail.smtp.port", String.valueOf(getSMTPPort()));
            
            Authenticator auth = null;
            boolean useSMTPAuth = false;
            // Set Authentication username and password
            if (getSMTPAuthUsername() != null && getSMTPAuthPassword() != null) {
                properties.setProperty("mail.smtp.auth", "true");

                String ntlmDomain = getSMTPAuthNTMLDomain();
                if (ntlmDomain != null && !ntlmDomain.trim().equals("")) {
                    properties.setProperty("mail.smtp.auth.ntlm.domain", ntlmDomain);
                }

                auth = new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                        // Credentials are read again when JavaMail asks for them, not captured
                        // when the authenticator is created.
                        return new PasswordAuthentication(getSMTPAuthUsername(), getSMTPAuthPassword());
                    }
                };
                useSMTPAuth = true;
            }

            if (isSMTPUseStartTLS()) {
                properties.setProperty("mail.smtp.starttls.enable", "true");
            }

            if (isSMTPUseSSL()) {
                // SSL uses the same port as mail.smtp.port, which getSMTPPort defaults to 465 in
                // this mode; disabling fallback stops a retry over a plain socket.
                properties.setProperty("mail.smtp.socketFactory.port", String.valueOf(getSMTPPort()));
                properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.setProperty("mail.smtp.ssl.protocols", "TLSv1.1,TLSv1.2");
                properties.setProperty("mail.smtp.socketFactory.fallback", "false");
            }

            // Set the proper error handling for bad addresses
            properties.put("mail.smtp.sendpartial", "true");

            // With sendpartial, valid addresses still receive the mail when others are rejected;
            // with reportsuccess, JavaMail throws SendFailedException even on full success and
            // chains an SMTPAddressSucceededException per accepted address, so the success path
            // normally ends in the catch below.
            properties.put("mail.smtp.reportsuccess", "true");

            // Obtain this session
            Session session;
            if (useSMTPAuth) {
                session = Session.getInstance(properties, auth);
            }
            else {
                session = Session.getInstance(properties);
            }

            // To see what is going on behing the scene
            session.setDebug(isSMTPEnableDebug());
            
            // Address or content errors raised while building the message surface here as
            // MessagingException and reach the catch that returns 5, not the network branch.
            Message message = getMimeMessage(session);

            try {
                Transport.send(message);
            } catch (SendFailedException e) {
                // SendFailedException is rethrown untouched so its chain of per-address results
                // can be examined; every other transport error, including connection
                // MessagingExceptions, is wrapped as ConnTimeoutException and returns 999.
                throw e;
            } catch (Exception ex) {
                throw new ConnTimeoutException(ex.getMessage(), ex);
            }

            return 2;

        } catch (SendFailedException e) {
            Exception next = e.getNextException();
            boolean isSendSuccess = false;

            // Walks the exception chain; e.g. one succeeded and one failed address yields success
            // code 2 with the failed address added to invalidEmails.
            while (next != null && (next instanceof MessagingException)) {
                // if minimun there is 1 success then this is marked as success
                if (next instanceof SMTPAddressSucceededException) {
                    isSendSuccess = true;
                }

                if (next instanceof SMTPAddressFailedException) {
                    String invalidAddress = ((SMTPAddressFailedException) next).getAddress().getAddress();
                    
                    if (!invalidEmails.contains(invalidAddress)) {
                        invalidEmails.add(invalidAddress);
                    }
                }

                next = ((MessagingException) next).getNextException();
            }

            if (isSendSuccess) {
                logger.debug("SMTPClient.sendMessage END");
                return 2;
            } else {
                logger.warn("An Unhandled Exception occurs while sending mail", e);
                return 5;
            }

        } catch (ConnTimeoutException te) {
            logger.error("A network error occurs while sending mail", te);
            return 999;
        } catch (MessagingException me) {
            logger.error("A MessagingException error occurs while sending mail", me);
            return 5;
        } catch (Throwable t) {
            logger.error("An Unhandled Exception occurs while sending mail...", t);
            return 5;
        }
    }

    /**
     * Invalid recipient addresses are logged and skipped rather than failing the build, but an
     * invalid from or replyTo address throws.
     */
    protected MimeMessage getMimeMessage(Session session) throws MessagingException {
        
        // Set the message
        MimeMessage message = new MimeMessage(session);

        // Set the from address
        message.setFrom(new InternetAddress(from));

        if (replyTo != null) 
        	message.setReplyTo(new Address[] { new InternetAddress(replyTo) });
        
        // Set recipients - TO, CC and BCC
        for (String to : toList) {
            if (to.indexOf(";") > 0) {
                String[] result = to.split(";");
                for (int i = 0; i < result.length; i++) {
                    try {
                        message.addRecipient(Message.RecipientType.TO, new InternetAddress(result[i]));
                    }
                    catch (AddressException ae) {
                        logger.warn(result[i] + " is not a valid address, it will be removed from the recipient list");
                    }
                }
                continue;
            }
            try {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            catch (AddressException ae) {
                logger.warn(to + " is not a valid address, it will be removed from the recipient list");
            }
        }

        for (String cc : ccList) {            
            if (cc.indexOf(";") > 0) {
                String[] result = cc.split(";");
                for (int i = 0; i < result.length; i++) {
                    try {
                        message.addRecipient(Message.RecipientType.CC, new InternetAddress(result[i]));
                    }
                    catch (AddressException ae) {
                        logger.warn(result[i] + " is not a valid address, it will be removed from the recipient list");
                    }
                }
                continue;
            }
            try {
                message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
            }
            catch (AddressException ae) {
                logger.warn(cc + " is not a valid address, it will be removed from the recipient list");
            }
        }

        for (String bcc : bccList) {            
            if (bcc.indexOf(";") > 0) {
                String[] result = bcc.split(";");
                for (int i = 0; i < result.length; i++) {
                    try {
                        message.addRecipient(Message.RecipientType.BCC, new InternetAddress(result[i]));
                    }
                    catch (AddressException ae) {
                        logger.warn(result[i] + " is not a valid address, it will be removed from the recipient list");
                    }
                }
                continue;
            }
            try {
                message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
            }
            catch (AddressException ae) {
                logger.warn(bcc + " is not a valid address, it will be removed from the recipient list");
            }
        }

        // The same charset encodes the subject and every text part.
        String mailCharset = Server.getStringServerProperty("I18N_ENCODING", "utf8");

        message.setSubject(subject, mailCharset);

        // Top-level related multipart: the body part is always first and attachments follow in
        // insertion order.
        MimeMultipart content = new MimeMultipart("related");
        message.setContent(content);

        // Create a body part for the mail body
        MimeBodyPart bodyPart = new MimeBodyPart();

        if (multippartMessages == null) {
            // Messages are joined without separators, and contentType's subtype chooses plain or
            // html.
            bodyPart.setText(getMessagesAsString(), mailCharset, contentType.getSubType());
        } else {
            MimeMultipart mimeMultipart = new MimeMultipart("alternative");

            MimeBodyPart html = new MimeBodyPart();
            html.setText(multippartMessages[1], mailCharset, "html");
            mimeMultipart.addBodyPart(html);

            MimeBodyPart text = new MimeBodyPart();
            text.setText(multippartMessages[0], mailCharset, "plain");
            // Inserting the text part at index 0 puts it before the HTML part; in
            // multipart/alternative the last part is the preferred one, so capable readers show
            // the HTML.
            mimeMultipart.addBodyPart(text, 0);

            // Set the body message, it may be html or plain text type
            bodyPart.setContent(mimeMultipart);
        }

        content.addBodyPart(bodyPart);

        for (DataSource attachment : attachments) {
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(new DataHandler(attachment));
            // For file-based sources the name is the file's name; for byte-array sources it is the
            // name given to addAttachment.
            mimeBodyPart.setFileName(attachment.getName());
            content.addBodyPart(mimeBodyPart);
        }
        return message;
    }

    protected String getSMTPHost() {
        return smtpHost;
    }

    protected boolean isSMTPUseSSL() {
        return Server.getBooleanServerProperty("SMTP_USE_SSL", false);
    }

    protected boolean isSMTPUseStartTLS() {
        return Server.getBooleanServerProperty("SMTP_USE_STARTTLS", false);
    }

    protected boolean isSMTPEnableDebug() {
        return Server.getBooleanServerProperty("SMTP_ENABLE_DEBUG", false);
    }

    /**
     * SMTP_PORT overrides both defaults; without it the port is 465 when SSL is on and 25
     * otherwise.
     */
    protected int getSMTPPort() {
        if (isSMTPUseSSL()) {
            return Server.getIntServerProperty("SMTP_PORT", "465");
        }
        return Server.getIntServerProperty("SMTP_PORT", "25");
    }

    protected String getSMTPAuthUsername() {
        return Server.getStringServerProperty("SMTP_AUTH_USERNAME");
    }

    protected String getSMTPAuthNTMLDomain() {
        return Server.getStringServerProperty("SMTP_AUTH_NTLM_DOMAIN");
    }

    protected String getSMTPAuthPassword() {
        // The stored property value is passed through PasswordManager.decryptPasswords before use,
        // so the authenticator never sees it raw.
        return PasswordManager.decryptPasswords(Server.getStringServerProperty("SMTP_AUTH_PASSWORD"));
    }

    public String getSender() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public List<String> getMessages() {
        return messages;
    }
    
    public List<String> getInvalidEmails() {
        // Returns the live internal list, so callers see later additions and their changes affect
        // it.
        return invalidEmails;
    }

    /**
     * Resets body, recipients, attachments and the multipart pair; from, subject, replyTo,
     * contentType and invalidEmails keep their values.
     */
    public void clear() {
        messages.clear();
        toList.clear();
        ccList.clear();
        bccList.clear();
        attachments.clear();
        multippartMessages = null;
    }

    /**
     * Maps each constant to a lowercase MIME type string and to the subtype name that
     * MimeBodyPart.setText expects.
     */
    public static enum ContentType {
        TEXT_HTML("text/html"),
        TEXT_PLAIN("text/plain");

        private final String contentTypeText;

        ContentType(String text) {
            this.contentTypeText = text.toLowerCase();
        }

        @Override
        public String toString() {
            return contentTypeText;
        }

        /**
         * Matches case-insensitively against the MIME string, e.g. "TEXT/HTML" gives TEXT_HTML;
         * null input or no match returns null.
         */
        public static ContentType fromString(String text) {
            if (text != null) {
                for (ContentType type : ContentType.values()) {
                    if (text.equalsIgnoreCase(type.contentTypeText)) {
                        return type;
                    }
                }
            }
            return null;
        }

        /**
         * Supplies the subtype passed to setText for the single-part body; the empty string is the
         * fallback for any other constant.
         */
        public String getSubType() {
            if (this == TEXT_HTML)
                return "html";
            else if (this == TEXT_PLAIN)
                return "plain";
            return "";
        }
    }

    /**
     * ByteArrayDataSource reads the whole stream into memory at once; a read failure is rethrown
     * as an unchecked RuntimeException.
     */
    public void addAttachment(InputStream attachment, String name, String mimetype) {
        try {
            ByteArrayDataSource dataSource = new ByteArrayDataSource(attachment, mimetype);
            dataSource.setName(name);
            this.attachments.add(dataSource);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void addAttachment(byte[] attachment, String name, String mimetype) {
        ByteArrayDataSource dataSource = new ByteArrayDataSource(attachment, mimetype);
        dataSource.setName(name);
        this.attachments.add(dataSource);
    }

    public void addAttachment(File file) {
        // The file is only read when the message is written during sending, so a missing file
        // fails there, not here.
        FileDataSource dataSource = new FileDataSource(file);
        this.attachments.add(dataSource);
    }

    public void addAttachment(String name) {
        FileDataSource dataSource = new FileDataSource(name);
        this.attachments.add(dataSource);
    }

    /**
     * Concatenates in list order with no separator, e.g. "Hello" then "World" gives "HelloWorld";
     * an empty list yields an empty body.
     */
    private String getMessagesAsString() {
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            sb.append(message);
        }
        return sb.toString();
    }

}
