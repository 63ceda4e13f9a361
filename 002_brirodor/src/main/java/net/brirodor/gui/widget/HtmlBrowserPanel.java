package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.ChangedCharSetException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import net.brirodor.util.EqualTool;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.GenericFileComparator;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Core of a HTML browser panel
 */
public class HtmlBrowserPanel extends JPanel
{
  /** the logger */
  private static final Logger logger = Logger.getLogger(HtmlBrowserPanel.class);    

  /** version ID */
  private static final long serialVersionUID = 2862870322931819725L;

  /** the navigation history */
  private final LinkedList<URL> mBrowseHistory = new LinkedList<URL>();

  /** the current page entry in the navigation history */
  private int mnCurrentBrowseHistoryEntry;

  /** the action to the home page */
  private final Action mNavigateHomeAction;

  /** the action to the previous page */
  private final Action mNavigateBackwardAction;

  /** the action to the next page */
  private final Action mNavigateForwardAction;

  /** the action to (re-)load a page */
  private final Action mReloadPageAction;

  /** the URL-bar */
  private final JTextField mURLbar;

  /** the HTML content area */
  private final HtmlTextArea mTextArea;

  /** the status bar */
  private final JStatusbar mStatusbar;

  /** indicates that a page is in the process of being loaded */ 
  private boolean mbLoadingPage;

  /** the error icon */
  private Icon mErrorIcon;

  /** the error message for not loadable pages */
  private final Message mErrorMsg;

  /** the message to display while loading a page */
  private final Message mLoadingMsg;

  /** the message to display for unsupported links */
  private final Message mUnsupportedLinkMsg;

  /**
   * Initializes the HTML browser content area
   */
  public HtmlBrowserPanel()
  {
    // Toolbar and URL bar sit north, content in the centre, status bar south.
    setLayout(new BorderLayout());

    mErrorMsg = new Message(HtmlBrowserPanel.class,"load_error");
    mLoadingMsg = new Message(HtmlBrowserPanel.class,"loading");
    mUnsupportedLinkMsg = new Message(HtmlBrowserPanel.class,"unsupported_link");
    
    JToolBar navBar = new JToolBar();
    navBar.setFloatable(false);
    navBar.setRollover(true);
    mNavigateHomeAction = new NavigateHomeAction();
    mNavigateBackwardAction = new NavigateBackwardAction();
    mNavigateForwardAction = new NavigateForwardAction();
    mReloadPageAction = new ReloadPageAction();
    
    JButton navigateHomeButton = new JButton(mNavigateHomeAction);
    JButton navigateBackwardButton = new JButton(mNavigateBackwardAction);
    JButton navigateForwardButton = new JButton(mNavigateForwardAction);
    JButton reloadPageButton = new JButton(mReloadPageAction);
    
    // Buttons show only their action icons; the names stay on the actions.
    navigateHomeButton.setText(null);
    navigateBackwardButton.setText(null);
    navigateForwardButton.setText(null);
    reloadPageButton.setText(null);
    
    navBar.add(navigateHomeButton);
    navBar.addSeparator();
    navBar.add(navigateBackwardButton);
    navBar.add(navigateForwardButton);
    navBar.addSeparator();
    navBar.add(reloadPageButton);
    navBar.addSeparator();
    
    mURLbar = new JTextField();
    // The URL bar shows the current page only; navigation happens through links and buttons.
    mURLbar.setEditable(false);
    mURLbar.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    
    Box hBox = Box.createHorizontalBox();
    hBox.add(navBar);
    hBox.add(mURLbar);

    mTextArea = new HtmlTextArea();
    mTextArea.setEditable(false);

    mStatusbar = new JStatusbar(new Message(HtmlBrowserPanel.class,"ready").format());
    // The status bar listens to the buttons so it can show their descriptions on hover.
    navigateHomeButton.addMouseListener(mStatusbar);
    navigateBackwardButton.addMouseListener(mStatusbar);
    navigateForwardButton.addMouseListener(mStatusbar);
    reloadPageButton.addMouseListener(mStatusbar);

    mTextArea.addHyperlinkListener(
      new HyperlinkListener()
      {
        @Override
        public void hyperlinkUpdate(final HyperlinkEvent pEvent)
        {
          HyperlinkEvent.EventType eventType = pEvent.getEventType();
          final URL url = pEvent.getURL();
          
          if (eventType == HyperlinkEvent.EventType.ENTERED)
          {
            // Hover feedback is suppressed while loading, so the loading message is not
            // overwritten.
            if (!mbLoadingPage)
            {
              // A null URL means the link could not be resolved to a URL, so its raw description
              // is shown with the error icon.
              if (url != null)
              {
                mStatusbar.setText(url.toString());
                mStatusbar.setIcon(null);
              }
              else
              {
                String description = pEvent.getDescription();
                mStatusbar.setText(mUnsupportedLinkMsg.format(new Object[]{description}));
                mStatusbar.setIcon(getErrorIcon());
              }
            }
          }
          else if (eventType == HyperlinkEvent.EventType.EXITED)
          {
            if (!mbLoadingPage)
            {
              mStatusbar.setReady();
              mStatusbar.setIcon(null);
            }
          }
          else if (eventType == HyperlinkEvent.EventType.ACTIVATED)
          {    
            if (url != null)
            {
              if (mbLoadingPage)
                logger.warn("ignoring page load request while still loading previous page");
              else
              {
                mStatusbar.setText(mLoadingMsg.format(new Object[]{url}));

                // Frame links are only handled when the document is an HTMLDocument; otherwise the
                // click just resets the status bar.
                if(pEvent instanceof HTMLFrameHyperlinkEvent)
                {
                  // frame links are handled by the HTML document itself
                  try
                  {
                    HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent)pEvent; 
                    Document document = mTextArea.getDocument();
                    if (document instanceof HTMLDocument)
                      ((HTMLDocument)document).processHTMLFrameHyperlinkEvent(event);
                  }
                  finally
                  { mStatusbar.setReady(); }
                }
                else
                {
                  // Loading is deferred to a later event cycle so it does not replace the document
                  // while the listener is still being notified.
                  SwingUtilities.invokeLater(
                    new Runnable()
                    {
                      public void run()
                      {
                        try
                        {
                          loadPage(url,false);
                        }
                        catch (IOException ex)
                        {
                          // Could not load URL
                          mStatusbar.setText(mErrorMsg.format(new Object[]{ExceptionTool.getMessageOf(ex)}));
                          mStatusbar.setIcon(getErrorIcon());
                        }
                      }
                    }
                  );
                }
              }
            }
          }
        }
      }
      );

