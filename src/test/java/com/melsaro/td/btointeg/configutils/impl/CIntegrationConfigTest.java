/*
 * Writes a small XML configuration to a temporary file and loads it through
 * CIntegrationConfig.getInstance with a CXmlUtils on that path. One test reads field and value
 * mappings for a link context in both directions. Another reads general parameters and the links
 * with their instances, domains and projects. The last checks that a document with another root
 * element is refused.
 */
package com.melsaro.td.btointeg.configutils.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melsaro.td.btointeg.configutils.datamodel.CKeyMap;
import com.melsaro.td.btointeg.configutils.datamodel.CMapperDomain;
import com.melsaro.td.btointeg.configutils.datamodel.CQCKey;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The QC integration configuration read from a small file.
 */
public class CIntegrationConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CIntegrationConfig config(String xml) throws Exception {
        File f = tmp.newFile("ITGQCIntegration.xml");
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return CIntegrationConfig.getInstance(new CXmlUtils(f.getPath()));
    }

    /**
     * The first QC Req mapping applies to every project, while the second applies only to P2 and
     * maps REQ.PRIORITY to another field. The QC Bug link is disabled. PARENTS appears twice under
     * itg, so its value holds both entries.
     */
    private static final String XML = "<qc-integration>"
        + "<general><system><param name='QC_WEB_SERVICE_PATH'>qcbin/services</param></system>"
        + "<itg><param name='TIME_OUT'>60</param><param name='PARENTS'>a</param><param name='PARENTS'>b</param></itg>"
        + "<qc url='http://qc' domain='D1'><param name='AUTHOR'>tester</param></qc></general>"
        + "<links><link request-type='QC Req' entity='requirement'>"
        + "<instance url='http://qc'><domain name='D1'><project name='P1'/><project name='P2'/></domain><domain name='D2'/></instance>"
        + "</link><link request-type='QC Bug' entity='defect' enabled='false'><instance url='http://qc2'/></link></links>"
        + "<mappings><mapping request-type='QC Req'>"
        + "<field itg='REQ.DESCRIPTION' qc='RQ_REQ_COMMENT'/>"
        + "<field itg='REQ.PRIORITY' qc='RQ_REQ_PRIORITY'><value itg='HIGH' qc='1-High'/></field></mapping>"
        + "<mapping request-type='QC Req' project='P2'><field itg='REQ.PRIORITY' qc='RQ_USER_01'/></mapping>"
        + "</mappings></qc-integration>";

    @Test
    public void mappingsOfAContextBothWays() throws Exception {
        CIntegrationConfig c = config(XML);
        CKeyMap p1 = new CKeyMap("QC Req", "http://qc", "D1", "P1", "requirement");
        // Field lists are requested by side: "itg" gives the itg names of the fields that apply to
        // the context.
        assertEquals(new HashSet(Arrays.asList(new String[] {"REQ.DESCRIPTION", "REQ.PRIORITY"})), c.getMapper().getFieldList(p1, "itg"));
        assertEquals("RQ_REQ_PRIORITY", c.getMapper().getMappedField(p1, "REQ.PRIORITY", "qc"));
        // Asking with "itg" maps a qc field back to its itg field.
        assertEquals("REQ.DESCRIPTION", c.getMapper().getMappedField(p1, "RQ_REQ_COMMENT", "itg"));
        assertEquals("1-High", c.getMapper().getMappedFieldValue(p1, "REQ.PRIORITY", "HIGH", "qc"));
        assertEquals("HIGH", c.getMapper().getMappedFieldValue(p1, "RQ_REQ_PRIORITY", "1-High", "itg"));
        // A value with no matching value element gives null.
        assertNull(c.getMapper().getMappedFieldValue(p1, "REQ.PRIORITY", "LOW", "qc"));
        // a later mapping that applies replaces the field; no mapping applies to another type
        CKeyMap p2 = new CKeyMap("QC Req", "http://qc", "D1", "P2", "requirement");
        assertEquals("RQ_USER_01", c.getMapper().getMappedField(p2, "REQ.PRIORITY", "qc"));
        // No mapping names the type "Other", so the field list is null rather than empty.
        assertNull(c.getMapper().getFieldList(new CKeyMap("Other", null, null, null, "defect"), "itg"));
    }

    @Test
    public void parametersAndLinks() throws Exception {
        CIntegrationConfig c = config(XML);
        // Parameter values come back as lists, which are compared here through their toString.
        assertEquals("[qcbin/services]", c.getGeneralConfig().getValue("QC_WEB_SERVICE_PATH").toString());
        assertEquals("[a, b]", c.getGeneralConfig().getITGValue("PARENTS").toString());
        // A name defined under system is not found among the itg parameters.
        assertNull(c.getGeneralConfig().getITGValue("QC_WEB_SERVICE_PATH"));
        // QC parameters match on url and domain. Project P9 is listed nowhere yet still matches,
        // while domain D2 does not.
        assertEquals("[tester]", c.getGeneralConfig().getQCValue(new CQCKey("http://qc", "D1", "P9"), "AUTHOR").toString());
        assertNull(c.getGeneralConfig().getQCValue(new CQCKey("http://qc", "D2", "P1"), "AUTHOR"));
        assertEquals("http://qc", c.getMapperConfig().getQCUrl("QC Req"));
        // Domains and projects keep document order.
        assertEquals("[D1, D2]", c.getMapperConfig().getQCDomains("http://qc", "QC Req").toString());
        assertEquals("[P1, P2]", c.getMapperConfig().getQCProjects("http://qc", "D1", "QC Req").toString());
        CMapperDomain[] domains = c.getMapperConfig().getQCProjectDomain("QC Req");
        assertEquals(2, domains.length);
        // P2 is the second project of D1, which is the first domain.
        assertEquals("P2", domains[0].getProjects()[1].getName());
        assertNull(c.getMapperConfig().getQCProjectDomain("Unknown"));
        // Links marked enabled='false' are left out, so only the requirement link remains.
        CKeyMap[] enabled = c.getMapperConfig().getAllEnabledLinks();
        assertEquals(1, enabled.length);
        assertEquals("requirement", enabled[0].getQcEntity());
    }

    @Test
    public void otherDocumentIsRefused() throws Exception {
        try {
            config("<integration/>");
            fail("not a QC integration configuration");
        } catch (IllegalArgumentException e) {
            // The message names the root element that was found.
            assertEquals("Not a QC integration configuration: <integration>", e.getMessage());
        }
    }
}
