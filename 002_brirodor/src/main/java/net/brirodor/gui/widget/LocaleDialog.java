package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.lang.Message;

/**
 * Language Config Dialog.
 */
public class LocaleDialog extends ModalDialog {
    /** Serialization ID. */
    private static final long serialVersionUID = -8422479449104622063L;

    /** Our OK Button. */
    private JButton mOKButton;

    /** The Language List we choose from. */
    private JComboBox mLanguages;

    /** The Country List we choose from. */
    private JComboBox mCountries;

    /** The Language Name Label for the Demo section. */
    private JLabel mDemoLanguage;

    /** The Date Label for the Demo section. */
    private JLabel mDemoDate;

    /** The Time Label for the Demo section. */
    private JLabel mDemoTime;

    /** The Number Label for the Demo section. */
    private JLabel mDemoNumber;

    /** The Currency Label for the Demo section. */
    private JLabel mDemoCurrency;

    /**
     * The available languages, mapped by the language key.
     */
    private HashMap<String, Locale> mAvailableLanguages;

    /**
     * The available country Locales, keyed by a language key, That maps to a country key that maps to a Locale for the
     * given country/language combination.
     */
    private HashMap<String, HashMap<String, Locale>> mAvailableCountries;

    // P U B L I C _ C O N S T R U C T O R S
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create a new Language Dialog Window for the supplied Frame.
     * 
     * @param parent the parent frame.
     */
    public LocaleDialog(final Frame parent) {
        super(parent);
        setTitle(getResourceString("title", null));
        initAvailableLocales();

        // L O C A L E _ C O M P O N E N T S
        // ////////////////////////////////////////////////////////////////////////////////////////

        Locale currentLanguage = Locale.getDefault();
        String langKey = currentLanguage.getLanguage();
        String countryKey = currentLanguage.getCountry();

        JLabel langLabel = createLabel("language", null);

        JListItem languages[] = createLanguageItems();
        mLanguages = new JComboBox<>(languages);
        for (int i = 0; i < languages.length; i++) {
            if (langKey.equals(languages[i].getListItem())) {
                mLanguages.setSelectedIndex(i);
                break;
            }
        }
        // The listener is added only after the initial selection, so setting the index does not
        // trigger actionPerformed during construction.
        mLanguages.addActionListener(this);

        // C O U N T R Y _ C O M P O N E N T S
        // ////////////////////////////////////////////////////////////////////////////////////////

        JLabel countryLabel = createLabel("country", null);

        // The country list is built from the default language, which may not appear in the
        // language list. In that case createCountryItems gets no map for it.
        JListItem countries[] = createCountryItems(langKey);
        mCountries = new JComboBox<>(countries);
        // If no country matches, the box keeps its default selection, which is the first item when
        // the list has any.
        if (countryKey != null) {
            for (int i = 0; i < countries.length; i++) {
                if (countryKey.equals(countries[i].getListItem())) {
                    mCountries.setSelectedIndex(i);
                    break;
                }
            }
        }
        mCountries.addActionListener(this);

        // D E M O _ C O M P O N E N T S
        // ////////////////////////////////////////////////////////////////////////////////////////

        JLabel demoLangLabel = createLabel("demo.language", null);
        mDemoLanguage = new JLabel();

        JLabel demoDateLabel = createLabel("demo.date", null);
        mDemoDate = new JLabel();

        JLabel demoTimeLabel = createLabel("demo.time", null);
        mDemoTime = new JLabel();

        JLabel demoNumberLabel = createLabel("demo.number", null);
        mDemoNumber = new JLabel();

        JLabel demoCurrencyLabel = createLabel("demo.currency", null);
        mDemoCurrency = new JLabel();

        JPanel gridPanel = createGridPanel(
            new Component[] { demoLangLabel, demoDateLabel, demoTimeLabel, demoNumberLabel,
                    demoCurrencyLabel, new JLabel(" "), langLabel, countryLabel },
            new Component[] {
                    mDemoLanguage, mDemoDate, mDemoTime, mDemoNumber,
                    mDemoCurrency, new JLabel(" "), mLanguages, mCountries }, false);

        // S T A N D A R D _ B U T T O N S
        // ////////////////////////////////////////////////////////////////////////////////////////
        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton cancelButton = createButton("button.cancel", ModalDialog.class);

        // B O X _ C O M P O N E N T _ C R E A T I O N
        // ////////////////////////////////////////////////////////////////////////////////////////

        // The grid panel is horizontal.

        Box gridBox = Box.createHorizontalBox();
        gridBox.add(Box.createHorizontalStrut(10));
        gridBox.add(gridPanel);
        gridBox.add(Box.createHorizontalStrut(10));

        // Create a button panel

        Box buttonsBox = Box.createHorizontalBox();
        {
            buttonsBox.add(Box.createHorizontalGlue());
            buttonsBox.add(mOKButton);
            buttonsBox.add(cancelButton);
            buttonsBox.add(Box.createHorizontalGlue());
        }

        Box allBox = Box.createVerticalBox();
        {
            allBox.add(Box.createVerticalStrut(10));
            allBox.add(gridBox);
            allBox.add(Box.createVerticalStrut(10));
            allBox.add(buttonsBox);
            allBox.add(Box.createVerticalStrut(10));
        }

        // Add the finished box.

        getContentPane().add(allBox);

        // F I N A L _ P R O P E R T I E S
        // ////////////////////////////////////////////////////////////////////////////////////////

        removeMouseListener(this);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton); // ENTER activates OK

