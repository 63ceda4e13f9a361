package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.Action;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.LocaleDialog;
import net.brirodor.util.Logger;

/**
 * Action for selecting a locale. Takes a locale specifier as parameter,
 * in the format <em>ll[_CC[_vv...]]</em>, where <em>ll</em>
 * is the two-letter language and <em>CC</em> is the two-letter country.
 * The language is mandatory, <em>CC</em> is optional.
 * If also specified, they must be separated by an underscore, and
 * if the country is specified, the language must not be empty.
 * If country and language are specified, a trailing underscore <em>vv</em> specifies
 * the variant. The variant may then be any valid variant string (consult the
 * Java documentation of {@link Locale} for more details).
 */
public class SetLocale extends DesktopAction {

	@SuppressWarnings("hiding")
	private static final Logger logger = Logger.getLogger(SetLocale.class);

	private static final long serialVersionUID = 6043521944607255957L;

	private Locale mLocale;

	/**
	 * Create this object.
	 */
	public SetLocale() {
		super(false);
	}

	@Override
	public void setParam(String param) {
		super.setParam(param);

		if (param != null && param.length() > 0) {
			// Limit 3 keeps further underscores in the variant: "de_DE_a_b" gives language "de",
			// country "DE", variant "a_b".
			String[] p = param.split("_", 3);

			String language = p.length > 0 ? p[0].trim().toLowerCase() : null;
			// A language not exactly two characters long is dropped, and then no locale is built
			// from this parameter.
			if (language != null && language.length() != 2) {
				language = null;
			}

			String country = p.length > 1 ? p[1].trim().toUpperCase() : null;
			// A country not exactly two characters long is dropped, but a valid language is still
			// used on its own.
			if (country != null && country.length() != 2) {
				country = null;
			}

			String variant = p.length > 2 ? p[2].trim() : null;
			if (variant != null && variant.length() == 0) {
				variant = null;
			}

			// If parsing fails, mLocale keeps any value from an earlier call.
			if (language != null) {
				String descr;
				// A variant is used only together with a valid country; otherwise it is ignored.
				if (variant != null && country != null) {
					mLocale = new Locale(language, country, variant);
					descr = getMessage(SetLocale.class, "locale_full").format(
							new Object[] {
									mLocale.getDisplayLanguage(),
									mLocale.getDisplayCountry(),
									mLocale.getDisplayVariant()
							});
				} else if (country != null) {
					mLocale = new Locale(language, country);
					descr = getMessage(SetLocale.class, "language_and_country").format(
							new Object[] {
									mLocale.getDisplayLanguage(),
									mLocale.getDisplayCountry(),
									});
				} else {
					mLocale = new Locale(language);
					descr = getMessage(SetLocale.class, "language_only").format(
							new Object[] {
									mLocale.getDisplayLanguage(),
									});
				}

				// Display names are taken in the default locale when setParam runs and do not
				// follow a later locale change.
				putValue(Action.NAME, getMessage(Action.NAME).format(
						new Object[] {
								descr
						}));
				putValue(Action.SHORT_DESCRIPTION, getMessage("DescrShort").format(
						new Object[] {
								descr
						}));
				putValue(Action.LONG_DESCRIPTION, getMessage("DescrLong").format(
						new Object[] {
								descr
						}));
			}
		}

		if (mLocale == null) {
			logger.warn("could not setup locale from param string '" + param + "'");
		} else if (logger.isDebugEnabled()) {
			logger.debug("chose locale '" + mLocale + "' from param string '" + param + "'");
		}
	}

	@Override
	protected String getIconResourceName(int size) {
		if (mLocale != null) {
			// The icon path follows Locale.toString, so locale de_DE at size 16 gives
			// ".../locale/de_DE_16.png".
			return "/net/brirodor/gui/img/locale/" + mLocale.toString() + "_" + size + ".png";
		} else {
			return super.getIconResourceName(size);
		}
	}

	protected void performAction(ActionEvent e) throws Exception {

		if (mLocale != null) {
			// The chosen locale is applied to the whole desktop.
			LocaleDialog.setDefaultLocale(DesktopApplication.getDesktopInstance().getDesktop(), mLocale);
		} else {
			// no locale configured, so we do nothing
			logger.warn("no locale parameter string configured -> doing nothing");
		}
	}
}