    JScrollPane scrollableTextArea = new JScrollPane(mTextArea,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    add(hBox,BorderLayout.NORTH);
    add(scrollableTextArea,BorderLayout.CENTER);
    add(mStatusbar,BorderLayout.SOUTH);

    // initialize the action states
    updateNavigationActions();
  }

  /**
   * Adds the given {@link KeyListener}.<br>
   * Extends the default behavior to the internal HTML content area.
   * @param pKeyListener the {@link KeyListener} to add
   */
  @Override
  public void addKeyListener(KeyListener pKeyListener)
  {
    // Registered on the text area too, since it holds the focus and would otherwise swallow key
    // events.
    super.addKeyListener(pKeyListener);
    mTextArea.addKeyListener(pKeyListener);
  }
  
  /** provides access to the internal HTML content area component */
  public final HtmlTextArea getTextArea()
  { return mTextArea; }

  /**
   * Loads and displays the given URL.
   * @param pLoadURL the page to (re-) load
   * @param pForceReload whether to load the page even if the same page is already loaded
   * @throws IOException if the page cannot be loaded
   */
  public void loadPage(URL pLoadURL, boolean pForceReload) throws IOException
  { loadPageWithHistory(pLoadURL,pForceReload,true); }

  /**
   * Loads and displays the given URL. Explicitely enables/disables the adaption of the
   * history buffer.
   * @param pLoadURL the page to (re-) load
   * @param pForceReload whether to load the page even if the same page is already loaded
   * @param pEnableHistoryAdaption whether to add the navigated page to history
   * @throws IOException if the page cannot be loaded
   */
  private void loadPageWithHistory(URL pLoadURL, boolean pForceReload, boolean pEnableHistoryAdaption) throws IOException
  {
    // The flag blocks a second load started during this one; such requests are logged and dropped.
    if (!mbLoadingPage)
    {
      mbLoadingPage = true;

      mStatusbar.setText(mLoadingMsg.format(new Object[]{pLoadURL}));
      // Clearing the stream description makes setPage load again even when the URL equals the
      // current page.
      if (pForceReload)
        mTextArea.getDocument().putProperty(Document.StreamDescriptionProperty,null);

      // The previous URL is captured before loading so an unchanged page does not add a duplicate
      // history entry.
      URL currentURL = (mBrowseHistory.size() == 0 ? null : mBrowseHistory.get(mnCurrentBrowseHistoryEntry));

      try
      {
        String pageContent = buildPageContent(pLoadURL);
        if (pageContent != null)
        {
          mTextArea.setContentType("text/html");
          mTextArea.setText(pageContent);
          mTextArea.setCaretPosition(0);
        }
        else
        {
          // ChangedCharSetException means the page declared another charset; the content type is
          // switched and the page loaded once more.
          try
          { mTextArea.setPage(pLoadURL); }
          catch (ChangedCharSetException pEx)
          {
            mTextArea.setContentType(pEx.getCharSetSpec());
            mTextArea.setPage(pLoadURL);
          }        
        }
      }
      finally
      {
        mStatusbar.setReady();
        mStatusbar.setIcon(null);
        mbLoadingPage = false;
      }
      // Reached only on success; after an IOException, URL bar and history keep their old state.
      mURLbar.setText(pLoadURL.toString());

      // Back, forward and reload pass false, because they move within the history instead of
      // adding to it.
      if (pEnableHistoryAdaption && !EqualTool.equals(currentURL,pLoadURL))
      {
        // Entries after the current one are dropped: with history [A,B,C] at B, loading D gives
        // [A,B,D] and index 2.
        while (mnCurrentBrowseHistoryEntry < mBrowseHistory.size()-1)
          mBrowseHistory.remove(mBrowseHistory.size()-1);
        
        mBrowseHistory.add(pLoadURL);

        // navigate to the last entry
        mnCurrentBrowseHistoryEntry = mBrowseHistory.size()-1;
      }

      updateNavigationActions();
    }
    else
      logger.warn("ignoring page load request while still loading previous page");
  }