        // The demo labels have to be filled before pack so that the dialog is sized around real
        // text.
        refreshDemoLabels();

        // S I Z E _ A N D _ P O S I T I O N _ R E S T O R E
        // ////////////////////////////////////////////////////////////////////////////////////////

        pack();
        setupSizeAndPosition(parent);
    }

    // P U B L I C _ S T A T I C _ M E T H O D S
    // //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Tell us a message about restarting, and change the Locale.
     * 
     * @param parent Who Wants to Know about this...
     * @param selectedLocale The Locale chosen.
     */
    public static void setDefaultLocale(final Component parent, final Locale selectedLocale) {
        Locale currentLanguage = Locale.getDefault();
        String oldLanguage = currentLanguage.getLanguage();
        String oldCountry = currentLanguage.getCountry();

        // A null locale fails here before anything changes, so the default stays as it was.
        Locale newLocale = ArgumentTool.nonNullArgument(selectedLocale, "pLocale");
        String newLanguage = newLocale.getLanguage();
        String newCountry = newLocale.getCountry();

        // The restart notice and the change happen only when the language or the country differs.
        // The country checks are written both ways so that a null on either side still counts as a
        // change.
        if (!oldLanguage.equals(newLanguage) || oldCountry != null && !oldCountry.equals(newCountry)
                || newCountry != null && !newCountry.equals(oldCountry)) {

            MessageDialog.showNotificationMessage(parent,
                            new Message(LocaleDialog.class, "restart.message").format(),
                            new Message(LocaleDialog.class, "restart.title").format(),
                            JOptionPane.INFORMATION_MESSAGE);
            // The new default is set after the notice has been shown. Components that were already
            // built keep the text they formatted under the old locale, which is why the message
            // tells the user to restart.
            Locale.setDefault(newLocale);
        }
    }

    // P U B L I C _ I N S T A N C E _ M E T H O D S
    // //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (event.getSource() == mLanguages) {
            JListItem langItem = (JListItem)mLanguages.getSelectedItem();
            String langKey = (String)langItem.getListItem();
            // The country model is replaced whenever the language changes. When the new list is
            // not empty, the first country is selected so the demo has something to show.
            JListItem countries[] = createCountryItems(langKey);
            mCountries.setModel(new DefaultComboBoxModel<JListItem>(countries));
            if (countries.length > 0) {
                mCountries.setSelectedIndex(0);
            }
            refreshDemoLabels();
        }
        else if (event.getSource() == mCountries) {
            refreshDemoLabels();
        }
        else if (event.getSource() == mOKButton) {
            // The locale is applied before the superclass handles OK. The dialog is set to dispose
            // on action, so doing it in the other order could close the dialog first.
            setDefaultLocale(this, getSelectedLocale());
            super.actionPerformed(event);
        }
        else {
            super.actionPerformed(event);
        }
    }

    /**
     * Refresh all the demo labels.
     */
    private void refreshDemoLabels() {
        Locale selectedLocale = getSelectedLocale();
        // The language name is shown in its own language, while the lists show names in the
        // default locale.
        mDemoLanguage.setText(selectedLocale.getDisplayLanguage(selectedLocale));
        mDemoDate.setText(DateFormat.getDateInstance(DateFormat.FULL, selectedLocale).format(new Date()));
        mDemoTime.setText(DateFormat.getTimeInstance(DateFormat.FULL, selectedLocale).format(new Date()));
        // The same fixed value, 1234.56, shows the grouping and decimal marks of the selected
        // locale. For example, en_US prints "1,234.56" and de_DE prints "1.234,56".
        mDemoNumber.setText(NumberFormat.getNumberInstance(selectedLocale).format(1234.56));
        mDemoCurrency.setText(NumberFormat.getCurrencyInstance(selectedLocale).format(1234.56));
    }

    /**
     * Get the currently selected Locale from the combo boxes.
     * 
     * @return A Locale for the currently selected Country/Language combination.
     */
    private Locale getSelectedLocale() {
        JListItem langItem = (JListItem)mLanguages.getSelectedItem();
        JListItem countryItem = (JListItem)mCountries.getSelectedItem();
        String langKey = (String)langItem.getListItem();
        // An empty country list leaves no selection, which is taken as no country key.
        String countryKey = (countryItem != null) ? (String)countryItem.getListItem() : null;
        Locale selectedLocale;
        // An empty or null country key gives a language-only Locale rather than one with an empty
        // country.
        if (countryKey != null && countryKey.length() > 0) {
            selectedLocale = new Locale(langKey, countryKey);
        }
        else {
            selectedLocale = new Locale(langKey);
        }
        return selectedLocale;
    }

    /**
     * Create the JListItem array for the given language key.
     * 
     * @param pLangKey the language key
     * @return the JListItem array, or an empty array.
     */
    private JListItem[] createCountryItems(final String pLangKey) {
        // A key that is not a language from initAvailableLocales is treated as having no
        // countries. If the language has no countries, the array comes back empty.
        HashMap<String, Locale> map = mAvailableCountries.get(pLangKey);
        if (map == null) {
            map = new HashMap<String, Locale>();
        }
        JListItem[] items = new JListItem[map.size()];

        int i = 0;
        for (Map.Entry<String, Locale> entry : map.entrySet()) {
            String countryKey = entry.getKey();
            Locale locale = entry.getValue();
            // The country name is shown in the JVM default locale, not in the language it belongs
            // to.
            items[i] = new JListItem(countryKey, locale.getDisplayCountry());
            i++;
        }

        // The sort relies on JListItem being Comparable. The entries come out of a HashMap in no
        // fixed order, so without it the list order would change from run to run.
        Arrays.sort(items);
        return items;
    }

    /**
     * Create a JListItem array for the languages.
     * 
     * @return An array of items.
     */
    private JListItem[] createLanguageItems() {
        JListItem[] items = new JListItem[mAvailableLanguages.size()];

        int i = 0;
        for (String languageKey : mAvailableLanguages.keySet()) {
            Locale locale = mAvailableLanguages.get(languageKey);
            items[i] = new JListItem(languageKey, locale.getDisplayLanguage());
            i++;
        }

        // The list is sorted for the same reason as the country items, because HashMap key order
        // is not stable.
        Arrays.sort(items);
        return items;
    }

    /**
     * Initialize our map of locales to available languages and countries.
     */
    private void initAvailableLocales() {
        Locale[] availableLocales = Locale.getAvailableLocales();
        mAvailableLanguages = new HashMap<String, Locale>();
        mAvailableCountries = new HashMap<String, HashMap<String, Locale>>();

        for (int i = 0; i < availableLocales.length; i++) {
            Locale l = availableLocales[i];

            // Each language keeps the first locale met for it as its representative, and that
            // locale supplies the display name in the language list.
            String mangledKey = l.getLanguage();
            // Both maps gain their key at the same time. Because of this, createCountryItems
            // always finds a map for any language the list offers.
            if (!mAvailableLanguages.containsKey(mangledKey)) {
                mAvailableLanguages.put(mangledKey, l);
                mAvailableCountries.put(mangledKey, new HashMap<String, Locale>());
            }

            HashMap<String, Locale> countries = mAvailableCountries.get(mangledKey);
            String territory = l.getCountry();
            // Only the first locale seen for a language and country pair is kept. Locales with no
            // country still register their language but add no country entry, so a language can
            // end up with an empty country list.
            if (territory != null && territory.length() > 0 && !countries.containsKey(territory)) {
                countries.put(territory, l);
            }
        }
    }

}
