package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.navigation.NavigationFrame;
import net.brirodor.gui.widget.CloseParentOnEscapeKeyAdapter;
import net.brirodor.util.Logger;

/**
 * Help/F1 action which shows the application's help navigation frame.
 */
public class Help extends DesktopAction {

	private static final long serialVersionUID = 5633554945499755144L;

	private static final Logger logger = Logger.getLogger(Help.class);

	/**
	 * Create this action. Calls the constructor of the base class with defaults.
	 * The only deviation from defaults is that the F1 accelerator key is set up.
	 */
	public Help() 	 {
		super(true);
		// F1 with no modifier keys triggers this action wherever the accelerator is installed.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	}

	/**
	 * Show the help. Build an {@link NavigationFrame} out of the help navigation
	 * information retrieved from the application, and show that.
	 *
	 * @param e ignored
	 */
	protected void performAction(ActionEvent e) throws Exception {

		DesktopApplication app = DesktopApplication.getDesktopInstance();
		NavigationFrame frame = new NavigationFrame(app.getDesktop(), app.buildApplicationHelpNavigationInfo());

		// Added after the frame and its children exist, so the escape handling reaches every
		// component inside it.
		new CloseParentOnEscapeKeyAdapter(true).addRecursively(frame);

		frame.setTitle(getMessage("frame_title").format(new Object[]{
				getResourceString(app.getClass(), "app.name")}));
		frame.setIconImage(getIcon(32).getImage());

		// Settings are loaded here and saved on close under the same "Help" key, so both strings
		// must change together.
		frame.loadSettings(app.getDialogProperties(), "Help");
		frame.addWindowListener(new WindowAdapter() {
			// Settings are saved only on windowClosing, which a user close raises and a
			// programmatic dispose does not.
			public void windowClosing(WindowEvent we) {
				frame.saveSettings(app.getDialogProperties(), "Help");
			}
		});

		// The first contents entry is selected before showing, so the frame opens with content.
		frame.selectFirstTocEntry();
		frame.setVisible(true);
	}
}
