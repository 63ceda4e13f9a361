package net.brirodor.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.brirodor.gui.action.SelectLocale;
import net.brirodor.gui.sample.SampleDesktop;

import org.junit.Test;

/**
 * Opens the locale dialog with Settings > Language > Select Language (in the sample desktop
 * application of its own JVM), picks a language without countries and presses OK. Needs a display
 * (xvfb-run).
 */
public class LocaleDialogTest {

    /**
     * The search is depth first in component order, so box 0 is the language box and box 1 the
     * country box.
     */
    private static void collectComboBoxes(final Container pContainer, final List<JComboBox<?>> pBoxes) {
        for (final Component component : pContainer.getComponents()) {
            if (component instanceof JComboBox) {
                pBoxes.add((JComboBox<?>) component);
            }
            else if (component instanceof Container) {
                collectComboBoxes((Container) component, pBoxes);
            }
        }
    }

    /**
     * Waits for the shown modal dialog of this type and hands it to pStep on the event thread.
     *
     * @return the dialog
     */
    private static Window onShown(final Class<?> pType, final Consumer<Window> pStep) throws Exception {
        final Window[] found = new Window[1];
        // Polls up to 100 times at 100 ms, about 10 s in all.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            // Windows are inspected on the event thread. The null check makes pStep run only once,
            // for the first match.
            SwingUtilities.invokeAndWait(() -> {
                for (final Window window : Window.getWindows()) {
                    if (pType.isInstance(window) && window.isShowing() && found[0] == null) {
                        found[0] = window;
                        pStep.accept(window);
                    }
                }
            });
        }
        assertTrue(pType.getSimpleName() + " not shown", found[0] != null);
        return found[0];
    }

    @Test
    public void okSetsALanguageWithoutCountries() throws Exception {
        SampleDesktop.start();
        final Locale before = Locale.getDefault();
        // invokeLater is used because the action shows a modal dialog. Running it on the test
        // thread, or waiting for it, would block the test.
        SwingUtilities.invokeLater(() -> new SelectLocale().actionPerformed(
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "test", System.currentTimeMillis(), 0)));

        final String[] language = new String[1];
        try {
            final Window localeDialog = onShown(LocaleDialog.class, dialog -> {
                final List<JComboBox<?>> boxes = new ArrayList<JComboBox<?>>();
                collectComboBoxes(((LocaleDialog) dialog).getContentPane(), boxes);
                // the first language whose country list is empty (the root locale's blank entry
                // at the latest)
                final JComboBox<?> languages = boxes.get(0);
                // There is no upper bound: this relies on at least one language having an empty
                // country list.
                for (int i = 0; language[0] == null; i++) {
                    languages.setSelectedIndex(i);
                    if (boxes.get(1).getItemCount() == 0) {
                        language[0] = (String) ((JListItem) languages.getSelectedItem()).getListItem();
                    }
                }
                // OK shows a modal restart notice before it closes the dialog
                SwingUtilities.invokeLater(() -> ((LocaleDialog) dialog).getRootPane().getDefaultButton().doClick());
            });
            onShown(MessageDialog.class, Window::dispose);
            // OK goes on once the notice is closed: it sets the locale, then closes the dialog
            for (int i = 0; i < 100 && localeDialog.isShowing(); i++) {
                Thread.sleep(50);
            }
            assertEquals(new Locale(language[0]), Locale.getDefault());
        }
        finally {
            // The default locale is global to the JVM, so it is restored even when the test fails.
            Locale.setDefault(before);
        }
    }
}