  /** builds content for image pages or local directories */
  private static String buildPageContent(URL pURL)
  {
    // Image URLs are wrapped in a minimal page so the text area can display them; the test is on
    // the lower-cased full URL.
    String urlPath = pURL.toString();
    String suffixURL = urlPath.toLowerCase();

    if (suffixURL.endsWith(".jpg") ||
        suffixURL.endsWith(".gif") ||
        suffixURL.endsWith(".png") ||
        suffixURL.endsWith(".jpeg"))
    { return "<html><body><img src=\""+urlPath+"\"></body></html>"; }

    String protocol = pURL.getProtocol();
    // For file URLs that are directories a listing page is generated; other files return null and
    // are loaded by setPage.
    if ("file".equals(protocol))
    {
      try
      {
        String path = pURL.getPath();
        // URL paths are percent-encoded, so a name with spaces would not be found as a File
        // without decoding.
        try
        { path = URLDecoder.decode(path,"UTF-8"); }
        catch (UnsupportedEncodingException ex)
        { logger.warn("classpath URL is not valid UTF-8 encoded :'"+path+"'",ex); }
        File pathToList = new File(path);
        if (!pathToList.isDirectory())
          return null;

        // Each pattern call emits the row start plus the first cell, for example
        // "<tr><td>2020-01-31&nbsp;&nbsp;13:05:00.000&nbsp;&nbsp;CET</td><td align="right">".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'<tr><td>'yyyy-MM-dd'&nbsp;&nbsp;'HH:mm:ss.SSS'&nbsp;&nbsp;'z'</td><td align=\"right\">'");
        StringBuilder result = new StringBuilder("<html><body><table>");

        File parent = pathToList.getParentFile();
        // The parent row is absent at a file system root.
        if (parent != null)
        {
          result.append(dateFormat.format(new Date(parent.lastModified())));
          result.append("-</td><td><a href='");
          result.append(escapeHtml(parent.toURI().toString()));
          result.append("'>..</a></td></tr>");
        }
        
        File[] content = pathToList.listFiles();
        // listFiles returns null on an I/O error; the page is then shown with no entries.
        if (content != null)
        {
          Arrays.sort(content,new GenericFileComparator());
          for(File current : content)
          {
            result.append(dateFormat.format(new Date(current.lastModified())));
            if (current.isFile())
              result.append(FileSizeFormat.formatPlain(current.length(),'\''));
            else
              result.append("-");

            result.append("</td><td><a href='");
            result.append(escapeHtml(current.toURI().toString()));
            result.append("'>");
            result.append(escapeHtml(current.getName()));
            if (current.isDirectory())
              result.append("/");
            result.append("</a></td></tr>");
          }
        }
        
        result.append("</table></body></html>");
        return result.toString();
      }
      catch (IllegalArgumentException ex)
      { logger.warn("cannot build URI from file URL",ex); }
    }
    
    return null;
  }

