package com.melsaro.btointeg.logics;

import com.melsaro.btointeg.datamodel.MamApiException;
import com.melsaro.btointeg.datamodel.MamCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A client of the asset manager's impact analysis of an RFC (request for change), over HTTP with
 * the account of the credentials (basic authentication), each answer an XML document:
 * <ul>
 * <li>GET BASE/impactanalysis/rfc/ID/cis lists the CIs selected for the RFC as
 * &lt;cis&gt;&lt;ci id="..."/&gt;...&lt;/cis&gt;;</li>
 * <li>POST BASE/impactanalysis/rfc/ID/run runs the analysis and gives its result, whose
 * &lt;scoring code="..." meaning="..."/&gt; element is the impact found.</li>
 * </ul>
 */
public class ImpactAnalysisInteg {

    private static final int TIMEOUT_MILLIS = 60000;

    /**
     * The number of CIs selected for the RFC.
     */
    public int countSelectedCis(MamCredentials credentials, String rfcId) throws MamApiException {
        Document cis = call(credentials, "GET", rfcId, "cis");
        // getElementsByTagName searches all descendants, so nested "ci" elements count too.
        return cis.getDocumentElement().getElementsByTagName("ci").getLength();
    }

    /**
     * Runs the impact analysis of the RFC and gives its result document.
     */
    public Document runImpact(MamCredentials credentials, String rfcId) throws MamApiException {
        return call(credentials, "POST", rfcId, "run");
    }

    /**
     * The code and meaning of the impact in a result document, null when it found none.
     */
    public String[] getImpactScoring(Document result) {
        NodeList scorings = result.getElementsByTagName("scoring");
        if (scorings.getLength() == 0) {
            return null;
        }
        // Only the first scoring counts. An absent attribute comes back as "", not null.
        Element scoring = (Element) scorings.item(0);
        return new String[] {scoring.getAttribute("code"), scoring.getAttribute("meaning")};
    }

    private Document call(MamCredentials credentials, String method, String rfcId, String action) throws MamApiException {
        // The trailing "/" lets the fixed path be appended directly.
        String base = credentials.getUrl().endsWith("/") ? credentials.getUrl() : credentials.getUrl() + "/";
        HttpURLConnection con = null;
        try {
            // The RFC id is form-encoded so it stays one path segment; a space becomes "+". A null
            // id fails here and is reported as a MamApiException.
            URL url = new URL(base + "impactanalysis/rfc/" + URLEncoder.encode(rfcId, "UTF-8") + "/" + action);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(method);
            con.setConnectTimeout(TIMEOUT_MILLIS);
            con.setReadTimeout(TIMEOUT_MILLIS);
            String account = credentials.getUser() + ":" + (credentials.getPassword() == null ? "" : credentials.getPassword());
            con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(account.getBytes("UTF-8")));
            con.setRequestProperty("Accept", "text/xml");
            if ("POST".equals(method)) {
                con.setDoOutput(true);
                // Opening and closing the output sends an empty body before the response is read.
                con.getOutputStream().close();
            }
            int status = con.getResponseCode();
            // Any status but 200, including other 2xx codes, counts as a refusal, and the error
            // body goes into the message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new MamApiException("The asset manager refused " + method + " " + url + ": " + status + " "
                    + read(con.getErrorStream()));
            }
            InputStream in = con.getInputStream();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // An answer with a DOCTYPE makes parsing fail. A parser without this feature fails
                // at setFeature; both cases end as MamApiException.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                return factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (MamApiException e) {
            // Rethrown as is, so the refusal message is not wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new MamApiException("Calling the asset manager for RFC " + rfcId + " failed: " + e.getMessage(), e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
