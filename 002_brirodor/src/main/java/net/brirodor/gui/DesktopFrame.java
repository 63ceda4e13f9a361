/*
 * Builds an application's main multi-window frame from an XML layout that is validated against the
 * bundled Desktop.xsd schema. The constructor parses the first Desktop element and hands its
 * sections to builders for the background, status bar, navigator/taskbar, menu bar, desktop popup
 * menu and toolbar. For most sections only the first matching element is read; every Info element
 * under the background is used. Menu and toolbar entries obtain their actions from
 * DesktopActionRegistry by class name and inherit icon sizes downward through resolveIconSize.
 * Each entry registers the status bar, when present, as a mouse listener and this frame as an
 * action listener, which returns the status bar to ready. The status bar is built before any menu
 * or toolbar because those builders read mStatusbar. Afterwards, shared listeners keep the window
 * title in step with the active internal frame.
 */
package net.brirodor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.xml.validation.Schema;

import net.brirodor.gui.recentfilemenu.RecentFileList;
import net.brirodor.gui.recentfilemenu.RecentFileMenu;
import net.brirodor.gui.recentfilemenu.RecentFileSelectionListener;
import net.brirodor.gui.util.MnemonicParser;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.gui.widget.JStatusbar;
import net.brirodor.gui.widget.StatusbarItem;
import net.brirodor.util.ColorTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DesktopFrame extends JFrame implements ActionListener {
	private static final Logger logger = Logger.getLogger(DesktopFrame.class);
	private static final long serialVersionUID = 4318228181201607322L;
	/**
	 * Class against which localized strings are looked up through Message and relative to which
	 * icon and background image paths are first resolved as classpath resources.
	 */
	private Class mResourceClass;
	/**
	 * Application name from the "app.name" resource. It is shown alone, or as the suffix of the
	 * active internal frame's title.
	 */
	String mBaseTitle;
	private JDesktopPane mDesktopPane;
	private JStatusbar mStatusbar;
	/**
	 * Single adapter shared by every internal frame on the desktop. It is transient, so readObject
	 * rebuilds it through installListeners.
	 */
	transient InternalFrameAdapter internalFrameListener;
	/**
	 * Shared listener for the "title" property of every internal frame. It is rebuilt after
	 * deserialization in the same way as internalFrameListener.
	 */
	transient PropertyChangeListener titleListener;
	/**
	 * Internal frame reported by the last activation event, or null after a deactivation.
	 * titleListener compares event sources against it by identity.
	 */
	JInternalFrame mActiveFrame;
	private DesktopFrameNavigator mNavigator;
	/**
	 * Holds the background colour, image, layout and info texts drawn by PaintedDesktopPane. Being
	 * transient, it is recreated in readObject.
	 */
	private transient DesktopPainter painter = new DesktopPainter();

	/**
	 * Construct a DesktopFrame object
	 * 
	 * @throws SAXException
	 */
	public DesktopFrame(final Class pResourceClass, final InputStream pLayoutStream) throws IOException, SAXException {
		super();

		// The title-bar close button has no built-in effect, so closing depends entirely on
		// whatever window listener handles the request.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		mResourceClass = pResourceClass;
		mBaseTitle = getResourceString("app.name"); //$NON-NLS-1$
		setTitle(mBaseTitle);

		// The icon is optional. A missing resource is skipped silently and an unreadable one only
		// logs a warning, so construction never fails because of the icon.
		final String localIconPath = getResourceString("app.icon"); //$NON-NLS-1$	
		final InputStream localIconStream = mResourceClass.getResourceAsStream(localIconPath);
		if (localIconStream != null) {
			try {
				setIconImage(ImageIO.read(localIconStream));
			} catch (final IOException lIOE) {
				logger.warn("icon resource is not a valid image: " + localIconPath, lIOE);//$NON-NLS-1$
			}
		}

		// read XML layout
		final Document lDocument = XmlSchemaTool.parseValidated(getSchema(), pLayoutStream);
		// Takes the first Desktop element. The code relies on the validated document containing
		// one, because every later lookup goes through lFrameNode.
		final Element lFrameNode = (Element) lDocument.getElementsByTagName("Desktop").item(0);

		// Application singleton that supplies dialog geometry, the recent file list and file
		// opening to the builders below.
		final GuiApplication lApplication = GuiApplication.getGuiInstance();

		getContentPane().setLayout(new BorderLayout());
		// Custom pane whose paintComponent lets the painter draw the configured background
		// underneath the internal frames.
		mDesktopPane = new PaintedDesktopPane();
		getContentPane().add(mDesktopPane, BorderLayout.CENTER);

		loadBackground(lFrameNode.getElementsByTagName("Background"));

		// The status bar must exist before the menu, popup and toolbar builders run, because they
		// attach it as a mouse listener. The navigator needs mDesktopPane, which is assigned
		// above.
		mStatusbar = createStatusbar(lFrameNode.getElementsByTagName("StatusBar"));
		mNavigator = createNavigator(lFrameNode.getElementsByTagName("Navigator"));
		// BorderLayout has a single SOUTH slot. When both the status bar and a visible taskbar are
		// configured, they are stacked in a vertical Box with the status bar on top.
		if (mStatusbar != null) {
			if (mNavigator.isTaskbarVisible()) {
				final Box lComponent = Box.createVerticalBox();
				lComponent.add(mStatusbar);
				lComponent.add(mNavigator);
				getContentPane().add(lComponent, BorderLayout.SOUTH);
			} else {
				getContentPane().add(mStatusbar, BorderLayout.SOUTH);
			}
		} else if (mNavigator.isTaskbarVisible()) {
			getContentPane().add(mNavigator, BorderLayout.SOUTH);
		}
		final JMenuBar lMenuBar = createMenuBar(lFrameNode.getElementsByTagName("MenuBar"), lApplication);
		if (lMenuBar != null) {
			setJMenuBar(lMenuBar);
		}
		// The desktop popup is returned by MousePopupTrigger for mouse events on the desktop pane
		// itself. It is null when the PopupMenu element is absent or not active.
		final JPopupMenu popupMenu = createPopupMenu(lFrameNode.getElementsByTagName("PopupMenu"), lApplication);
		if (popupMenu != null) {
			mDesktopPane.addMouseListener(new MousePopupTrigger(mDesktopPane) {

				@Override
				protected JPopupMenu handlePopup(final MouseEvent pEvent) {
					return popupMenu;
				}

			});
		}
		// The toolbar goes to NORTH, WEST or EAST. SOUTH is never used, so it cannot collide with
		// the status bar and taskbar placed above.
		createToolBar(lFrameNode.getElementsByTagName("ToolBar"), getContentPane(), lApplication); //$NON-NLS-1$

		// handle dialog position/dimension
		lApplication.getDialogProperties().setupWindow(null, this, new Dimension(800, 600));

		// Must follow the creation of mDesktopPane, because the container listener is attached to
		// it.
		installListeners();
	}

	// -*- getSchema

	public static Schema getSchema() {
		// Reading SchemaHolder.schema triggers the holder's class initialization. The schema is
		// therefore loaded once, on the first call, and JVM class-init locking makes that
		// thread-safe.
		return SchemaHolder.schema;
	}

	private static Schema loadSchema() {
		return XmlSchemaTool.loadValidSchema(DesktopFrame.class, "Desktop.xsd"); //$NON-NLS-1$
	}

	/**
	 * Lazy-holder idiom: loading DesktopFrame does not load the schema; only the first access to
	 * this nested class does.
	 */
	private static final class SchemaHolder {

		public static final Schema schema = loadSchema();
	}

	/**
	 * Applies only the first Background element. Its color attribute is parsed with a null
	 * fallback, the first Image child sets the image and layout, and every Info child adds one
	 * text. A missing Background element leaves the painter untouched.
	 */
	private void loadBackground(final NodeList pBackgroundNodes) {
		if (pBackgroundNodes.getLength() > 0) {
			final Element lBackgroundNode = (Element) pBackgroundNodes.item(0);
			painter.setBackgroundColor(ColorTool.parseColor(lBackgroundNode.getAttribute("color"), null)); //$NON-NLS-1$

			final NodeList lImageNodes = lBackgroundNode.getElementsByTagName("Image"); //$NON-NLS-1$
			if (lImageNodes.getLength() > 0) {
				final Element lImageNode = (Element) lImageNodes.item(0);
				final String lImagePath = lImageNode.getAttribute("file"); //$NON-NLS-1$
				final String lImageLayout = lImageNode.getAttribute("layout"); //$NON-NLS-1$

				// The image path is tried as a classpath resource first. Only when that lookup
				// yields no stream is it treated as a file path after system-property expansion.
				InputStream lImageStream = mResourceClass.getResourceAsStream(lImagePath);
				if (lImageStream == null) {
					// not a resource, try IO
					final String lFullImagePath = StringTool.expandSystemProperties(lImagePath);
					final File lImageFile = new File(lFullImagePath);
					if (lImageFile.isFile()) {
						try {
							lImageStream = new FileInputStream(lImageFile);
						} catch (final IOException lIOE) {
							logger.warn("cannot open background image file: " + lFullImagePath, lIOE); //$NON-NLS-1$
						}
					}
				}
				// Loading failures never abort construction. A missing file, a format ImageIO
				// cannot decode (read returns null) or an I/O error each just log a warning.
				if (lImageStream != null) {
					try {
						try {
							final BufferedImage lImage = ImageIO.read(lImageStream);
							if (lImage != null) {
								painter.setImage(lImage);
							} else {
								logger.warn("background image could not be loaded: " + lImagePath); //$NON-NLS-1$
							}
						} finally {
							// The inner finally closes the stream whether or not decoding
							// succeeds. The outer catch also covers an IOException thrown by close
							// itself.
							lImageStream.close();
						}
					} catch (final IOException lIOE) {
						logger.warn("invalid background image: " + lImagePath, lIOE); //$NON-NLS-1$
					}
				} else {
					logger.warn("background image not found: " + lImagePath); //$NON-NLS-1$
				}

				// Runs even when the image failed to load. The layout text is upper-cased to match
				// an enum constant, and an empty or unknown value makes valueOf throw
				// IllegalArgumentException out of the constructor.
				painter.setLayout(DesktopPainter.Layout.valueOf(lImageLayout.toUpperCase()));
			}

			final NodeList lInfoNodes = lBackgroundNode.getElementsByTagName("Info"); //$NON-NLS-1$
			// border and size go through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. bold and italic are on only for the exact string "true", and
			// the colour falls back to black.
			for (int i = 0, lInfoCount = lInfoNodes.getLength(); i < lInfoCount; i++) {
				final Element lInfoNode = (Element) lInfoNodes.item(i);
				painter.addInfoText(new DesktopPainter.DesktopInfoText(lInfoNode.getAttribute("text"), //$NON-NLS-1$
						lInfoNode.getAttribute("x"), //$NON-NLS-1$
						lInfoNode.getAttribute("y"), //$NON-NLS-1$
						Integer.parseInt(lInfoNode.getAttribute("border")), //$NON-NLS-1$
						lInfoNode.getAttribute("font"), //$NON-NLS-1$
						"true".equals(lInfoNode.getAttribute("bold")), "true".equals(lInfoNode.getAttribute("italic")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						Integer.parseInt(lInfoNode.getAttribute("size")), //$NON-NLS-1$
						ColorTool.parseColor(lInfoNode.getAttribute("color"), Color.BLACK))); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns null when there is no MenuBar element or its visible attribute is not exactly
	 * "true", and the constructor then leaves the frame without a menu bar. A -1 default means the
	 * bar's own icon attribute is honoured even when it only comes from a schema default.
	 */
	private JMenuBar createMenuBar(final NodeList pMenuNodes, final GuiApplication pApplication) {
		JMenuBar lBar = null;
		if (pMenuNodes.getLength() > 0) {
			final Element lMenuNode = (Element) pMenuNodes.item(0);
			if ("true".equals(lMenuNode.getAttribute("visible"))) { //$NON-NLS-1$
				lBar = new JMenuBar();
				final int lDefaultIconSize = resolveIconSize(lMenuNode, -1);

				final NodeList lChildren = lMenuNode.getChildNodes();
				for (int i = 0, lLength = lChildren.getLength(); i < lLength; i++) {
					final Node lChild = lChildren.item(i);
					if (lChild instanceof Element) {
						final Element lChildElement = (Element) lChild;
						final String lNodeName = lChildElement.getTagName();
						if ("Menu".equals(lNodeName)) {
							// Each top-level Menu resolves its own icon size, falling back to the
							// bar's, and passes it down as the default for its items. Invisible
							// menus come back null and are skipped.
							final JMenu lMenuNode1 = createMenu(lChildElement, resolveIconSize(lChildElement, lDefaultIconSize),
									pApplication);
							if (lMenuNode1 != null) {
								lBar.add(lMenuNode1);
							}
						} else if ("OpenWindowList".equals(lNodeName)) { //$NON-NLS-1$
							// An OpenWindowList element directly under the bar becomes a top-level
							// menu listing the desktop's windows.
							lBar.add(createWindowListMenu());
						}
					}
				}
			}
		}
		return lBar;
	}

	/**
	 * Returns null unless the first PopupMenu element has active="true". The constructor then
	 * installs no popup trigger.
	 */
	private JPopupMenu createPopupMenu(final NodeList pMenuNodes, final GuiApplication pApplication) {
		JPopupMenu lPopup = null;
		if (pMenuNodes.getLength() > 0) {
			final Element lPopupNode = (Element) pMenuNodes.item(0);
			if ("true".equals(lPopupNode.getAttribute("active"))) { //$NON-NLS-1$
				lPopup = new JPopupMenu();
				// Passing null as the JMenu makes populateMenu add every entry to the popup only.
				populateMenu(null, lPopup, lPopupNode, resolveIconSize(lPopupNode, -1), pApplication);
			}
		}
		return lPopup;
	}

	/**
	 * Whether the param attribute is present, not what it holds, selects the mode. Even param=""
	 * disables lUseCursor and is forwarded through setParam. A registry failure signalled by
	 * IllegalArgumentException is logged and yields null, which every caller skips.
	 */
	private DesktopAction createAction(final Element pChildElement) {
		DesktopAction lAction;
		final Attr lParamAttribute = pChildElement.getAttributeNode("param"); //$NON-NLS-1$
		final boolean lUseCursor = (lParamAttribute == null);
		final String lActionClass = pChildElement.getAttribute("class"); //$NON-NLS-1$
		try {
			lAction = DesktopActionRegistry.getAction(lActionClass, lUseCursor);
			if (!lUseCursor) {
				lAction.setParam(lParamAttribute.getValue());
			}
		} catch (final IllegalArgumentException lIAE) {
			logger.fatal("inaccessible action class: " + lIAE.getMessage());//$NON-NLS-1$
			lAction = null;
		}
		return lAction;
	}

	/**
	 * position="top" gives a horizontal toolbar in NORTH and "left" a vertical one in WEST. Any
	 * other value, for example "right" (lNorth false, lWest false), gives a vertical toolbar in
	 * EAST.
	 */
	private void createToolBar(final NodeList pToolbarNodes, final Container pParentPane,
			final GuiApplication pApplication) {
		if (pToolbarNodes.getLength() > 0) {
			final Element lTBNode = (Element) pToolbarNodes.item(0);
			if ("true".equals(lTBNode.getAttribute("visible"))) { // $NON-NLS-1$ //$NON-NLS-2$
				final int lDefaultIconSize = resolveIconSize(lTBNode, -1);

				final String lPositionString = lTBNode.getAttribute("position"); //$NON-NLS-1$
				final boolean lNorth = "top".equals(lPositionString); //$NON-NLS-1$
				final boolean lWest = (!lNorth) && "left".equals(lPositionString); //$NON-NLS-1$

				final JToolBar lTBPanel = new JToolBar(lNorth ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
				lTBPanel.setFloatable("true".equals(lTBNode.getAttribute("floatable"))); // $NON-NLS-1$ //$NON-NLS-2$
				lTBPanel.setRollover("true".equals(lTBNode.getAttribute("rollover"))); // $NON-NLS-1$ //$NON-NLS-2$

				final NodeList lItemNodes = lTBNode.getChildNodes();
				for (int i = 0; i < lItemNodes.getLength(); i++) {
					final Node lItemNode = lItemNodes.item(i);
					if (lItemNode instanceof Element) {
						final Element lItemElement = (Element) lItemNode;
						final String lNodeName = lItemElement.getTagName();
						final int lIconSize = resolveIconSize(lItemElement, lDefaultIconSize);
						if ("Item".equals(lNodeName)) {
							final DesktopAction lAction = createAction(lItemElement);
							if (lAction != null) {
								AbstractButton lButton;
								// Toggle actions hand their own button model to the button, so
								// every control built from the same action's model shows the same
								// selected state.
								if (lAction instanceof DesktopActionToggle) {
									lButton = new JToggleButton(lAction);
									lButton.setModel(((DesktopActionToggle) lAction).getModel());
								} else {
									lButton = new JButton(lAction);
								}
								// An icon size of 0 comes from icon="none" and removes the icon.
								// Clearing the text afterwards leaves buttons showing the icon
								// only.
								if (lIconSize == 0) {
									lButton.setIcon(null);
								} else {
									lButton.setIcon(lAction.getIcon(lIconSize));
								}
								lButton.setText(null);
								if (mStatusbar != null) {
									lButton.addMouseListener(mStatusbar);
								}
								// After each click this frame's actionPerformed returns the status
								// bar to its ready state.
								lButton.addActionListener(this);
								lTBPanel.add(lButton);
							}
						} else if ("Separator".equals(lNodeName)) {
							lTBPanel.addSeparator();
						} else if ("MenuButton".equals(lNodeName)) {
							// A MenuButton's children are built exactly like a popup menu.
							// ToolbarMenuAction receives the toolbar orientation flags together
							// with the button it is attached to.
							final JPopupMenu lPopup = new JPopupMenu();
							populateMenu(null, lPopup, lItemElement, resolveIconSize(lItemElement, lDefaultIconSize),
									pApplication);

							final JButton lButton = new JButton();
							final ToolbarMenuAction lAction = new ToolbarMenuAction(lPopup, lButton, lNorth, lWest);
							lButton.setAction(lAction);
							if (lIconSize == 0) {
								lButton.setIcon(null);
							} else {
								lButton.setIcon(lAction.getIcon(lIconSize));
							}
							lButton.setText(null);
							if (mStatusbar != null) {
								lButton.addMouseListener(mStatusbar);
							}
							lButton.addActionListener(this);
							lTBPanel.add(lButton);
						}
					}
				}
				pParentPane.add(lTBPanel, lNorth ? BorderLayout.NORTH : (lWest ? BorderLayout.WEST : BorderLayout.EAST));
			}
		}
	}

	/**
	 * Returns null unless the first StatusBar element has visible="true". Each Item is
	 * instantiated reflectively through its public no-argument constructor and is kept only if it
	 * implements StatusbarItem. Load failures are logged and the item is skipped.
	 */
	private JStatusbar createStatusbar(final NodeList pStatusbarNodes) {
		JStatusbar lStatusBar = null;
		if (pStatusbarNodes.getLength() > 0) {
			final Element lStatusbarNode = (Element) pStatusbarNodes.item(0);
			if ("true".equals(lStatusbarNode.getAttribute("visible"))) { // $NON-NLS-1$ //$NON-NLS-2$
				lStatusBar = new JStatusbar(getResourceString("desktop.status")); // $NON-NLS-1$
				lStatusBar.setBorder(BorderFactory.createLoweredBevelBorder());

				final NodeList lItemNodes = lStatusbarNode.getChildNodes();
				for (int i = 0; i < lItemNodes.getLength(); i++) {
					final Node lItemNode = lItemNodes.item(i);
					if (lItemNode instanceof Element) {
						final Element lItemElement = (Element) lItemNode;
						final String lNodeName = lItemElement.getTagName();
						final String lParameter = lItemElement.getAttribute("param"); // $NON-NLS-1$
						if ("Item".equals(lNodeName)) {
							final String lItemClassName = lItemElement.getAttribute("class"); // $NON-NLS-1$
							try {
								final Object lItemObject = Class.forName(lItemClassName).newInstance();
								if (lItemObject instanceof StatusbarItem) {
									final StatusbarItem lStatusbarItem = (StatusbarItem) lItemObject;
									// The parameter is passed on only when non-empty, so items
									// without one keep their constructor defaults.
									if (lParameter != null && lParameter.length() > 0) {
										lStatusbarItem.interpretParameter(lParameter);
									}
									lStatusBar.add(lStatusbarItem);
								} else {
									logger.fatal("class is not a StatusbarItem: " + lItemClassName); //$NON-NLS-1$
								}
							} catch (final ClassNotFoundException lCNFE) {
								logger.fatal("unknown StatusbarItem: " + lItemClassName, lCNFE); //$NON-NLS-1$
							} catch (final IllegalAccessException lIAE) {
								logger.fatal("unknown StatusbarItem: " + lItemClassName, lIAE); //$NON-NLS-1$
							} catch (final InstantiationException lIE) {
								logger.fatal("unknown StatusbarItem: " + lItemClassName, lIE); //$NON-NLS-1$
							}
						} else if ("Separator".equals(lNodeName)) {
							// A Separator is rendered as a plain label showing its param text.
							lStatusBar.add(new JLabel(lParameter));
						}
					}
				}
			}
		}
		return lStatusBar;
	}

	/**
	 * Without a Navigator element the defaults apply: taskbar visible, minimum width 40, default
	 * width 150. With one, both widths must parse as integers, or NumberFormatException is thrown.
	 */
	private DesktopFrameNavigator createNavigator(final NodeList pNavigatorNodes) {
		boolean lTaskbarVisible = true;
		int lMinimumWidth = 40;
		int lDefaultWidth = 150;
		if (pNavigatorNodes.getLength() > 0) {
			final Element lNavigatorNode = (Element) pNavigatorNodes.item(0);
			lTaskbarVisible = "true".equals(lNavigatorNode.getAttribute("taskbar-visible"));
			lMinimumWidth = Integer.parseInt(lNavigatorNode.getAttribute("button-width-minimum"));
			// Clamps in order. For example, minimum 30 and default 35 first raise the minimum to
			// 40, and then the default to 40 because 35 < 40, each with a warning.
			if (lMinimumWidth < 40) {
				logger.warn("button-width-minimum too small (min. 40): " + lMinimumWidth);
				lMinimumWidth = 40;
			}
			lDefaultWidth = Integer.parseInt(lNavigatorNode.getAttribute("button-width-default"));
			if (lDefaultWidth < lMinimumWidth) {
				logger.warn("button-width-default too small (min. " + lMinimumWidth + "): "
						+ lDefaultWidth);
				lDefaultWidth = lMinimumWidth;
			}
		}
		return new DesktopFrameNavigator(mDesktopPane, lTaskbarVisible, lMinimumWidth, lDefaultWidth);
	}

	/**
	 * Frame enumeration is delegated to the navigator, which tracks the frames it knows of on the
	 * desktop pane.
	 */
	public final Iterator<JInternalFrame> getInternalFrames() {
		return mNavigator.getKnownFrames();
	}

	public final boolean isTaskbarVisible() {
		return mNavigator.isTaskbarVisible();
	}

	/**
	 * Creates the two shared listeners and attaches them to every internal frame as it is added to
	 * the desktop pane, detaching them on removal. Frames added at any later time are therefore
	 * tracked automatically. Called from the constructor and again from readObject.
	 */
	private void installListeners() {
		internalFrameListener = new InternalFrameAdapter() {

			@Override
			public void internalFrameActivated(InternalFrameEvent pEvent) {
				mActiveFrame = pEvent.getInternalFrame();
				// For example, a frame titled "Report" under base title "Editor" gives the window
				// title "Report - Editor".
				setTitle(mActiveFrame.getTitle() + " - " + mBaseTitle); //$NON-NLS-1$
			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent pEvent) {
				// When focus moves between frames, the old frame's deactivation resets the title
				// and the new frame's activation then sets it again.
				mActiveFrame = null;
				setTitle(mBaseTitle);
			}

		};

		titleListener = new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent pEvent) {
				// The identity check means only title changes of the currently active frame reach
				// the window title. Other frames can be renamed without effect.
				if ("title".equals(pEvent.getPropertyName()) && (mActiveFrame == pEvent.getSource())) {
					final String lNewTitle = "" + pEvent.getNewValue();
					setTitle(lNewTitle + " - " + mBaseTitle); //$NON-NLS-1$
				}
			}

		};

		mDesktopPane.addContainerListener(new ContainerListener() {

			public void componentAdded(ContainerEvent pEvent) {
				final Component lComponent = pEvent.getChild();
				if (lComponent instanceof JInternalFrame) {
					final JInternalFrame lFrame = (JInternalFrame) lComponent;
					// The same listener instances go to every frame, so the handlers rely on the
					// event to identify which frame changed.
					lFrame.addInternalFrameListener(internalFrameListener);
					lFrame.addPropertyChangeListener("title", titleListener);
				}
			}

			public void componentRemoved(ContainerEvent pEvent) {
				final Component lComponent = pEvent.getChild();
				if (lComponent instanceof JInternalFrame) {
					final JInternalFrame lFrame = (JInternalFrame) lComponent;
					lFrame.removeInternalFrameListener(internalFrameListener);
					lFrame.removePropertyChangeListener("title", titleListener);
				}
			}

		});
	}

	/**
	 * Gets the mDesktopPane attribute of the DesktopFrame object
	 * 
	 * @return The DesktopPane value
	 */
	public final JDesktopPane getDesktopPane() {
		return mDesktopPane;
	}

	/**
	 * Gets the statusbar if available
	 * 
	 * @return The statusbar, null if not available
	 */
	public final JStatusbar getStatusbar() {
		return mStatusbar;
	}

	/**
	 * Display the action items' help text in the statusbar
	 * 
	 * @param pComponent the container whose action items are listened to
	 */
	public final void displayHelpTextInStatusbarForActionItemsOf(Container pComponent) {
		// Does nothing when the layout disabled the status bar or no container is given.
		if ((mStatusbar != null) && (pComponent != null)) {
			mStatusbar.listenTo(pComponent);
		}
	}

	/**
	 * A non-empty text attribute overrides the resource lookup. Otherwise the label comes from the
	 * key "desktop." plus the name, for example name="file" gives "desktop.file". MnemonicParser
	 * splits the mnemonic out of that string and writes the display label into lMenuText. Returns
	 * null when visible is not "true".
	 */
	private JMenu createMenu(final Element pMenuNode, final int pDefaultIconSize, final GuiApplication pApplication) {
		JMenu lMenuNode = null;
		if ("true".equals(pMenuNode.getAttribute("visible"))) { //$NON-NLS-1$
			final StringBuilder lMenuText = new StringBuilder();
			final String lMenuName = pMenuNode.getAttribute("name"); //$NON-NLS-1$
			final String lForceText = pMenuNode.getAttribute("text"); //$NON-NLS-1$
			final char lMnemonic = MnemonicParser.splitMnemonicString((lForceText != null) && (lForceText.length() > 0)
					? lForceText
					: getResourceString("desktop." + lMenuName), lMenuText);
			lMenuNode = new JMenu(lMenuText.toString());
			lMenuNode.setMnemonic(lMnemonic);

			// Passing a null popup makes populateMenu add this menu's entries to the JMenu only.
			populateMenu(lMenuNode, null, pMenuNode, pDefaultIconSize, pApplication);
		}
		return lMenuNode;
	}

	/**
	 * In every call here exactly one of pMenu and pContextMenu is non-null, and each entry is
	 * added to whichever one is set. Nested Menu elements recurse through createMenu with the
	 * item's resolved icon size as their default, so sizes inherit down the tree.
	 */
	private void populateMenu(
			final JMenu pMenu,
			final JPopupMenu pContextMenu,
			final Element pMenuNode,
			final int pDefaultIconSize,
			final GuiApplication pApplication) {
		final NodeList dItemNodes = pMenuNode.getChildNodes();
		for (int i = 0; i < dItemNodes.getLength(); i++) {
			final Node lItemNode = dItemNodes.item(i);
			if (lItemNode instanceof Element) {
				final Element lItemElement = (Element) lItemNode;
				final String lNodeName = lItemElement.getTagName();
				final int lIconSize = resolveIconSize(lItemElement, pDefaultIconSize);
				if ("Item".equals(lNodeName)) {
					final DesktopAction lAction = createAction(lItemElement);
					if (lAction != null) {
						JMenuItem lItem;
						if (lAction instanceof DesktopActionToggle) {
							lItem = new JCheckBoxMenuItem(lAction);
							lItem.setModel(((DesktopActionToggle) lAction).getModel());
						} else {
							lItem = new JMenuItem(lAction);
						}
						// Every action used in a menu must carry an Integer under MNEMONIC_KEY,
						// because a missing value makes this cast and unboxing throw.
						lItem.setMnemonic(((Integer) lAction.getValue(javax.swing.Action.MNEMONIC_KEY)).intValue());
						if (lIconSize == 0) {
							lItem.setIcon(null);
						} else {
							lItem.setIcon(lAction.getIcon(lIconSize));
						}
						if (mStatusbar != null) {
							lItem.addMouseListener(mStatusbar);
						}
						lItem.addActionListener(this);
						if (pMenu != null) {
							pMenu.add(lItem);
						}
						if (pContextMenu != null) {
							pContextMenu.add(lItem);
						}
					}
				} else if ("Separator".equals(lNodeName)) {
					if (pMenu != null) {
						pMenu.addSeparator();
					}
					if (pContextMenu != null) {
						pContextMenu.addSeparator();
					}
				} else if ("Menu".equals(lNodeName)) {
					final JMenu lMenuNode = createMenu(lItemElement, lIconSize, pApplication);
					if (lMenuNode != null) {
						if (pMenu != null) {
							pMenu.add(lMenuNode);
						}
						if (pContextMenu != null) {
							pContextMenu.add(lMenuNode);
						}
					}
				} else if ("RecentFileList".equals(lNodeName)) {
					// Recent files appear only when the application supplies a list. Choosing an
					// entry asks the application to open that path as a File.
					final RecentFileList lFileList = pApplication.getRecentFileList();
					if (lFileList != null) {
						final StringBuilder lMenuText = new StringBuilder();
						final char lMnemonic = MnemonicParser.splitMnemonicString(new Message(DesktopFrame.class, "recent_file_list").format(), lMenuText); //$NON-NLS-1$
						final RecentFileMenu lRecentMenu = new RecentFileMenu(lMenuText.toString(), lMnemonic, lFileList);
						lRecentMenu.addRecentFileSelectionListener(new RecentFileSelectionListener() {

							public void recentFileSelected(String pFileName) {
								pApplication.openFile(new File(pFileName));
							}

						});
						if (pMenu != null) {
							pMenu.add(lRecentMenu);
						}
						if (pContextMenu != null) {
							pContextMenu.add(lRecentMenu);
						}
					} else {
						logger.warn("ignoring recent files menu as application doesn't provide a list"); //$NON-NLS-1$
					}
				} else if ("OpenWindowList".equals(lNodeName)) { //$NON-NLS-1$
					// Each OpenWindowList element gets its own menu instance, because a Swing
					// component can have only one parent.
					final DesktopFrameMenu lWindowMenu = createWindowListMenu();
					if (pMenu != null) {
						pMenu.add(lWindowMenu);
					}
					if (pContextMenu != null) {
						pContextMenu.add(lWindowMenu);
					}
				}
			}
		}
	}

	/**
	 * The label comes from DesktopFrame's own message bundle, not from mResourceClass, and the
	 * frame is passed so the menu can reach the desktop's windows.
	 */
	private DesktopFrameMenu createWindowListMenu() {
		final StringBuilder lMenuText = new StringBuilder();
		final char lMnemonic = MnemonicParser.splitMnemonicString(new Message(DesktopFrame.class, "open_window_list").format(), //$NON-NLS-1$
				lMenuText);
		return new DesktopFrameMenu(lMenuText.toString(), lMnemonic, this);
	}

	/**
	 * The icon attribute is honoured when written explicitly in the document, or, when no
	 * inherited size exists (default below 0), even when it comes only from a schema default.
	 * "none" gives 0 and an empty value keeps the default. For example, a toolbar with icon="16"
	 * makes an unmarked Item get 16, while icon="24" gives 24.
	 */
	private int resolveIconSize(final Element pItemElement, final int pDefaultIconSize) {
		int lIconSize = pDefaultIconSize;
		final Attr lIconSizeAttribute = pItemElement.getAttributeNode("icon"); //$NON-NLS-1$
		if ((lIconSizeAttribute != null) && (lIconSizeAttribute.getSpecified() || (pDefaultIconSize < 0))) {
			final String lIconSizeSpecification = lIconSizeAttribute.getValue();
			if ("none".equals(lIconSizeSpecification)) { //$NON-NLS-1$
				lIconSize = 0;
			} else if ((lIconSizeSpecification != null) && (lIconSizeSpecification.length() > 0)) {
				lIconSize = Integer.parseInt(lIconSizeSpecification);
			}
		}
		return lIconSize;
	}

	// -*- ActionListener interface

	public final void actionPerformed(final ActionEvent pEvent) {
		// Shared action listener for all generated menu items and buttons.
		if (mStatusbar != null) {
			mStatusbar.setReady();
		}
	}

	/**
	 * Builds a new Message for every lookup, keyed against mResourceClass.
	 */
	protected String getResourceString(final String pID) {
		return new Message(mResourceClass, pID).format();
	}

	/**
	 * Restores the transient state that the default serialization skips. The new painter starts
	 * empty because the layout XML is not read again.
	 */
	private void readObject(ObjectInputStream pInput) throws IOException, ClassNotFoundException {
		pInput.defaultReadObject();

		painter = new DesktopPainter();

		installListeners();
	}

	// -*- internal classes

	private class PaintedDesktopPane extends JDesktopPane {

		private static final long serialVersionUID = 5721736572446903496L;

		public PaintedDesktopPane() {
			super();
		}

		@Override
		@SuppressWarnings("synthetic-access")
		protected void paintComponent(Graphics pGraphics) {
			// The superclass paints first and the painter draws on top. Internal frames are child
			// components painted after paintComponent, so they always appear above the background.
			super.paintComponent(pGraphics);

			painter.paintDesktop(pGraphics, this);
		}

	}

}
