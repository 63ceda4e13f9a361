/*
 * Turns a parameter of the form "tag,themeName" or "themeName" into a theme switch. setParam
 * stores the theme name and builds the action's name and descriptions from the tag. Performing the
 * action expands variables in the name, asks ThemeFactory for the theme, checks it supports the
 * current look and feel, and activates it. On success it stores the unexpanded name in config item
 * "theme"; each failure shows its own error message. With no parameter, performing resets "theme"
 * to an empty string.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.Theme;
import net.brirodor.gui.ThemeFactory;
import net.brirodor.util.Logger;

/**
 * Action for enabling a theme. Pass in the theme name as parameter,
 * optionally preceded by a display tag separated by a comma.
 *
 * @see net.brirodor.gui.Theme
 * @see net.brirodor.gui.ThemeFactory
 */
public class SetTheme extends DesktopAction {

	@SuppressWarnings("hiding")
	private static final Logger logger = Logger.getLogger(SetTheme.class);

	private static final long serialVersionUID = -8986813706958035732L;

	/**
	 * Null until setParam receives a non-empty parameter; performAction treats null as a request
	 * to return to the default theme.
	 */
	private String mThemeName;

	/**
	 * Create this object.
	 */
	public SetTheme() {
		super(false);
	}

	@Override
	public void setParam(String param) {
		super.setParam(param);

		if (param != null && param.length() > 0) {
			mThemeName = param;

			String tag = mThemeName;
			// Only a comma after position 0 splits the tag off. For example,
			// "Dark,${app.home}/dark" gives tag "Dark" and name "${app.home}/dark", while ",x"
			// keeps the whole string as both tag and name.
			if (param.indexOf(',') > 0) {
				String[] p = param.split(",", 2);
				// With limit 2, everything after the first comma, including further commas, stays
				// in the theme name. "a," yields an empty name.
				if (p.length == 2) {
					tag = p[0].trim();
					mThemeName = p[1].trim();
				} else {
					logger.warn("cannot interpret parameter '" + param + "'");
				}
			}

			putValue(Action.NAME, getMessage("Name.set").format(
					new Object[] {
							tag
					}));
			putValue(Action.SHORT_DESCRIPTION, getMessage("DescrShort.set").format(
					new Object[] {
							tag
					}));
			putValue(Action.LONG_DESCRIPTION, getMessage("DescrLong.set").format(
					new Object[] {
							tag
					}));
		}
	}

	protected void performAction(ActionEvent e) throws Exception {

		DesktopApplication app = DesktopApplication.getDesktopInstance();

		if (mThemeName != null) {
			String expanded = app.expandVariablesSafe(mThemeName);
			Theme theme = ThemeFactory.getInstance().create(expanded);
			if (theme != null) {
				if (theme.isCurrentLookAndFeelSupported()) {
					if (theme.activate()) {
						app.getConfigData().getItem("theme").setString(mThemeName);
					} else {
						// Error messages quote the unexpanded name, not the expanded one passed to
						// the factory.
						showErrorMessage(getMessage("not_working").format(
								new Object[] {
										mThemeName
								}), null);
					}
				} else {
					showErrorMessage(getMessage("not_compatible").format(
							new Object[] {
									mThemeName
							}), null);
				}
			} else {
				showErrorMessage(getMessage("not_supported").format(
						new Object[] {
								mThemeName
				}), null);
			}
		} else {
			// return to default
			app.getConfigData().getItem("theme").setString("");
		}
	}
}
