/*
 * Loads HTML templates from temporary files and checks how generateHTML fills them for a page name
 * and a token table. A template may open with a region-options block that lists, under bracketed
 * page names, the regions each page shows. <EXPRESS NAME> tokens are filled from the table, and
 * regions missing from a page's list are dropped. The tests cover token filling, regions listed
 * before any page header, unknown tags, stray region closes and options blocks that must fail to
 * load.
 */
package com.solbevex.ex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLTemplateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to a fresh temp file and parses it through the file constructor; the
     * TemporaryFolder rule deletes the file after each test.
     */
    private HTMLTemplate template(String text) throws IOException {
        File f = tmp.newFile();
        Writer w = new FileWriter(f);
        w.write(text);
        w.close();
        return new HTMLTemplate(f);
    }

    /**
     * Only detail.do lists the HEADER region, and the options block itself never appears in the
     * output.
     */
    private static final String PAGE =
        "<EXPRESS-REGION-OPTIONS>\n"
        + "[detail.do]\n"
        + "HEADER\n"
        + "</EXPRESS-REGION-OPTIONS>\n"
        + "<html><EXPRESS-REGION_HEADER><h1><EXPRESS TITLE></h1></EXPRESS-REGION>"
        + "<p>Hello <EXPRESS USER>!</p></html>";

    @Test
    public void fillsTokensAndTheRegionsOfThePage() throws IOException {
        Hashtable tokens = new Hashtable();
        tokens.put("TITLE", "Package 42");
        tokens.put("USER", "ann");
        HTMLTemplate t = template(PAGE);

        // For detail.do, the region's markup is kept with TITLE filled in, and USER is filled in
        // the top-level text.
        assertEquals("<html><h1>Package 42</h1><p>Hello ann!</p></html>", t.generateHTML("detail.do", tokens));
        // a page that does not list the region leaves it out; the top-level text is on every page
        assertEquals("<html><p>Hello ann!</p></html>", t.generateHTML("list.do", tokens));
    }

    @Test
    public void filesRegionsListedBeforeAnyPageUnderNoPage() throws IOException {
        HTMLTemplate t = template("<EXPRESS-REGION-OPTIONS>\nHEADER\n</EXPRESS-REGION-OPTIONS>\n"
            + "<html><EXPRESS-REGION_HEADER><h1>Packages</h1></EXPRESS-REGION></html>");

        // HEADER is listed before any [page] line, so it is shown for a null page name and hidden
        // for a named page.
        assertEquals("<html><h1>Packages</h1></html>", t.generateHTML(null, new Hashtable()));
        assertEquals("<html></html>", t.generateHTML("detail.do", new Hashtable()));
    }

    @Test
    public void keepsOtherTagsAndDropsUnsetTokens() throws IOException {
        // Lowercase express is not a token and stays as text. A token with no value becomes empty,
        // while a bare <EXPRESS> with no name is kept as it is.
        HTMLTemplate t = template("<table><tr><td><b>x</b></td></tr></table><express X> <EXPRESS MISSING>|<EXPRESS>");
        assertEquals("<table><tr><td><b>x</b></td></tr></table><express X> |<EXPRESS>",
                     t.generateHTML("any.do", new Hashtable()));
    }

    @Test
    public void ignoresARegionCloseWithNoOpenRegion() throws IOException {
        // A close tag with nothing open is removed, and the text on both sides is kept.
        HTMLTemplate t = template("<p>a</p></EXPRESS-REGION><p>b</p>");
        assertEquals("<p>a</p><p>b</p>", t.generateHTML("any.do", new Hashtable()));
    }

    @Test
    public void rejectsBrokenRegionOptions() throws IOException {
        try {
            // The block is never closed, so loading fails with an IOException whose message names
            // the options tag.
            template("<EXPRESS-REGION-OPTIONS>\n[detail.do]\nHEADER\n");
            fail("an options block without its end tag must not load");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().indexOf("EXPRESS-REGION-OPTIONS") >= 0);
        }
        try {
            // A page header missing its closing bracket fails the load, and the message mentions
            // the ']'.
            template("<EXPRESS-REGION-OPTIONS>\n[detail.do\n</EXPRESS-REGION-OPTIONS>\n");
            fail("a page header without ']' must not load");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().indexOf("]") >= 0);
        }
    }
}