  /** escapes the characters that carry meaning in HTML text and attribute values */
  private static String escapeHtml(String pText)
  {
    return pText.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
      .replace("\"","&quot;").replace("'","&#39;");
  }

  /**
   * Updates the state of all navigation-actions.
   */
  private void updateNavigationActions()
  {
    int entryCount = mBrowseHistory.size();

    // Home and reload need at least one page; back and forward depend on the index in the history.
    mNavigateHomeAction.setEnabled(entryCount > 0);
    mNavigateBackwardAction.setEnabled(mnCurrentBrowseHistoryEntry > 0);
    mNavigateForwardAction.setEnabled(mnCurrentBrowseHistoryEntry < entryCount-1);
    mReloadPageAction.setEnabled(entryCount > 0);
  }

  /** provides access to the error icon */
  private Icon getErrorIcon()
  {
    // The icon is loaded lazily, only when an error first has to be shown.
    if (mErrorIcon == null)
      mErrorIcon = IconTool.loadIcon(HtmlBrowserPanel.class,"error_icon");
    return mErrorIcon;
  }

  /**
   * Core action for navigation/page loading commands.
   */
  private abstract class CommandAction extends AbstractAction
  {
    /** version ID */
    private static final long serialVersionUID = -1963436868643884538L;

    /**
     * Creates the action.
     * @param pCommand the name of the command for this action
     */
    protected CommandAction(String pCommand)
    {
      String baseKey = "action."+pCommand;

      // Iconstyles
      String SMALL_ICON = "SmallIcon";

      Class context = HtmlBrowserPanel.class;
      String name = new Message(context,baseKey).format();
      String shortDesc = new Message(context,baseKey+"_tip").format();
      String longDesc = new Message(context,baseKey+"_help").format();
      String iconURL = new Message(context,baseKey+"_icon").format();

      // A missing or unreadable icon is only logged; the action then stays usable, though with no
      // icon.
      InputStream in = context.getResourceAsStream(iconURL);
      if (in != null)
      {
        try
        {
          BufferedImage iconImg = ImageIO.read(in);
          Icon smallIcon = new ImageIcon(iconImg);
          putValue(SMALL_ICON,smallIcon);
        }
        catch (IOException pEx)
        { logger.warn("error loading command icon",pEx); }
      }
      else
        logger.warn("command icon "+iconURL+" not found for command "+pCommand);
      
      // All texts come from "action.<command>" resource keys with the suffixes _tip, _help and
      // _icon.
      putValue(NAME, name);
      putValue(ACTION_COMMAND_KEY, pCommand);
      putValue(SHORT_DESCRIPTION, shortDesc);
      putValue(LONG_DESCRIPTION, longDesc);
    }

