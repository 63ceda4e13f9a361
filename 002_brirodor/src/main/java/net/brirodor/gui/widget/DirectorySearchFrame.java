package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.DirectoryIterator;
import net.brirodor.util.DirectoryIteratorAction;
import net.brirodor.util.DirectoryIteratorAdapter;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.GenericFileFilter;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.RegularExpressionException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.TextContentFileFilter;
import net.brirodor.util.lang.Message;

//#################################################################
/**
 * Internal desktop frame for searching for files in the directory tree
 * below a specified starting directory.
 *
 * <p>The frame is set up with a split layout displaying the
 * {@link DirectorySearchSetupPanel settings panel} on top, and a
 * {@link DirectorySearchResultPanel results list} below.  The search
 * start directory of the search settings is set to the specified start
 * directory initially; modifications of it in the settings are
 * ignored when a search is started.</p>
 *
 * <p>When search is initiated, the {@link DirectoryIterator} is run
 * in a separate thread to allow the user to interact with the frame
 * during execution.  The iteration repeatedly reports results back
 * via {@link SwingUtilities#invokeLater} in order for the GUI to
 * display those results accordingly.  Each intermediate report gets
 * its own batch of found files, and a new batch is started for the
 * iteration thread.</p>
 */
public class DirectorySearchFrame extends JInternalFrame
{
    //*************************************************************
    /**
     * Logger for this class
     */
    //*************************************************************

    static final Logger logger = Logger.getLogger(DirectorySearchFrame.class);

    //*************************************************************
    /**
     * Identifier required by {@link Serializable}
     */
    //*************************************************************

    private static final long serialVersionUID = 6137362532079499439L;

    //*************************************************************
    /**
     * Group separator character to be used when formatting sizes
     */
    //*************************************************************

    final char mnGroupChar;

    //*************************************************************
    /**
     * Whether to consider hidden files
     */
    //*************************************************************

    private boolean mbAcceptHidden;

    //*************************************************************
    /**
     * Whether to consider dot files
     */
    //*************************************************************

    private boolean mbAcceptDot;

    //*************************************************************
    /**
     * Directory the search starts from; also the root path for
     * relative paths in the result list
     */
    //*************************************************************

    final File mSearchStartDirectory;

    //*************************************************************
    /**
     * Whether current settings are valid
     */
    //*************************************************************

    private boolean mbSettingsValid;

    //*************************************************************
    /**
     * Mutex for synchronization
     */
    //*************************************************************

    final Object mMutex = new Object();

    //*************************************************************
    /**
     * Whether search is running, protected by {@link #mMutex}.
     */
    //*************************************************************

    boolean mbRunning;

    //*************************************************************
    /**
     * Whether user requested to stop the current search, protected
     * by {@link #mMutex}.
     */
    //*************************************************************

    boolean mbStopRequested;

    //*************************************************************
    /**
     * Component that has the focus when &quot;start&quot; is
     * initiated, if any.
     */
    //*************************************************************

    Component mSearchStartComponent;

    //*************************************************************
    /**
     * The message template to be used as a status message while a
     * search is running.  The template contains the placeholders
     * &quot;{0}&quot; for the current progress indicator character,
     * and &quot;{1}&quot; for the number of files that satisfy the
     * file filter critera found so far.
     */
    //*************************************************************

    final Message mSearchStatusMsgIntermediate;

    //*************************************************************
    /**
     * The message template to be used as a status message after a
     * search finished.  The template contains the placeholders
     * &quot;{0}&quot; for an asterisk characters, and &quot;{1}&quot;
     * for the number of files the have satisfied the file filter
     * critera found during the search.
     */
    //*************************************************************

    final Message mSearchStatusMsgFinal;

    //*************************************************************
    /**
     * Label for displaying status information
     */
    //*************************************************************

    final JLabel mStatusLabel;

    //*************************************************************
    /**
     * Panel for setting up searches.
     */
    //*************************************************************

    private final DirectorySearchSetupPanel mSetup;

    //*************************************************************
    /**
     * The single result panel holding all results.
     */
    //*************************************************************

