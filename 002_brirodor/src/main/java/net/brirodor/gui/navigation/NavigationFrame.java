package net.brirodor.gui.navigation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.JSplitPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.HtmlBrowserPanel;
import net.brirodor.util.Logger;

/**
 * A frame which combines navigation plus HTML browsing for showing
 * online docs.
 */
public class NavigationFrame extends DesktopSiblingFrame
{
  /**
   * Logger
   */
  private static final Logger log =
    Logger.getLogger(NavigationFrame.class);

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 5652044213639244901L;

  /**
   * The navigation panel
   */
  private final NavigationPanel mNaviPanel;

  /**
   * The HTML display
   */
  private final HtmlBrowserPanel mContentPanel;

  /**
   * The horizontal splitter
   */
  private final JSplitPane mHorizontalSplitter;

  /**
   * Constructor
   *
   * @param parent The optional parent frame
   * @param navigationInfo Optional navigation info
   */
  public NavigationFrame(final Frame parent, final NavigationInfo navigationInfo)
  {
    super(parent);

    /* add navigation panel */
    mNaviPanel = new NavigationPanel(navigationInfo);
    // The listener reads mContentPanel, which is assigned only after this line; it relies on no
    // navigation happening before the constructor finishes.
    mNaviPanel.addNavigationListener(new NavigationListener()
    {
      public void navigatedTo(final URL url)
      {
        try
        {
          mContentPanel.loadPage(url, false);
        }
        catch (IOException ioe)
        {
          // The stack trace is only logged when debugging is enabled, so failed loads produce a
          // single line otherwise.
          if (NavigationFrame.log.isDebugEnabled() == true)
            NavigationFrame.log.warn("could not navigate to '" + url + "'", ioe);
          else
            NavigationFrame.log.warn("could not navigate to '" + url + "'");
        }
      }
    });

    /* add content panel */
    mContentPanel = new HtmlBrowserPanel();
    // Gives the split pane and pack() a starting size for the content side.
    mContentPanel.setPreferredSize(new Dimension(450, 450));
    mContentPanel.getTextArea().addHyperlinkListener(new HyperlinkListener()
    {
      public void hyperlinkUpdate(final HyperlinkEvent e)
      {
        // A link followed inside the page leaves the tree selection stale, so it is cleared rather
        // than left pointing elsewhere.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          mNaviPanel.clearSelection();
      }
    });

    /* add splitter and layout */
    mHorizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
        mNaviPanel, mContentPanel);
    // With continuous layout on, either side can be collapsed with one click.
    mHorizontalSplitter.setOneTouchExpandable(true);

    /* add to content pane */
    this.getContentPane().setLayout(new BorderLayout());
    // The splitter fills the whole frame.
    this.getContentPane().add(mHorizontalSplitter, BorderLayout.CENTER);

    /* now get us on the screen */
    this.pack();
  }

  /**
   * Selects the first tree node, may trigger navigation
   */
  public void selectFirstTocEntry()
  {
    mNaviPanel.selectFirstTocEntry();
  }

  /**
   * Loads properties settings from a property store
   *
   * @param registry The property store
   * @param keyBase The base identifier to load settings from
   */
  public void loadSettings(final DialogPropertyRegistry registry, final String keyBase)
  {
    // The splitter keys are built from the class, not keyBase, so every frame of this class shares
    // its divider positions; 220 and 300 are the defaults.
    registry.setupSplitter(this.getClass(), "SplitterH", mHorizontalSplitter, 220);
    registry.setupSplitter(this.getClass(), "SplitterV", mNaviPanel.getIndexSplitter(), 300);
    // The window geometry does use keyBase, with 800 by 600 as the default size.
    registry.setupWindow(null, this, keyBase, new Dimension(800, 600));
  }

  /**
   * Saves properties settings to a property store
   *
   * @param registry The property store
   * @param keyBase The base identifier to save settings to
   */
  public void saveSettings(final DialogPropertyRegistry registry, final String keyBase)
  {
    registry.storeSplitter(this.getClass(), "SplitterH", mHorizontalSplitter);
    registry.storeSplitter(this.getClass(), "SplitterV", mNaviPanel.getIndexSplitter());
    // Must mirror loadSettings, keys included, or the saved values are never read back.
    registry.updateProperties(this, keyBase);
  }
}