    /**
     * Implements the instance behavior.
     */
    public final void actionPerformed(ActionEvent pEvent)
    {
      if (logger.isDebugEnabled())
        logger.debug("command action: "+pEvent.getActionCommand());

      // Any failure is logged and reported in a dialog, so it does not reach the Swing event
      // thread.
      try
      { performAction(pEvent); }
      catch (Exception pEx)
      {
        logger.warn(pEvent.getActionCommand()+" failed",pEx);
        MessageDialog.showNotificationMessage(
          getParent(),
          new Message(HtmlBrowserPanel.class,"error").format(new Object[]{ExceptionTool.getMessageOf(pEx)}),
          new Message(HtmlBrowserPanel.class,"error.title").format(),
          MessageDialog.ICON_ERROR,
          pEx);
      }
    }

    /** core implementation of the command action */
    protected abstract void performAction(ActionEvent pEvent) throws Exception;
  }
  
  /**
   * Provides the navigation command for the starting page.
   */
  private final class NavigateHomeAction extends CommandAction
  {
    /** identifier for this command */
    public static final String NAME = "navigate_home";

    /** version ID */
    private static final long serialVersionUID = -3462102239634230915L;

    /** Creates the action */
    public NavigateHomeAction()
    { super(NAME); }

    /** implementation of the Action */
    protected void performAction(ActionEvent pEvent) throws Exception
    {
      // The index is set before loading; history with no entries falls back to the page currently
      // shown.
      mnCurrentBrowseHistoryEntry = 0;
      URL startURL = (mBrowseHistory.size() > 0 ? mBrowseHistory.get(0) : mTextArea.getPage());
      loadPageWithHistory(startURL,true,false);
    }
  }
  
  /**
   * Provides the navigation command for the next page.
   */
  private final class NavigateForwardAction extends CommandAction
  {
    /** identifier for this command */
    public static final String NAME = "navigate_forward";

    /** version ID */
    private static final long serialVersionUID = -9148805729901300892L;

    /** Creates the action */
    public NavigateForwardAction()
    { super(NAME); }

    /** implementation of the Action */
    protected void performAction(ActionEvent pEvent) throws Exception
    {
      if (mnCurrentBrowseHistoryEntry < mBrowseHistory.size() - 1)
      {
        // The index is moved before loading and not restored on failure, so the history position
        // can differ from the page shown.
        mnCurrentBrowseHistoryEntry++;
        URL prevURL = mBrowseHistory.get(mnCurrentBrowseHistoryEntry);
        loadPageWithHistory(prevURL,true,false);
      }
      else
        logger.warn("cannot navigate forwards beyond entry "+(mBrowseHistory.size()-1));
    }
  }
  
  /**
   * Provides the navigation command for the previous page.
   */
  private final class NavigateBackwardAction extends CommandAction
  {
    /** identifier for this command */
    public static final String NAME = "navigate_backward";

    /** version ID */
    private static final long serialVersionUID = 699850393852515624L;

    /** Creates the action */
    public NavigateBackwardAction()
    { super(NAME); }

    /** implementation of the Action */
    protected void performAction(ActionEvent pEvent) throws Exception
    {
      if (mnCurrentBrowseHistoryEntry > 0)
      {
        mnCurrentBrowseHistoryEntry--;
        URL prevURL = mBrowseHistory.get(mnCurrentBrowseHistoryEntry);
        loadPageWithHistory(prevURL,true,false);
      }
      else
        logger.warn("cannot navigate backwards beyond entry 0");
    }
  }
  
  /**
   * Provides the navigation command for reloading the current page.
   */
  private final class ReloadPageAction extends CommandAction
  {
    /** identifier for this command */
    public static final String NAME = "reload_page";

    /** version ID */
    private static final long serialVersionUID = -165321563311546091L;

    /** Creates the action */
    public ReloadPageAction()
    { super(NAME); }

    /** implementation of the Action */
    protected void performAction(ActionEvent pEvent) throws Exception
    {
      // Both bounds are checked because the index is 0 even when the history has no entries.
      if (mnCurrentBrowseHistoryEntry >= 0 && mnCurrentBrowseHistoryEntry < mBrowseHistory.size())
      {
        URL prevURL = mBrowseHistory.get(mnCurrentBrowseHistoryEntry);
        loadPageWithHistory(prevURL,true,false);
      }
      else
        logger.warn("cannot reload page "+mnCurrentBrowseHistoryEntry);
    }
  }
}