    final DirectorySearchResultPanel mResults;

    //*************************************************************
    /**
     * Splitter between search settings on top and result view
     * below
     */
    //*************************************************************

    private final JSplitPane mSplitter;

    //*************************************************************
    /**
     * The action for initiating a search.
     */
    //*************************************************************

    private final Action mSearchAction;

    //*************************************************************
    /**
     * The action for stopping a running search.
     */
    //*************************************************************

    private final Action mStopAction;

    //*************************************************************
    /**
     * Constructor for receiving the parent desktop frame and the
     * starting directory of the search tree.
     *
     * <p>The constructor also automatically adds the new frame to
     * the desktop pane of the desktop frame passed to it as an
     * argument.</p>
     *
     * @param desktopFrame the parent desktop frame
     * @param searchStartDirectory the directory which is the start of
     * the search
     * @param acceptHidden whether to accept hidden files in the FS
     * walk
     * @param acceptDot whether to accept &quot;dot files&quot; in the
     * FS walk
     */
    //*************************************************************

    public DirectorySearchFrame(DesktopFrame desktopFrame,
                                File searchStartDirectory,
                                boolean acceptHidden,
                                boolean acceptDot)
    {
        super(searchStartDirectory.getAbsolutePath(), true, true, true, true);

        setFrameIcon(new ImageIcon(DirectorySearchFrame.class.getResource("DirectorySearchFrame.png")));
        mSearchStartDirectory = searchStartDirectory;

        Class<?> clazz = getClass();
        DialogPropertyRegistry properties = GuiApplication.getGuiInstance().getDialogProperties();
        ReplacementMapper mapper = GuiApplication.getGuiInstance().getVariableReplacer();
        String datePattern = "yyyy-MM-dd HH:mm:ss";
        char nGroupChar = 0;

        setSize(properties.getSize(clazz, new Dimension(600, 350)));
        setLocation(properties.getPosition(clazz, new Point(0, 0)));

        if (mapper != null)
        {
            String prefix = JavaTool.getPureClassName(clazz);

            datePattern = mapper.expandVariable(prefix + ".DateFormat", datePattern, true);

            String groupCharString = mapper.expandVariable(prefix + ".GroupChar", "", true);

            // Only the first character of the configured value is used; an empty value keeps the
            // separator as character 0.
            if (groupCharString.length() > 0) nGroupChar = groupCharString.charAt(0);
        }

        mnGroupChar = nGroupChar;

        // Remember invocation parameters (except searchStartDirectory which has already been stored before)

        mbAcceptHidden = acceptHidden;
        mbAcceptDot    = acceptDot;

        // Set up the actions for starting and stopping searches

        mSearchAction = createSearchAction();
        mStopAction   = createStopAction();

        JButton searchButton = new JButton(mSearchAction);
        JButton stopButton   = new JButton(mStopAction);

        // Set up status label

        mSearchStatusMsgIntermediate = new Message(DirectorySearchFrame.class, "status.searching");
        mSearchStatusMsgFinal        = new Message(DirectorySearchFrame.class, "status.searched");
        mStatusLabel                 = new JLabel("");

        // Set up search settings panel

        mSetup = new DirectorySearchSetupPanel(searchStartDirectory, datePattern, mnGroupChar);
        mSetup.setBorder(new EmptyBorder(10, 10, 10, 10));

        // Validate settings whenever any part of the search set up is
        // changed

        mSetup.addModificationListener(new ModificationListener()
            {
                public void modified(ModificationEvent event)
                {
                    validateSettings();
                }
            });

        // Start search whenever the setup panel fires an action event
        // and searching is currently possible

        mSetup.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Enter in the setup panel starts a search only when the search action is
                    // enabled, that is when the settings are valid and no search is running.
                    if (mSearchAction.isEnabled())
                    {
                        Object source = event.getSource();

                        // The source is kept so focus can be returned to it after the search
                        // finishes.
                        if (source instanceof Component) mSearchStartComponent = (Component) source;

                        mSearchAction.actionPerformed(event);
                    }
                }
            });

        // Set up result panel

        mResults = new DirectorySearchResultPanel(mSearchStartDirectory);
        mResults.loadSettings(properties, mapper);

        // Set up toolbar and layout

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(searchButton);
        toolbar.add(stopButton);
        toolbar.addSeparator();
        toolbar.add(mStatusLabel);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(toolbar, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(mSetup), BorderLayout.CENTER);

        mSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, leftPanel, mResults);
        properties.setupSplitter(clazz, "Splitter", mSplitter, 275);

        getContentPane().add(mSplitter);

        desktopFrame.displayHelpTextInStatusbarForActionItemsOf(toolbar);

        // The frame adds itself to the desktop pane during construction; callers must not add it
        // again.
        desktopFrame.getDesktopPane().add(this);

        addInternalFrameListener(new InternalFrameAdapter()
            {
                @Override
                public void internalFrameOpened(InternalFrameEvent event)
                {
                    requestFocusLater(mSetup.getInitialFocusComponent());
                }

                @Override
                public void internalFrameClosing(InternalFrameEvent event)
                {
                    synchronized (mMutex)
                    {
                        // A search still running when the frame closes is asked to stop; the
                        // thread itself is not waited for.
                        if (mbRunning) stopSearch();
                    }

                    saveWindowState(properties);
                }
            });

        // Runs once at the end so the search action starts out enabled or disabled to match the
        // initial settings.
        validateSettings();
    }

    //*************************************************************
    /**
     * Formats the message with the specified key and the given
     * parameters for insertion into the new {@link Message} object.
     *
     * @param key the message identifier
     * @param params a (possibly empty) sequence of parameters
     *
     * @return the resulting string
     */
    //*************************************************************

    private String formatMessage(String key, Object ... params)
    {
        return new Message(DirectorySearchFrame.class, key).format(params);
    }

    //*************************************************************
    /**
     * Stores the panel's current position and size in
     * <i>properties</i>; also stores splitter position.
     *
     * @param properties registry for storing properties
     */
    //*************************************************************

    private void saveWindowState(DialogPropertyRegistry properties)
    {
        Class<?> clazz = getClass();

        // Size and position are stored only for a normal frame, so a maximized or iconified state
        // does not replace the saved bounds.
        if (!isMaximum() && !isIcon())
        {
            properties.setSize(clazz, getSize());
            properties.setPosition(clazz, getLocation());
        }

        properties.storeSplitter(clazz, "Splitter", mSplitter);

        mResults.saveSettings(properties);
    }

    //*************************************************************
    /**
     * Returns the frame's start directory from which the directory
     * tree walk was started
     *
     * @return the search start directory
     */
    //*************************************************************

    public final File getSearchStartDirectory()
    {
        return mSearchStartDirectory;
    }

    //*************************************************************
    /**
     * Returns the current settings.
     *
     * @return the current settings
     */
    //*************************************************************

    public final DirectorySearchSettings getSettings()
    {
        return mSetup.getSettings();
    }

    //*************************************************************
    /**
     * Initializes the search settings panel fields with the data in
     * the specified settings object.
     *
     * @param settings the search parameters to initialize the fields
     * with
     */
    //*************************************************************

    public final void setSettings(DirectorySearchSettings settings)
    {
        mSetup.setSettings(settings);
    }

    //*************************************************************
    /**
     * Validate fields in setup panel, making sure that
     *
     * <ul>
     *
     * <li> any string field defined as regular expression meets the
     * respective syntax
     *
     * <li>any end value is really the upper value for the
     * corresponding start value
     *
     * </ul>
     *
     * <p>The first problem found is reported, and the
     * &quot;Search&quot; button is disabled if one or more problems
     * were found.</p>
     */
    //*************************************************************

    private void validateSettings()
    {
        String errorMessage = null;
        DirectorySearchSettings settings = getSettings();

        if (settings.isFileNameFilterRegex())
        {
            errorMessage = checkRegex("error.regex.file_name_filter", settings.getFileNameFilter());
        }

        // Checks stop at the first problem found, so only one error message is shown at a time.
        if (errorMessage == null)
        {
            errorMessage = checkOrder("error.order.modified",
                                      settings.getModifiedSinceFilter(),
                                      settings.getModifiedBeforeFilter());
        }

        if (errorMessage == null)
        {
            errorMessage = checkOrder("error.order.size",
                                      settings.getMinimumSizeFilter(),
                                      settings.getMaximumSizeFilter());
        }

        if ((errorMessage == null) && settings.isContentFilterRegex())
        {
            errorMessage = checkRegex("error.regex.content_filter", settings.getContentFilter());
        }

        mbSettingsValid = (errorMessage == null);

        // A null message clears the status label and its tool tip when the settings are valid.
        mStatusLabel.setText(errorMessage);
        mStatusLabel.setToolTipText(errorMessage);

        updateActions();
    }

    //*************************************************************
    /**
     * Checks syntax of the specified string
     *
     * @param errorKey a hint about the corresponding entry of the
     * settings panel to be used in constructing the error message
     *
     * @param text the text to be checked; ignored if <tt>null</tt>
     * or empty
     *
     * @return an error message indicating the problem found or <tt>null</tt>
     * if the regex is syntactically correct
     */
    //*************************************************************

    private String checkRegex(String errorKey, String text)
    {
        String errorMessage = null;

        // A null or empty pattern means no filter and is never reported.
        if ((text != null) && (text.length() > 0))
        {
            try
            {
                new RegularExpression(text);
            }
            catch (RegularExpressionException e)
            {
                StringBuilder message = new StringBuilder(ExceptionTool.getMessageOf(e));
                Throwable     cause   = e.getCause();
                if (cause != null)
                {
                    message.append(": ");
                    message.append(ExceptionTool.getMessageOf(cause));
                }
                errorMessage = formatMessage(errorKey, message);
            }
        }

        return errorMessage;
    }

    //*************************************************************
    /**
     * Returns an error message indicating that the second value in a
     * pair of dates, sizes, or other comparable quantities with a
     * start and an end value is less than the respective start
     * value.
     *
     * @param errorKey a hint about the corresponding entry of the
     * settings panel to be used in constructing the error message
     *
     * @param start the start value
     *
     * @param end the end value
     *
     * @return an error message indicating the problem found or
     * <tt>null</tt> if the lower limit is less than or equal to the
     * upper limit or if either value is <tt>null</tt>
     */
    //*************************************************************

    private <T extends Comparable<T>> String checkOrder(String errorKey, T start, T end)
    {
        String errorMessage = null;

        // A missing start or end means the range is open on that side, so there is no order to
        // check.
        if ((start != null) && (end != null))
        {
            // Equal values are allowed; only a start greater than its end is reported.
            if (start.compareTo(end) > 0) errorMessage = formatMessage(errorKey);
        }

        return errorMessage;
    }

    //*************************************************************
    /**
     * Updates {@link #mSearchAction}, {@link #mStopAction} and the
     * enabled state of the setup panel.
     */
    //*************************************************************

    private void updateActions()
    {
        // The search action needs valid settings and no running search; the stop action is enabled
        // only once, until a stop has been requested.
        mSearchAction.setEnabled(mbSettingsValid && !mbRunning);
        mStopAction.setEnabled(mbRunning && !mbStopRequested);
        // The settings cannot be edited while a search runs, so the filters in use stay as shown.
        mSetup.setEnabled(!mbRunning);
    }

    //*************************************************************
    /**
     * Sets the &quot;accept hidden&quot; flag.
     *
     * @param acceptHidden if <tt>true</tt>, hidden files are accepted
     * during the FS walk
     */
    //*************************************************************

    public final void setShowHidden(boolean acceptHidden)
    {
        mbAcceptHidden = acceptHidden;

        mResults.setShowHidden(acceptHidden);
    }

    //*************************************************************
    /**
     * Sets the &quot;accept dot&quot; flag.
     *
     * @param acceptDot if <tt>true</tt>, &quot;dot files&quot; are
     * accepted during the FS walk
     */
    //*************************************************************

    public final void setShowDot(boolean acceptDot)
    {
        mbAcceptDot = acceptDot;

        mResults.setShowDot(acceptDot);
    }

    //*************************************************************
    /**
     * Sets whether there is support for in-place editing.
     *
     * @param selected if <tt>true</tt>, in-place editing is
     * supported; otherwise, it is disabled
     */
    //*************************************************************
    
    public final void setEditable(boolean selected)
    {
        mResults.setEditable(selected);
    }

    //*************************************************************
    /**
     * Sets the file handler registry to be used as part of the
     * frame.
     *
     * @param handlerRegistry the registry to be used; <tt>null</tt>
     * disables handlers
     */
    //*************************************************************

    public final void setHandlerRegistry(FileHandlerRegistry handlerRegistry)
    {
        mResults.setHandlerRegistry(handlerRegistry);
    }

    //*************************************************************
    /**
     * Starts a new search in separate thread.
     */
    //*************************************************************

    final void startSearch() throws RegularExpressionException
    {
        // This check runs outside the mutex; mbSettingsValid is only written by validateSettings.
        if (!mbSettingsValid)
        {
            logger.warn("start called with invalid settings");

            return;
        }

        synchronized (mMutex)
        {
            if (mbRunning)
            {
                logger.warn("start called while still running");

                return;
            }
            else
            {
                logger.info("starting directory search");

                // Setting the running flag and clearing any old stop request under the mutex means
                // a second start is refused until the final report clears the flag.
                mbRunning       = true;
                mbStopRequested = false;

                updateActions();
            }
        }

        final DirectorySearchSettings       settings       = getSettings();
        final GenericFileFilter             metaFilter;
        final TextContentFileFilter         contentFilter;

        // The frame always searches from the directory given to the constructor; a changed start
        // directory in the settings only produces a warning.
        if (!mSearchStartDirectory.equals(settings.getStartDirectory()))
            logger.warn("ignoring modified start directory in settings");

        metaFilter    = settings.createMetaDataFilter();

        // The hidden and dot flags come from the frame, not from the settings, so changes made
        // through setShowHidden or setShowDot apply to the next search.
        metaFilter.setAcceptHidden(mbAcceptHidden);
        metaFilter.setAcceptDot(mbAcceptDot);

        contentFilter = settings.createContentFilter();

        // The status is reset to a zero count before the thread starts, and the old results are
        // cleared here on the calling thread before any new batch can arrive.
        mStatusLabel.setText(mSearchStatusMsgIntermediate.format(0));
        mResults.clear();

        Thread theThread = new Thread(new Runnable()
            {
                //*********************************************************
                /**
                 * The code executed in the separate thread.  Most
                 * importantly, this method creates the directory
                 * iterator and starts the iteration.
                 */
                //*********************************************************

                public void run()
                {
                    logger.info("search thread starts");

                    final char[]                            progressChars = { '|', '/', '-', '\\' };
                    final     int[]                         curProgress   = { 0 };
                    final boolean[]                         aborted       = new boolean [1];
                    // Index 0 counts files visited, 1 directories entered, 2 entries accepted by
                    // the filters; arrays let the anonymous inner classes update these values from
                    // their methods.
                    final long[]                            reportCount   = new long [3];
                    // A one-element array holds the current batch so the listener can replace the
                    // list after handing the old one to the event thread.
                    @SuppressWarnings("unchecked") final ArrayList<File>[] resultBatch =
                        (ArrayList<File>[]) new ArrayList[1];

                    resultBatch[0] = new ArrayList<File>();

                    DirectoryIterator iter =
                        new DirectoryIterator(new DirectoryIteratorAction()
                            {
                                public boolean perform(File file)
                                {
                                    // Returning false once aborted is set ends the walk; this is
                                    // the only path by which a stop request reaches the iterator.
                                    return !aborted[0];
                                }
                            },
                            true);

                    iter.setListener(new DirectoryIteratorAdapter()
                                {
                                    private static final long REPORT_INTERVAL =   500;
                                    private static final long PROGRESS_INTERVAL = 500;

                                    private long nextCountThreshold = REPORT_INTERVAL;
                                    private long nextReportTime     = System.currentTimeMillis() + PROGRESS_INTERVAL;

                                    private void addIfAccepted(File file)
                                    {
                                        if (metaFilter.accept(file) &&
                                            ((contentFilter == null) || contentFilter.accept(file)))
                                        {
                                            resultBatch[0].add(file);

                                            reportCount[2]++;
                                        }
                                    }

                                    public final void performFilePre(File file)
                                    {
                                        reportCount[0]++;

                                        addIfAccepted(file);
                                    }

                                    public final void enterDirectory(File file)
                                    {
                                        reportCount[1]++;

                                        addIfAccepted(file);

                                        boolean stopRequested = false;

                                        synchronized (mMutex)
                                        {
                                            if (mbStopRequested)
                                            {
                                                logger.info("received stop request, aborting iteration");

                                                stopRequested = true;
                                                // Setting aborted makes the iteration action return
                                                // false for every further entry, which is how the
                                                // iteration is ended; the stop flag itself is only
                                                // checked when a directory is entered, not for each
                                                // file.
                                                aborted[0]    = true;
                                            }
                                        }

                                        // Report progress at regular intervals

                                        long count = reportCount[0] + reportCount[1];
                                        long now   = System.currentTimeMillis();
                                        
                                        // The count check fires once more than REPORT_INTERVAL
                                        // entries (files plus directories) were seen since the
                                        // last report, e.g. past 500, then past the count at that
                                        // report plus 500; the time check fires at least every
                                        // PROGRESS_INTERVAL milliseconds, but both are only tested
                                        // when a directory is entered, so a directory with many
                                        // files reports late.
                                        if ((count > nextCountThreshold) || (now > nextReportTime))
                                        {
                                            nextCountThreshold = count + REPORT_INTERVAL;
                                            nextReportTime     = now + PROGRESS_INTERVAL;

                                            // Once a stop has been requested no further
                                            // intermediate reports are queued; the files still in
                                            // the current batch are delivered by the final report.
                                            if (!stopRequested)
                                            {
                                                int  curPrg       = curProgress[0];
                                                final char curProgressChar  = progressChars[curPrg % 4];
                                                final ArrayList<File> intermediateResultBatch;

                                                curProgress[0]++;

                                                ArrayList<File> curBatch = resultBatch[0];
                                                
                                                if (curBatch.size() > 0)
                                                {
                                                    // The filled batch is handed to the event thread and
                                                    // a fresh list takes its place, so the iteration
                                                    // thread never adds to a list the event thread is
                                                    // reading; no lock is needed because each list has
                                                    // only one owner at a time.
                                                    intermediateResultBatch = curBatch;
                                                    resultBatch[0]          = new ArrayList<File>();
                                                }
                                                else
                                                {
                                                    // An empty batch is not handed over; the report
                                                    // still advances the spinner and the count, and
                                                    // reportProgress skips a null list.
                                                    intermediateResultBatch = null;
                                                }

                                                SwingUtilities.invokeLater(
                                                    new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                // reportCount is the live array shared with the
                                                                // iteration thread, so the counts shown may already
                                                                // be higher than when this report was queued; only
                                                                // the counts are read, never written, on the event
                                                                // thread.
                                                                reportProgress(reportCount,
                                                                               false,
                                                                               curProgressChar,
                                                                               intermediateResultBatch);
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                });

                    logger.info("starting directory iteration");

                    iter.iterateOver(mSearchStartDirectory);

                    SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    // The final report takes whatever is left in the current batch
                                    // after the walk ends; it is queued after all intermediate
                                    // reports, so invokeLater keeps their order and files arrive
                                    // in sequence.
                                    reportProgress(reportCount, true, '*', resultBatch[0]);
                                }
                            });

                    logger.info("search thread ends");
                }

                //*********************************************************
                /**
                 * Reports progress and/or final results of the search
                 * to the user.
                 *
                 * @param reportCount an array of three long values:
                 * the number of files visited, the number of
                 * directories entered, and the number of entries that
                 * satisfied the filters, respectively
                 *
                 * @param isFinal whether this is a final report
                 * indicating that the run is finished
                 *
                 * @param progressChar the progress character to be
                 * inserted into the status string
                 *
                 * @param arr if not <tt>null</tt>, a list of files to
                 * be added to the result panel.
                 */
                //*********************************************************

                final void reportProgress(long[] reportCount,
                                          boolean isFinal,
                                          char progressChar,
                                          ArrayList<File> arr)
                {
                    logger.info("reporting " + (isFinal ? "final" : "intermediate") + " results");

                    long                     count          = reportCount[2];
                    final Message            messageCore    = (isFinal ? mSearchStatusMsgFinal
                                                                       : mSearchStatusMsgIntermediate);
                    final String             messagePlain   = messageCore.format("" + progressChar,
                                                                                 FileSizeFormat.formatPlain(count, mnGroupChar));
                    mStatusLabel.setText(messagePlain);

                    if (arr != null)
                    {
                        int nNumBatchEntries = arr.size();

                        if (nNumBatchEntries > 0) mResults.addFiles(arr);
                    }

                    if (isFinal)
                    {
                        synchronized (mMutex)
                        {
                            // Only the final report clears the running flag, so the search action
                            // stays disabled until every queued report has been shown.
                            mbRunning = false;

                            updateActions();
                        }

                        // Focus goes back to the component that triggered the search from the
                        // setup panel, and the reference is dropped so a later start from the
                        // toolbar does not reuse it.
                        if (mSearchStartComponent != null)
                        {
                            requestFocusLater(mSearchStartComponent);
                            mSearchStartComponent = null;
                        }
                    }
                }

            });

        logger.info("starting search thread");
        theThread.setName("BZ-DirectorySearcher");

        theThread.start();
    }

    //*************************************************************
    /**
     * Stops a running search.
     */
    //*************************************************************

    final void stopSearch()
    {
        synchronized (mMutex)
        {
            if (mbRunning)
                logger.info("aborting running search");
            else
                logger.warn("stop called while not running");

            // Only the request is recorded; the search thread sees it the next time it enters a
            // directory, and mbRunning stays true until the final report arrives.
            mbStopRequested = true;

            updateActions();
        }
    }

    //*************************************************************
    /**
     * Requests focus for the specified component at a later time.
     *
     * @param component the component which should receive the focus;
     * ignored if <tt>null</tt>
     */
    //*************************************************************

    private void requestFocusLater(final Component component)
    {
        if (component != null)
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        component.requestFocus();
                    }
                });
        }
    }

    //*************************************************************
    /**
     * Creates the action for initiating a new search (on behalf of
     * the {@link #DirectorySearchFrame} constructor.
     *
     * @return the new action object to be shown in the toolbar
     */
    //*************************************************************

    private Action createSearchAction()
    {
        return new DesktopAction(DirectorySearchFrame.class, "search", false)
            {
                private static final long serialVersionUID = 400019429429052586L;


                //*********************************************************
                /**
                 * Runs on the AWT event queue and starts a new search.
                 */
                //*********************************************************

                @Override
                public void performAction(ActionEvent actionEvent) throws RegularExpressionException
                {
                    startSearch();
                }
            };
    }

    //*************************************************************
    /**
     * Creates the action for stopping a running search (on behalf of
     * the {@link #DirectorySearchFrame} constructor.
     *
     * @return the new action object to be shown in the toolbar
     */
    //*************************************************************

    private Action createStopAction()
    {
        return new DesktopAction(DirectorySearchFrame.class, "stop", false)
            {
                private static final long serialVersionUID = 36028674031008538L;


                //*********************************************************
                /**
                 * Runs on the AWT event queue and stops the running
                 * search as soon as possible.
                 */
                //*********************************************************

                @Override
                public void performAction(ActionEvent actionEvent)
                {
                    stopSearch();
                }
            };
    }

}
