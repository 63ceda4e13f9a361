package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.TextStreamDialog;
import net.brirodor.util.Logger;

/**
 * Help/Release News action. Shows a frame with information about the
 * release (usually implying version changes).
 */
public class HelpReleaseNews extends DesktopAction {

	@SuppressWarnings("hiding")
	private static final Logger logger = Logger.getLogger(HelpReleaseNews.class);

	private static final long serialVersionUID = 8153364205324734249L;

	/**
	 * Variables in this name are expanded on each performAction call, so later variable changes
	 * take effect.
	 */
	private String mReleaseNewsFileName = "${app.home}/ReleaseNews.txt";

	/**
	 * Create this object. Base class constructor using defaults.
	 */
	public HelpReleaseNews() {
		super(true);
	}

	/**
	 * Set the name of the file containing the release notes.
	 * Default: <p><code>${app.home}/ReleaseNews.txt</code></p>
	 * Variables are expanded at each access.
	 * @param param File name within app directory.
	 */
	@Override
	public void setParam(String param) {
		super.setParam(param);

		// A null or empty parameter keeps the previous file name.
		if (param != null && param.length() > 0) {
			mReleaseNewsFileName = param;
		}
	}

	/**
	 * Show the release news file in a dialog, or a message if it cannot be read.
	 */
	protected void performAction(ActionEvent e) throws Exception {

		GuiApplication app = GuiApplication.getGuiInstance();

		String fileName = app.expandVariablesSafe(mReleaseNewsFileName);
		File releaseNews = new File(fileName);
		// A relative name resolves against the application directory, not the working directory;
		// "News.txt" becomes appDir/News.txt.
		if (!releaseNews.isAbsolute()) {
			releaseNews = new File(app.getAppDir(), fileName);
		}

		Reader r = null;
		if (releaseNews.isFile() && releaseNews.canRead()) {
			r = new FileReader(releaseNews);
		} else {
			// A missing or unreadable file shows a message with its absolute path instead of
			// throwing.
			r = new StringReader(getMessage("release_news_not_found").format(new Object[] {releaseNews.getAbsolutePath()}));
		}

		try {
			new TextStreamDialog(app.getRootFrame(), r, getResourceString("title")).setVisible(true);
		} finally {
			// The reader is closed once setVisible returns, whichever reader was chosen.
			r.close();
		}
	}
}
