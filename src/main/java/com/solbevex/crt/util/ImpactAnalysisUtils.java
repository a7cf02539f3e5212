package com.solbevex.crt.util;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.sml.SMLException;
import com.solbevex.crt.sml.SMLUtils;
import com.melsaro.btointeg.datamodel.MamCredentials;
import com.melsaro.btointeg.logics.ImpactAnalysisInteg;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Helpers of the impact analysis that the asset manager runs for the RFC (request for change)
 * of a request: the connection a special command runs under, the credentials and client of the
 * asset manager, the result document as text, and the MAM fields of a request.
 */
public final class ImpactAnalysisUtils {

    /**
     * Logs under the executions category, not under this class's name.
     */
    private static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

    /** Server properties of the asset manager; the password is stored encrypted. */
    static final String MAM_SERVER_URL = "com.solbevex.core.server.MAM_SERVER_URL";
    static final String MAM_USERNAME = "com.solbevex.core.server.MAM_USERNAME";
    static final String MAM_PASSWORD = "com.solbevex.core.server.MAM_PASSWORD";

    /** The token of the RFC id field, and the columns of the MAM field group. */
    public static final String RFC_ID_TOKEN = "REQ.KNTA_MAM_RFC_ID";
    static final String RFC_ID_COLUMN = "MAM_RFC_ID";
    static final String IMPACT_RESULT_VALUE_COLUMN = "IMPACT_RESULT_VALUE";
    static final String IMPACT_RESULT_MEANING_COLUMN = "IMPACT_RESULT_MEANING";

    private ImpactAnalysisUtils() {
    }

    /**
     * The connection of the given user on this server, or the shared administrator connection
     * when the user has none.
     */
    public static ServerConnectionImpl getServerConnection(ISIntegrityServerImpl server, Integer userId)
            throws ImpactAnalysisException {
        try {
            return SMLUtils.getServerConnection(server, userId);
        } catch (SMLException e) {
            throw new ImpactAnalysisException(e);
        }
    }

    /**
     * The credentials of the asset manager from the server configuration.
     *
     * @throws ImpactAnalysisException when the server URL or the user is not configured
     */
    public static MamCredentials getMAMCredentials() throws ImpactAnalysisException {
        String url = Server.getStringServerProperty(MAM_SERVER_URL);
        String user = Server.getStringServerProperty(MAM_USERNAME);
        String password = Server.getStringServerProperty(MAM_PASSWORD);
        // A blank URL or user counts as not set. A missing password is allowed and passed on as
        // null.
        if (url == null || url.trim().length() == 0 || user == null || user.trim().length() == 0) {
            throw new ImpactAnalysisException(new IllegalStateException(
                    "The asset manager is not configured: set " + MAM_SERVER_URL + " and " + MAM_USERNAME));
        }
        // URL and user are trimmed. The stored password is decrypted before use.
        return new MamCredentials(url.trim(), user.trim(),
                password == null ? null : PasswordManager.decryptPasswords(password));
    }

    /**
     * A client of the asset manager's impact analysis.
     */
    public static ImpactAnalysisInteg getImpactAnalysisIntegInstance() {
        // Returns a new client on every call; nothing is cached.
        return new ImpactAnalysisInteg();
    }

    /**
     * The given DOM node (a document or an element) as XML text in UTF-8.
     */
    public static String getDOMNodeAsString(Node node) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // Output is indented, so the text is not byte-for-byte a compact serialization of the
        // node.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(node), new StreamResult(w));
        return w.toString();
    }

    /**
     * Clears the RFC id of the request when it is the given one (or any, when rfcId is null) and
     * saves the request.
     *
     * @return true if the request held that RFC id and was saved without it
     */
    public static boolean removeRFC(Integer requestId, String rfcId, ServerConnectionImpl serverCon)
            throws Exception {
        RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
        req.initExisting(requestId);
        Object current = req.getFieldValue(RFC_ID_TOKEN);
        // Compares against the text of the stored value, so a numeric id matches its string form.
        // A null rfcId clears whatever id is held.
        if (current == null || (rfcId != null && !rfcId.equals(current.toString()))) {
            logger.debug("Request " + requestId + " does not hold RFC " + rfcId);
            return false;
        }
        // The request is saved only when the id matched; otherwise it is left untouched.
        req.applyField(RFC_ID_TOKEN, null, true);
        req.save();
        return true;
    }

    /**
     * A copy of a request starts without the RFC and the impact analysis result of the request
     * it was copied from.
     */
    public static void handleCopingRequest(Request request) {
        if (request == null)
            return;
        FieldGroupDetailsPacket details = request.getFieldGroupDetails();
        if (details == null)
            return;
        // Clears the three columns together, so a copy never keeps an RFC id or an analysis result
        // of its source. This changes the details in memory only; saving is up to the caller.
        details.setFieldByColumnName(RFC_ID_COLUMN, null);
        details.setFieldByColumnName(IMPACT_RESULT_VALUE_COLUMN, null);
        details.setFieldByColumnName(IMPACT_RESULT_MEANING_COLUMN, null);
    }
}
