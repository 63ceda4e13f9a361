/*
 * For each of the two help sets, builds the navigation structure from the resources beside its
 * owner class and checks its title. It then walks the table of contents recursively and the index
 * flatly, resolving every entry to its page and reading that page. A missing target, a page that
 * cannot be opened or an anchor absent from the page fails the test.
 */
package net.brirodor.apps.security.asnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.brirodor.gui.navigation.NavigationItem;
import net.brirodor.gui.navigation.NavigationStructure;
import net.brirodor.gui.navigation.NavigationStructureXmlHelper;
import net.brirodor.gui.navigation.NavigationTarget;
import net.brirodor.gui.navigation.NavigationTocEntry;
import net.brirodor.plugins.filehandler.asnviewer.AsnViewerHandler;

import org.junit.Test;

/**
 * The help sets shipped with the program and with the ASN.1 viewer: the help frame finds them
 * beside their classes, and every entry of their contents and index leads to a page that exists.
 */
public class HelpDataTest {

    @Test
    public void shippedHelpSetsLeadToTheirPages() throws Exception {
        String[] titles = {"ASNalyzer Help", "ASN.1 Viewer Help"};
        Class<?>[] owners = {ASNalyzer.class, AsnViewerHandler.class};
        for (int i = 0; i < owners.length; i++) {
            NavigationStructure help = NavigationStructureXmlHelper.buildNavigationInfo(owners[i], null);
            // read from the help set, not the one-page fallback
            assertEquals(titles[i], help.getDisplayText());
            for (NavigationTocEntry entry : help.getTableOfContents().getEntries()) {
                checkEntry(help, entry);
            }
            for (NavigationItem item : help.getIndex().getEntries()) {
                checkPage(help, item);
            }
        }
    }

    private static void checkEntry(NavigationStructure pHelp, NavigationTocEntry pEntry) throws Exception {
        checkPage(pHelp, pEntry);
        // The recursion covers every depth of the contents; each entry's page is checked before
        // its children.
        for (int i = 0; i < pEntry.getChildCount(); i++) {
            checkEntry(pHelp, pEntry.getChildren().get(i));
        }
    }

    private static void checkPage(NavigationStructure pHelp, NavigationItem pItem) throws Exception {
        // Entries refer to pages by target name, and that name must be listed among the targets of
        // the same help set.
        NavigationTarget target = pHelp.getTargets().getEntries().getByName(pItem.getTargetName());
        assertNotNull("no target " + pItem.getTargetName(), target);
        // The target URL is resolved against the help set's own URL, so relative paths point
        // beside the help set file.
        URL page = new URL(pHelp.getUrl(), target.getUrl());
        String text;
        try (InputStream in = page.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only a reference after # is checked, and the page text must contain it literally as a
        // name attribute: page.html#intro needs name="intro" in the file.
        if (page.getRef() != null) {
            assertTrue("no anchor in " + page, text.contains("name=\"" + page.getRef() + "\""));
        }
    }
}
