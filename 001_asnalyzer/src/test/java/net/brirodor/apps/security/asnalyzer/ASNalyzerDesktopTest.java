/*
 * Checks the running desktop against its own layout resource. The expected item classes and the
 * tool bar item count are read from the XML first; then the application is started and its menu
 * bar and tool bar are read in one pass on the event thread. The collected action class names,
 * menus and submenus are compared with the layout and with fixed expectations. Finally the
 * application is closed, which must leave the frame no longer displayable. The test sets system
 * properties for the whole JVM.
 */
package net.brirodor.apps.security.asnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.DesktopFrameMenu;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.recentfilemenu.RecentFileMenu;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts ASNalyzer (in a JVM of its own: the application is a singleton) and checks the desktop
 * window built from ASNalyzer.desktop: its menus hold an action for every item of the layout, so
 * no action class was left out as inaccessible, and the tool bar and status bar are there.
 */
public class ASNalyzerDesktopTest {

    /** Class names of the Item elements below pParent, in document order. */
    private static Set<String> itemClasses(final Element pParent) {
        // The TreeSet sorts the names and keeps a class named by several items only once, so the
        // later equality with the collected actions ignores order and repeats.
        final Set<String> result = new TreeSet<String>();
        // getElementsByTagName searches all descendants, so items inside nested submenus of the
        // layout are included too.
        final NodeList items = pParent.getElementsByTagName("Item");
        for (int i = 0; i < items.getLength(); i++) {
            result.add(((Element) items.item(i)).getAttribute("class"));
        }
        return result;
    }

    /** Collects the action classes of all items of a menu and its submenus. */
    private static void collectActions(final JMenu pMenu, final Set<String> pActions, final List<JMenu> pSubMenus) {
        // Walks the menu recursively: each submenu is recorded in pSubMenus and then searched
        // itself, while items without an action are skipped.
        for (final Component component : pMenu.getMenuComponents()) {
            if (component instanceof JMenu) {
                pSubMenus.add((JMenu) component);
                collectActions((JMenu) component, pActions, pSubMenus);
            } else if (component instanceof JMenuItem) {
                final Action action = ((JMenuItem) component).getAction();
                if (action != null) {
                    pActions.add(action.getClass().getName());
                }
            }
        }
    }

    private static JToolBar findToolBar(final java.awt.Container pContainer) {
        // Only direct children of the container are searched, so a tool bar nested deeper gives
        // null.
        for (final Component component : pContainer.getComponents()) {
            if (component instanceof JToolBar) {
                return (JToolBar) component;
            }
        }
        return null;
    }

    @Test
    public void desktopHasEveryActionOfItsLayout() throws Exception {
        // Both properties are set before doMain starts the application; user.home points at a new,
        // empty temporary directory.
        final File home = Files.createTempDirectory("asnalyzer-home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("splash-screen", "false");

        final Element layout;
        try (InputStream in = ASNalyzer.class.getResourceAsStream("ASNalyzer.desktop")) {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            layout = document.getDocumentElement();
        }
        // Only the first MenuBar and ToolBar elements are read; if either is absent, item(0) gives
        // null and the call on it fails with a NullPointerException.
        final Set<String> menuItems = itemClasses((Element) layout.getElementsByTagName("MenuBar").item(0));
        final int toolBarItems = ((Element) layout.getElementsByTagName("ToolBar").item(0))
                .getElementsByTagName("Item").getLength();

        ASNalyzer.doMain(ASNalyzer.class, new String[0]);

        final DesktopFrame desktop = DesktopApplication.getDesktopInstance().getDesktop();
        final Set<String> actions = new TreeSet<String>();
        final List<JMenu> menus = new ArrayList<JMenu>();
        final List<String> menuTexts = new ArrayList<String>();
        // A one-element array lets the event-thread Runnable hand the tool bar back, since a
        // captured local variable cannot be assigned from the anonymous class.
        final JToolBar[] toolBar = new JToolBar[1];
        // The Swing components are read on the event thread, and invokeAndWait returns only after
        // the lists are filled, so the assertions below see the complete snapshot.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final JMenuBar bar = desktop.getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    menuTexts.add(bar.getMenu(i).getText());
                    // Top-level menus are added before collectActions appends their submenus, so
                    // menus ends up holding every menu and submenu.
                    menus.add(bar.getMenu(i));
                    collectActions(bar.getMenu(i), actions, menus);
                }
                toolBar[0] = findToolBar(desktop.getContentPane());
            }
        });

        assertTrue(desktop.isVisible());
        assertEquals("ASNalyzer", desktop.getTitle());
        assertEquals(List.of("File", "Settings", "Tools", "Desktop", "Window", "Help"), menuTexts);
        // every item of the layout got its action: none was skipped as inaccessible
        assertEquals(menuItems, actions);
        // The fixed count catches items lost from both the layout and the menus at once, which the
        // set equality alone would accept.
        assertEquals(45, actions.size());
        assertTrue(menus.stream().anyMatch(m -> m instanceof RecentFileMenu));
        assertTrue(menus.stream().anyMatch(m -> m instanceof DesktopFrameMenu));

        // the tool bar shows every item as an icon button
        assertNotNull(toolBar[0]);
        int buttons = 0;
        // Only AbstractButton children are counted, so separators and other tool bar components
        // are ignored; the count must equal the number of Item elements under ToolBar.
        for (final Component component : toolBar[0].getComponents()) {
            if (component instanceof AbstractButton) {
                buttons++;
                assertNotNull(((AbstractButton) component).getIcon());
            }
        }
        assertEquals(toolBarItems, buttons);
        assertNotNull(desktop.getStatusbar());

        // the actions decide their own enabling
        for (final JMenu menu : menus) {
            // Only the direct items of each entry are scanned; submenus are entries of their own,
            // so no item is visited twice.
            for (final Component component : menu.getMenuComponents()) {
                if (component instanceof JMenuItem && ((JMenuItem) component).getAction() != null) {
                    final Action action = ((JMenuItem) component).getAction();
                    final String name = action.getClass().getSimpleName();
                    // Only these three actions must be enabled right after start; the others are
                    // left to their own enabling rules.
                    if ("OpenFile".equals(name) || "DesktopPos".equals(name) || "FrameArrangeAll".equals(name)) {
                        assertTrue(name, action.isEnabled());
                    }
                }
            }
        }

        // Closing runs on the event thread and has finished when invokeAndWait returns, so the
        // displayable check that follows sees its result.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                GuiApplication.getGuiInstance().close(false);
            }
        });
        assertFalse(desktop.isDisplayable());
    }
}
