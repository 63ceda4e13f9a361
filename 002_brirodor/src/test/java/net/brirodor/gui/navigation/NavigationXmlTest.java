package net.brirodor.gui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * The help data the help frame shows: a help set read from its XML files, the help sets of the
 * program and of a file handler merged as the program merges them, and files refused by their
 * schemas.
 */
public class NavigationXmlTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The text is encoded as UTF-8, so the single-file loaders in the schema test read it as
     * written.
     */
    private static InputStream xml(String pText) {
        return new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8));
    }

    private void write(File pDir, String pName, String pText) throws IOException {
        Files.write(new File(pDir, pName).toPath(), pText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a help set into a folder of its own and returns the URL of its root file.
     */
    private URL writeHelpSet(String pDir, String pTitle, String pTocText, String pIndexText,
                             String pTargets, String pToc, String pIndex) throws IOException {
        File dir = folder.newFolder(pDir);
        // The root file names its target map, contents and index by URLs relative to itself, all
        // three in the same folder. Titles and texts are spliced into single-quoted attributes, so
        // they must not contain a single quote.
        write(dir, "Help.navigation", "<navigation><title target='start' text='" + pTitle + "'/>"
            + "<targetMap url='Targets.xml'/>"
            + "<toc text='" + pTocText + "' url='Toc.xml'/>"
            + "<index text='" + pIndexText + "' url='Index.xml'/></navigation>");
        write(dir, "Targets.xml", "<targetMap>" + pTargets + "</targetMap>");
        write(dir, "Toc.xml", "<toc>" + pToc + "</toc>");
        write(dir, "Index.xml", "<index>" + pIndex + "</index>");
        return new File(dir, "Help.navigation").toURI().toURL();
    }

    private URL writeProgramHelp() throws IOException {
        // The index text is blank, so in the merged help the index tab takes the next non-blank
        // text, the viewer's "Keywords".
        return writeHelpSet("program", "Program Help", "Contents", " ",
            "<target target='start' url='Help.html'/>"
                + "<target target='files' url='Files.html'/>"
                + "<target target='files_recent' url='Files.html#recent'/>",
            "<entry target='start' text='Program'>"
                + "<entry target='files' text='Opening files'/></entry>",
            "<entry target='files_recent' text='Recent files, Files'/>");
    }

    private URL writeViewerHelp() throws IOException {
        // The contents text is empty, so the merged contents keep the program's "Contents". The
        // index keyword "Files" is also used by the program, so both help sets share one index
        // item.
        return writeHelpSet("viewer", "Viewer Help", "", "Keywords",
            "<target target='viewer' url='Viewer.html'/>",
            "<entry target='viewer' text='Viewer'/>",
            "<entry target='viewer' text='Files'/>");
    }

    @Test
    public void helpSetIsReadFromItsFiles() throws Exception {
        URL root = writeProgramHelp();
        NavigationStructureImpl help = NavigationStructureXmlHelper.load(root);

        assertEquals("Program Help", help.getDisplayText());
        assertEquals("start", help.getDefaultTargetName());
        // nested entries know their parent and structure
        NavigationToc toc = help.getTableOfContents();
        assertEquals("Contents", toc.getDisplayText());
        assertEquals(1, toc.getEntries().size());
        NavigationTocEntry top = toc.getEntries().get(0);
        NavigationTocEntry files = top.getChildren().get(0);
        assertSame(top, files.getParent());
        assertSame(help, files.getOwnerStructure());
        // The absolute text joins the parent and the child with ": ", starting from the top entry.
        assertEquals("Program: Opening files", files.getAbsoluteDisplayText());
        assertSame(files, toc.findFirstMatchByName("files"));
        // target URLs are relative to the root file
        String page = help.getTargets().getEntries().getByName("files").getUrl();
        // Target URLs are kept as written, so they must be resolved against the URL of the help
        // set's root file.
        assertEquals(new URL(root, "Files.html"), new URL(help.getUrl(), page));

        // one index entry filed under each of its keywords, sorted; a target with an anchor
        // is shown under the contents entry of its page
        NavigationIndexDisplayItem[] items = help.getIndex().buildUniqueSortedItemSet();
        // The one index entry "Recent files, Files" names two comma-separated keywords, giving two
        // items that share the same entry object.
        assertEquals(2, items.length);
        assertEquals("Files", items[0].getDisplayText());
        assertEquals("Recent files", items[1].getDisplayText());
        assertSame(items[0].getEntries().get(0), items[1].getEntries().get(0));
        // files_recent points to Files.html#recent, and the contents entry of Files.html is
        // "files", so the full text is that entry's absolute text.
        assertEquals("Program: Opening files", items[1].getEntries().get(0).getFullDisplayText());
    }

    @Test
    public void programAndHandlerHelpAreMerged() throws Exception {
        NavigationStructureImpl program = NavigationStructureXmlHelper.load(writeProgramHelp());
        NavigationStructureImpl viewer = NavigationStructureXmlHelper.load(writeViewerHelp());
        assertTrue(program.areAllEntriesFromSameStructure());

        // The order of the arguments sets the order of the entries and decides which non-blank
        // text names each tab.
        NavigationInfoImpl merged = new NavigationInfoImpl(
            new NavigationTocImpl(program.getTableOfContents(), viewer.getTableOfContents()),
            new NavigationIndexImpl(program.getIndex(), viewer.getIndex()));

        // entries in the order given, each keeping its own structure; the first text that is
        // not blank names the tab
        NavigationToc toc = merged.getTableOfContents();
        assertEquals("Contents", toc.getDisplayText());
        assertEquals(2, toc.getEntries().size());
        assertEquals("Program", toc.getEntries().get(0).getDisplayText());
        assertSame(viewer, toc.findFirstMatchByName("viewer").getOwnerStructure());
        assertEquals("Keywords", merged.getIndex().getDisplayText());
        assertFalse(merged.areAllEntriesFromSameStructure());

        // a keyword of both help sets becomes one index item leading to both pages
        NavigationIndexDisplayItem[] items = merged.getIndex().buildUniqueSortedItemSet();
        assertEquals(2, items.length);
        NavigationIndexDisplayItem shared = items[0];
        assertEquals("Files", shared.getDisplayText());
        // The program's entry comes first because the program's index was given first.
        assertEquals(2, shared.getEntries().size());
        assertFalse(shared.areAllEntriesFromSameStructure());
        assertEquals("Program: Opening files", shared.getEntries().get(0).getFullDisplayText());
        assertEquals("Viewer", shared.getEntries().get(1).getFullDisplayText());
    }

    @Test
    public void brokenFilesAreRefusedBySchema() throws Exception {
        // These break the schema in three ways: an entry without a target, an entry with blank
        // text, and the wrong root element.
        String[] brokenTocs = {
            "<toc><entry text='no target'/></toc>",
            "<toc><entry target='a' text=' '/></toc>",
            "<contents><entry target='a' text='A'/></contents>",
        };
        for (String broken : brokenTocs) {
            try {
                NavigationTocXmlHelper.load(xml(broken));
                fail("accepted " + broken);
            } catch (SAXException expected) {
                // refused by the schema
            }
        }
        try {
            NavigationIndexXmlHelper.load(xml("<index><entry target='a' text='A'><entry/></entry></index>"));
            fail("accepted nested index entry");
        } catch (SAXException expected) {
            // refused by the schema
        }
        try {
            NavigationTargetMapXmlHelper.load(xml("<targetMap><target target='a'/></targetMap>"));
            fail("accepted target without url");
        } catch (SAXException expected) {
            // refused by the schema
        }

        // a help set whose root file lacks its table of contents is refused as a whole; the
        // help then falls back to the page beside it
        File dir = folder.newFolder("broken");
        write(dir, "Help.navigation", "<navigation><title target='a' text='A'/>"
            + "<targetMap url='Targets.xml'/></navigation>");
        try {
            NavigationStructureXmlHelper.load(new File(dir, "Help.navigation").toURI().toURL());
            fail("accepted help set without table of contents");
        } catch (SAXException expected) {
            // refused by the schema
        }
        write(dir, "Help.html", "<html><body>help</body></html>");
        // A Help.html in the folder gives a one-entry help set titled with the given text.
        NavigationStructureImpl fallback = NavigationStructureXmlHelper.buildNavigationInfo(
            dir.toURI().toURL(), NavigationXmlTest.class, "Fallback Help");
        assertTrue(fallback.isValid());
        NavigationTocEntry only = fallback.getTableOfContents().getEntries().get(0);
        assertEquals("Fallback Help", only.getDisplayText());
        assertEquals("Help.html",
            fallback.getTargets().getEntries().getByName(only.getTargetName()).getUrl());
    }
}
