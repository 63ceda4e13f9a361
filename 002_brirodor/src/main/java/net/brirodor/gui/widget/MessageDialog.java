package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.brirodor.gui.util.MnemonicParser;
import net.brirodor.gui.util.SystemIcon;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FlagTool;
import net.brirodor.util.Logger;

import org.xml.sax.SAXParseException;

/**
 * Versatile dialog implementation for displaying messages and prompting the user if necessary.
 *
 */
public class MessageDialog
    extends ModalDialog
{
    // constants -------------------------------------------------------------------------------------------------------

    public static final int ICON_NONE        = 0;
    /**
     * Icon styles are plain sequential values. setIconStyle rejects anything outside 0 to 5.
     */
    public static final int ICON_INFORMATION = 1;
    public static final int ICON_QUESTION    = 2;
    public static final int ICON_WARNING     = 3;
    public static final int ICON_ERROR       = 4;
    public static final int ICON_FATAL       = 5;

    /**
     * Button ids are distinct powers of two, so they can be ORed into one visible-buttons mask.
     */
    public static final int BUTTON_UNDEFINED = 0;
    public static final int BUTTON_OK        = 1;
    public static final int BUTTON_CANCEL    = 2;
    public static final int BUTTON_YES       = 4;
    public static final int BUTTON_YES_ALL   = 8;
    public static final int BUTTON_NO        = 16;
    public static final int BUTTON_NO_ALL    = 32;
    public static final int BUTTON_RETRY     = 64;
    public static final int BUTTON_ABORT     = 128;
    public static final int BUTTON_CLOSE     = 256;
    public static final int BUTTON_IGNORE    = 512;
    public static final int BUTTON_IGNORE_ALL= 1024;

    /**
     * BUTTON_OK | BUTTON_CANCEL = 1 | 2 = 3.
     */
    public static final int BUTTONS_OK_CANCEL        = 3;
    /**
     * BUTTON_YES | BUTTON_NO = 4 | 16 = 20.
     */
    public static final int BUTTONS_YES_NO           = 20;
    /**
     * BUTTON_RETRY | BUTTON_ABORT = 64 | 128 = 192.
     */
    public static final int BUTTONS_RETRY_ABORT      = 192;
    /**
     * BUTTON_RETRY | BUTTON_ABORT | BUTTON_IGNORE = 64 | 128 | 512 = 704.
     */
    public static final int BUTTONS_RETRY_ABORT_IGNORE  = 704;

    /**
     * Results are a plain sequence, not flags. Each button maps to exactly one result through
     * mButtonResults.
     */
    public static final int RESULT_INIT      = 0;
    public static final int RESULT_OK        = 1;
    public static final int RESULT_CANCEL    = 2;
    public static final int RESULT_YES       = 3;
    public static final int RESULT_YES_ALL   = 4;
    public static final int RESULT_NO        = 5;
    public static final int RESULT_NO_ALL    = 6;
    public static final int RESULT_RETRY     = 7;
    public static final int RESULT_ABORT     = 8;
    public static final int RESULT_CLOSE     = 9;
    public static final int RESULT_IGNORE    = 10;
    public static final int RESULT_IGNORE_ALL= 11;

    public static final String BUTTON_LABEL_YES          = "button.yes";
    public static final String BUTTON_LABEL_YES_ALL      = "button.yes_all";
    public static final String BUTTON_LABEL_NO           = "button.no";
    public static final String BUTTON_LABEL_NO_ALL       = "button.no_all";
    public static final String BUTTON_LABEL_RETRY        = "button.retry";
    public static final String BUTTON_LABEL_ABORT        = "button.abort";
    public static final String BUTTON_LABEL_IGNORE       = "button.ignore";
    public static final String BUTTON_LABEL_IGNORE_ALL   = "button.ignore_all";
    public static final String BUTTON_LABEL_DETAILS_OPEN = "button.details.open";
    public static final String BUTTON_LABEL_DETAILS_CLOSE= "button.details.close";
    

    // instance members ------------------------------------------------------------------------------------------------

    private static final Logger            LOGGER = Logger.getLogger(MessageDialog.class);
    private static final long            serialVersionUID = 8892509602680415938L;
    private boolean                        mbInitialized;
    private int                            mnResultStatus;
    private String                        mType;

    /** The icon style used, initially as given to execute(). */
    private int                            mnIconId = ICON_NONE;
    /**
     * The icon is transient; readObject rebuilds it from mnIconId.
     */
    private transient Icon                icon;
    private final ArrayList<JLabel>        mMessages = new ArrayList<JLabel>();
    private final ArrayList<JButton>        mButtons = new ArrayList<JButton>();
    /**
     * Only buttons registered here produce a result. Other action sources leave mnResultStatus
     * unchanged.
     */
    private final HashMap<JButton, Integer> mButtonResults = new HashMap<JButton, Integer>();
    private JButton                        mDefaultButton;
    private JButton                        mDetailsButton;
    private boolean                        mbDetailsOpen;
    private Dimension                    mDetailsSize;
    private JScrollPane                    mDetailsText;
    private Component                    mDetailsArea;

    // ctors -----------------------------------------------------------------------------------------------------------
    
    /**
     * Creates an empty dialog.  This constructor is intended for derived classes.  These classes must only initialize
     * the dialog by using {@link #initialize(Component, int, int, int, String, String[], Throwable)}.
     */
    protected MessageDialog()
    {
    }

    /**
     * Creates an empty dialog, attached to the given owner dialog.
     * <p>
     * In contrast to the empty constructor of this class, specifying an owner window allows to place the dialog
     * relative to the parent dialog. 
     * 
     * @param pParent parent dialog
     */
    protected MessageDialog(Dialog pParent)
    {
        super(pParent);
    }
    
    /**
     * Creates an empty dialog, attached to the given owner frame.
     * <p>
     * In contrast to the empty constructor of this class, specifying an owner window allows to place the dialog
     * relative to the parent frame. 
     * 
     * @param pParent parent frame
     */
    protected MessageDialog(Frame pParent)
    {
        super(pParent);
    }

    
    // accessors ---------------------------------------------------------------
    
    /**
     * Returns the result status of this dialog.
     * <p>
     * This status corresponds to the button result that was last clicked.  The mapping is as follows:
     * <ul>
     * <li>{@link #BUTTON_OK} -> {@link #RESULT_OK}</li>
     * <li>{@link #BUTTON_CANCEL} -> {@link #RESULT_CANCEL}</li>
     * <li>{@link #BUTTON_YES} -> {@link #RESULT_YES}</li>
     * <li>{@link #BUTTON_YES_ALL} -> {@link #RESULT_YES_ALL}</li>
     * <li>{@link #BUTTON_NO} -> {@link #RESULT_NO}</li>
     * <li>{@link #BUTTON_NO_ALL} -> {@link #RESULT_NO_ALL}</li>
     * <li>{@link #BUTTON_RETRY} -> {@link #RESULT_RETRY}</li>
     * <li>{@link #BUTTON_CLOSE} -> {@link #RESULT_CLOSE}</li>
     * <li>{@link #BUTTON_ABORT} -> {@link #RESULT_ABORT}</li>
     * <li>{@link #BUTTON_IGNORE} -> {@link #RESULT_IGNORE}</li>
     * <li>{@link #BUTTON_IGNORE_ALL} -> {@link #RESULT_IGNORE_ALL}</li>
     * </ul>
     * Closing the dialog window without clicking a button results in {@link #RESULT_CANCEL}.
     * 
     * @return  one of the <code>RESULT_*</code> values
     */
    public final int getResultStatus()
    {
        return mnResultStatus;
    }
    

    // lifecycle -------------------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public final void setVisible(boolean pbVisible)
    {
        // Showing the dialog before initialize() is rejected. Each call resets the result to
        // RESULT_CANCEL, so closing the window without a button reports Cancel.
        if (!mbInitialized)
            throw new IllegalStateException("initialize() not called");
        setModal(true);
        mnResultStatus = RESULT_CANCEL;
        super.setVisible(pbVisible);
    }
    
    
    // public static methods -------------------------------------------------------------------------------------------
    
    /**
     * Convenience method that shows a message dialog with OK as
     * the only option.
     *
     * @param pParent the parent component
     * @param pMessage the message to show
     * @param pTitle   dialog title
     * @param pnIcon       icon style
     */
    public static void showNotificationMessage(
        Component pParent,
        String    pMessage,
        String    pTitle,
        int        pnIcon)
    {
        executeInternal(pParent, pnIcon, MessageDialog.BUTTON_OK, BUTTON_OK, pTitle, new String[] { pMessage }, null);
    }

    /**
     * Convenience method that shows a message dialog with the exception below its message.  This dialog has OK as the 
     * only option. 
     *
     * @param pParent root window
     * @param pMessage the message to show
     * @param pTitle   the dialog title
     * @param pnIcon       the icon style
     * @param pExcpt   the exception 
     */
    public static void showNotificationMessage(
        Component    pParent, 
        String        pMessage, 
        String        pTitle, 
        int            pnIcon, 
        Throwable    pExcpt)
    {
        executeInternal(pParent, pnIcon, MessageDialog.BUTTON_OK, BUTTON_OK, pTitle, new String[] { pMessage }, pExcpt);
    }
    
    
    /**
     * Convenience method that shows a confirmation (message) dialog 
     * presenting several options in the form of buttons
     * (for example "Yes" and "No").
     *
     * @param pParent  the parent component
     * @param pMessage the message to show
     * @param pTitle   the dialog title
     * @param pnButtonsVisible buttons that are presented as options
     * @param pnIcon       the icon style
     * @return the result status, see {@link #getResultStatus()}
     */
    public static int showConfirmationMessage(
        Component    pParent,
        String        pMessage,
        String        pTitle,
        int            pnButtonsVisible,
        int            pnIcon)
    {
        return executeInternal(pParent, pnIcon, pnButtonsVisible, BUTTON_UNDEFINED, pTitle, new String[] { pMessage }, null);
    }


    /**
     * <p>Convenience method that shows a confirmation (message) dialog 
     * presenting several options in the form of buttons
     * (for example "Yes" and "No").
     * <p>The given default button flag must be present in 
     * <code>pnButtonsVisible</code>.
     *
     * @param pParent  Root window.
     * @param pMessage The message to show.
     * @param pTitle   The dialog title.
     * @param pnButtonsVisible Buttons that are presented as options.
     * @param pnButtonDefault  The default button that gets activated
     * if the user presses ENTER.
     * @param pnIcon       The icon style.
     * @return the result status, see {@link #getResultStatus()}
     */
    public static int showConfirmationMessage(
            Component    pParent,
            String        pMessage,
            String        pTitle,
            int            pnButtonsVisible,
            int            pnButtonDefault,
            int            pnIcon)
    {
        return executeInternal(
            pParent,
            pnIcon,
            pnButtonsVisible, pnButtonDefault,
            pTitle,
            new String[] { pMessage },
            null);
    }


    /**
     * Convenience method that shows a confirmation (message) dialog 
     * presenting several options in the form of buttons
     * (for example "Yes" and "No").
     *
     * @param pParent    root window
     * @param pMessage   message to show
     * @param pTitle     title for the dialog
     * @param pnButtonsVisible   the buttons that are presented as options
     * @param pnIcon       the icon style
     * @param pExcpt     the exception
     * @return the result status, see {@link #getResultStatus()}
     */
    public static int showConfirmationMessage(
        Component    pParent, 
        String        pMessage, 
        String        pTitle, 
        int            pnButtonsVisible, 
        int            pnIcon, 
        Throwable    pExcpt)
    {
        return executeInternal(pParent, pnIcon, pnButtonsVisible, BUTTON_UNDEFINED, pTitle, new String[] { pMessage }, pExcpt);
    }

    /**
     * Convenience method that shows a confirmation (message) dialog 
     * presenting several options in the form of buttons
     * (for example "Yes" and "No").
     *
     * @param pParent   root window
     * @param pMessage  the message to show
     * @param pTitle    the dialog title
     * @param pnButtonsVisible   buttons that are presented as options
     * @param pnButtonDefault    button that gets initially selected
     * @param pnIcon       the icon style
     * @param pExcpt     the exception
     * @return the result status, see {@link #getResultStatus()}
     */
    public static int showConfirmationMessage(
        Component    pParent,
        String        pMessage,
        String        pTitle,
        int            pnButtonsVisible,
        int            pnButtonDefault,
        int            pnIcon,
        Throwable    pExcpt)
    {
        return executeInternal(
            pParent,
            pnIcon,
            pnButtonsVisible, pnButtonDefault,
            pTitle,
            new String[] { pMessage },
            pExcpt);
    }
    
    
    // executing message dialog -------------------------------------------------

    /**
     * <p>
     * Shows a message dialog.
     * 
     * @param pParent 
     *          Root window.
     * @param pnIcon 
     *          Icon style, one of {@link #ICON_NONE}, etc.
     * @param pnButtonsEnabled 
     *          Buttons presented as options, ORed together,
     *          one of {@link #BUTTON_OK}, etc.
     * @param pnButtonDefault 
     *          Default button, one of {@link #BUTTON_OK}, etc.
     * @param pMessages 
     *          Messages to show.
     * @param pTitle 
     *          Dialog title.
     * @param pExcpt 
     *          Additional exception information.
     * @return 
     *          The result status of the dialog.
     *          
     * @see #getResultStatus()
     */
    public static int execute(
            Component    pParent,
            int            pnIcon,
            int            pnButtonsEnabled,
            int            pnButtonDefault,
            String        pTitle,
            String[]    pMessages,
            Throwable    pExcpt)
    {
        return executeInternal(pParent, pnIcon, pnButtonsEnabled, pnButtonDefault, pTitle, pMessages, pExcpt);
    }
    

    // implementation --------------------------------------------------------------------------------------------------

    protected static int executeInternal(
        Component    pParent,
        int            pnIcon,
        int            pnButtonsEnabled, int pnButtonDefault,
        String        pTitle,
        String[]    pMessages,
        Throwable    pExcpt)
    {
        // The owner is resolved in this order: none, the component itself as a Dialog or Frame,
        // then its enclosing dialog, then its enclosing frame. If none of these is found, the
        // dialog is created without an owner and a warning is logged.
        MessageDialog lDialog = null;
        if (pParent == null)    
            lDialog = new MessageDialog();
        else if (pParent instanceof Dialog)
            lDialog = new MessageDialog((Dialog)pParent);
        else if (pParent instanceof Frame)
            lDialog = new MessageDialog((Frame)pParent);
        else
        {
            Dialog lParentDialog = getParentDialogOf(pParent);
            if (lParentDialog != null)
                lDialog = new MessageDialog(lParentDialog);
            else
            {
                Frame lParentFrame = getParentFrameOf(pParent);
                if (lParentFrame != null)
                    lDialog = new MessageDialog(lParentFrame);
                else
                {
                    LOGGER.warn("pParent must be null or an instance of Dialog or Frame");
                    lDialog = new MessageDialog();
                }
            }
        }
        lDialog.initialize(pParent, pnIcon, pnButtonsEnabled, pnButtonDefault, pTitle, pMessages, pExcpt);
        return executeInternal(lDialog);
    }

    /**
     * This blocks until the modal dialog is closed, then returns whatever result the last clicked
     * button set.
     */
    protected static int executeInternal(MessageDialog pDialog)
    {
        ArgumentTool.nonNullArgument(pDialog, "pDialog");

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("executing dialog: " + pDialog.getTitle());
        
        // show modally
        pDialog.setVisible(true);

        // depending on the clicked button, the result is set by the action listener
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("execution result: " + pDialog.mnResultStatus);
        
        return pDialog.mnResultStatus;
    }

    /** Initializes the dialog prior to showing it modally. */
    protected final void initialize(
        Component    pParent,
        int            pnIcon,
        int            pnButtonsEnabled, int pnButtonDefault,
        String        pTitle,
        String[]    pMessages,
        Throwable    pExcpt)
    {
        // A dialog can be initialized only once, because buttons and messages are appended to
        // lists that are never cleared.
        if (mbInitialized)
            throw new IllegalStateException("already initialized");
        
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("initializing dlg: " + pTitle);

        // Set the icon and the dialog type.
        setIconStyle(pnIcon);

        // Create up to eleven buttons.
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_OK,         "button.ok",            RESULT_OK,        ModalDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_CANCEL,        "button.cancel",        RESULT_CANCEL,    ModalDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_YES,          BUTTON_LABEL_YES,        RESULT_YES,      MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_YES_ALL,    BUTTON_LABEL_YES_ALL,    RESULT_YES_ALL,   MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_NO,            BUTTON_LABEL_NO,        RESULT_NO,        MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_NO_ALL,        BUTTON_LABEL_NO_ALL,    RESULT_NO_ALL,    MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_RETRY,        BUTTON_LABEL_RETRY,        RESULT_RETRY,    MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_ABORT,        BUTTON_LABEL_ABORT,        RESULT_ABORT,    MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_CLOSE,        "button.close",            RESULT_CLOSE,    ModalDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_IGNORE,        BUTTON_LABEL_IGNORE,    RESULT_IGNORE,    MessageDialog.class);
        regButton(pnButtonsEnabled, pnButtonDefault, BUTTON_IGNORE_ALL, BUTTON_LABEL_IGNORE_ALL,    RESULT_IGNORE_ALL,    MessageDialog.class);
        
        // A mask that contains none of the known flags, such as 0 or 2048, produces no buttons and
        // is rejected.
        if (mButtons.size() == 0)
        {
            throw new IllegalArgumentException(
                "pnAvailableButtons has not added any buttons"); //NON-NLS
        }

        // If no default button was defined, always use the first one.
        if (mDefaultButton == null)
        {
            // A default button that is named but not present in the visible mask is rejected
            // instead of being silently replaced.
            if (pnButtonDefault != BUTTON_UNDEFINED)
            {
                throw new IllegalArgumentException(
                    "pnDefaultButton must specify one of the available buttons"); //NON-NLS
            }
            mDefaultButton = mButtons.get(0);
        }

        // A title that is null or blank after trimming is rejected.
        setTitle(ArgumentTool.nonEmptyWhenTrimmed(pTitle, "pTitle")); //NON-NLS

        ArgumentTool.nonNullArgument(pMessages, "pMessages");
        // Every message must be non-blank. An empty array is rejected after the loop.
        for (int i = 0; i < pMessages.length; i++)
        {
            String lsMessage = ArgumentTool.nonEmptyWhenTrimmed(
                pMessages[i],
                "pMessages[" + i + "]"); //NON-NLS
            mMessages.add(createLabel(lsMessage));
        }
        
        if (mMessages.size() == 0)
            throw new IllegalArgumentException("pMessages is empty");

        // Create details button and details area only if exception is set.
        if (pExcpt != null)
        {
            // Whether the details area starts open is remembered per dialog type and defaults to
            // closed.
            mbDetailsOpen = "true".equals(getProperties().getProperty(
                "details.open", getClass(), mType, "false"));

            // The details area defaults to 500x200 when no size has been saved for this type.
            mDetailsSize = getProperties().getSize(getClass(), mType+".details", new Dimension(500, 200)); 
        
            mDetailsButton = createButton(mbDetailsOpen ?
                BUTTON_LABEL_DETAILS_OPEN : BUTTON_LABEL_DETAILS_CLOSE,  MessageDialog.class);
            String lsExceptStack = ExceptionTool.getStackTraceOf(pExcpt, true);
            // Tabs become two spaces so stack frames stay narrow in the text area.
            JTextArea lExceptText = new JTextArea(lsExceptStack.replaceAll("\t", "  ")); 
            lExceptText.setEditable(false);
            lExceptText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            mDetailsText = new JScrollPane(lExceptText);
            mDetailsText.setPreferredSize(mDetailsSize);
            
            registerComponent(lExceptText);
            registerComponent(mDetailsText);

            lExceptText.setFont(Font.decode("Monospaced-PLAIN-12"));

            JPanel lHeader = GridLayoutTool.createGridPanel(
                new Component[] {
                    createLabel("exception", MessageDialog.class),
                    createLabel("message", MessageDialog.class),
                    createLabel("location", MessageDialog.class),
                    Box.createVerticalStrut(10)
                },
                new Component[] {
                    createReadOnlyField(pExcpt.getClass().getName()),
                    createReadOnlyField(ExceptionTool.getMessageOf(pExcpt)),
                    createReadOnlyField(describeLocation(pExcpt)),
                    Box.createVerticalStrut(10)
                },
                false);
            
            JPanel lDetailsArea = new JPanel(new BorderLayout());
            lDetailsArea.add(lHeader, BorderLayout.NORTH);
            lDetailsArea.add(mDetailsText, BorderLayout.CENTER);
            lDetailsArea.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);

            mDetailsArea = lDetailsArea;
        }
        
        // Initialization done.
        mnResultStatus = RESULT_INIT;
        // The flag is set before layout, so the dialog counts as initialized even if a later step
        // throws.
        mbInitialized = true;
        layoutComponents(pParent);
    }



    private void setIconStyle(int pnIcon)
    {
        mnIconId = pnIcon;
        switch (pnIcon)
        {
            case ICON_NONE:
                // Without a system icon, no icon resource is looked up and no icon label is laid
                // out.
                applyIcon("unknown", null);
                break;
            case ICON_INFORMATION:
                applyIcon("information", SystemIcon.getInfoIcon());
                break;
            case ICON_QUESTION:
                applyIcon("question", SystemIcon.getQuestionIcon());
                break;
            case ICON_WARNING:
                applyIcon("warning", SystemIcon.getWarningIcon());
                break;
            case ICON_ERROR:
                applyIcon("error", SystemIcon.getErrorIcon());
                break;
            case ICON_FATAL:
                applyIcon("fatal", SystemIcon.getErrorIcon());
                break;
            default:
                throw new IllegalArgumentException("invalid icon style: " + pnIcon);
        }
    }



    private void applyIcon(String psType, Icon pSystemIcon)
    {
        String lsResource = null;
        this.icon = pSystemIcon;
        this.mType = psType;

        if (pSystemIcon != null)
        {
            // A bundled image named by the resource key replaces the system icon. If it is missing
            // or unreadable, the system icon is kept and a warning is logged.
            lsResource = getResourceString("icon." + psType, MessageDialog.class);
            InputStream lResource = null;
            if ((lResource = MessageDialog.class.getResourceAsStream(lsResource)) != null)
            {
                try
                {
                    this.icon = new ImageIcon(ImageIO.read(lResource));
                }
                catch (Exception e)
                {
                    LOGGER.warn("could not load icon", e);
                }
            }
            else
            {
                LOGGER.warn(psType + " icon not found: " + lsResource);
            }
        }
    }

    private Component createReadOnlyField(String pValue)
    {
        JTextField lText = new JTextField(30);
        lText.setText(pValue);
        lText.setBorder(null);
        lText.setEditable(false);
        // Moving the caret to the start keeps long values showing their beginning rather than
        // their end.
        lText.setSelectionStart(0);
        lText.setSelectionEnd(0);
        lText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        registerComponent(lText);
        return lText;
    }

    private String describeLocation(Throwable pExcpt)
    {
        String lsLocation = null;

        // Only SAX parse errors carry a line and column. Every other exception falls back to the
        // "unavailable" text.
        if (pExcpt instanceof SAXParseException)
        {
            SAXParseException lSAXExcpt = (SAXParseException)pExcpt;

            String lsFileName = lSAXExcpt.getSystemId();
            // The file name is included only when the parse error has a system id.
            if (lsFileName != null)
            {
                lsLocation = getResourceString("line_column_at", MessageDialog.class, new Object[] {
                    "" + lSAXExcpt.getLineNumber(),
                    "" + lSAXExcpt.getColumnNumber(),
                    lsFileName,
                });
            }
            else
            {
                lsLocation = getResourceString("line_column", MessageDialog.class, new Object[] {
                    "" + lSAXExcpt.getLineNumber(),
                    "" + lSAXExcpt.getColumnNumber(),
                });
            }
        }

        if (lsLocation == null)
        {
            lsLocation = getResourceString("unavailable", MessageDialog.class);
        }

        return lsLocation;
    }


    private void layoutComponents(Component pParent)
    {
        getContentPane().setLayout(new BorderLayout());

        // Message texts.
        Box lLabels = Box.createVerticalBox();
        for (Iterator<JLabel> it = mMessages.iterator(); it.hasNext(); )
        {
            // Spacing is inserted only between labels, never before the first one.
            if (lLabels.getComponentCount() > 0)
            {
                lLabels.add(Box.createVerticalStrut(10));
            }
            lLabels.add(it.next());
        }
        lLabels.add(Box.createVerticalGlue());

        // Message box.
        Box lMessageBox = Box.createHorizontalBox();
        lMessageBox.add(Box.createHorizontalStrut(10));
        if (icon != null)
        {
            // Message icon.
            JLabel lIcon = new JLabel(icon);
            registerComponent(lIcon);
            lMessageBox.add(lIcon);
            lMessageBox.add(Box.createHorizontalStrut(10));
        }
        lMessageBox.add(lLabels);
        lMessageBox.add(Box.createHorizontalGlue());
        lMessageBox.add(Box.createHorizontalStrut(10));
        
        // Button box.
        Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.add(Box.createHorizontalStrut(10));
        lButtonBox.add(Box.createHorizontalGlue());
        
        // Add buttons in the same order as the BUTTON_* flags.
        for (Iterator<JButton> it = mButtons.iterator(); it.hasNext();)
        {
            JButton lButton = it.next();
            lButtonBox.add(lButton);
        }
        if (mDetailsButton != null)
        {
            lButtonBox.add(Box.createHorizontalStrut(10));
            lButtonBox.add(mDetailsButton);
        }
        lButtonBox.add(Box.createHorizontalGlue());
        lButtonBox.add(Box.createHorizontalStrut(10));

        // Complete content.
        Box lTopBox = Box.createVerticalBox();
        lTopBox.add(Box.createVerticalStrut(10));
        lTopBox.add(lMessageBox);
        lTopBox.add(Box.createVerticalStrut(10));

        Box lBottomBox = Box.createVerticalBox();
        lBottomBox.add(lButtonBox);
        lBottomBox.add(Box.createVerticalStrut(10));

        // Build overall layout.
        // (the details area, if open, takes the center).
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        getContentPane().add(lTopBox, BorderLayout.NORTH);
        // A closed details area is kept off the content pane; the details button adds it later.
        if (mDetailsArea != null && mbDetailsOpen)
        {
            getContentPane().add(mDetailsArea, BorderLayout.CENTER);
        }
        getContentPane().add(lBottomBox, BorderLayout.SOUTH);
        getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.WEST);

        setDisposeOnAction(true);
        if (mDefaultButton != null)
        {
            getRootPane().setDefaultButton(mDefaultButton);
        }
        
        setupSizeAndPosition(pParent);
        
        pack();
    }

    protected void regButton(
        int pnButtonsAvailable, int pnButtonDefault,
        int pnButtonId, String psLabelKey, int pnPushResult, Class pResourceFrame)
    {
        // A button is created only when its flag is set in the visible mask.
        if (FlagTool.isSet(pnButtonsAvailable, pnButtonId))
        {
            JButton lButton = createButton(psLabelKey, pResourceFrame);
            if (pnButtonDefault == pnButtonId)
            {
                // Default ids are compared for equality, so a combined mask such as 3 never
                // matches a single button.
                if (mDefaultButton != null)
                    throw new IllegalArgumentException("pnDefaultButton may only specify a single button"); //NON-NLS
                mDefaultButton = lButton;
            }
            mButtons.add(lButton);
            mButtonResults.put(lButton, pnPushResult);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent pEvent)
    {
        Object lSource = pEvent.getSource();
        
        if (lSource == mDetailsButton)
        {
            String lsTitleKey = null;
            // The current size is saved before the area is removed, so reopening restores the size
            // the user left it at.
            if (mbDetailsOpen)
            {
                mDetailsSize = mDetailsText.getSize();
                getContentPane().remove(mDetailsArea);
                lsTitleKey = BUTTON_LABEL_DETAILS_CLOSE;
            }
            else
            {
                // The saved size is restored before the area is added again, so pack() lays it out
                // at that size.
                mDetailsText.setPreferredSize(mDetailsSize);
                getContentPane().add(mDetailsArea, BorderLayout.CENTER);
                lsTitleKey = BUTTON_LABEL_DETAILS_OPEN;
            }
            mDetailsButton.setText(MnemonicParser.getStringWithoutMnemonic(
                getResourceString(lsTitleKey, MessageDialog.class)));
            mbDetailsOpen = !mbDetailsOpen;
            pack();
        }
        else
        {
            Integer lResult = mButtonResults.get(lSource);
            if (lResult != null)
            {
                mnResultStatus = lResult.intValue();
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("performed action: " + mnResultStatus);
            }
            super.actionPerformed(pEvent);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String getPropertyDialogType()
    {
        // The dialog type is the icon style key, so all dialogs with the same icon share their
        // stored size and details state.
        return mType;
    }

    /** {@inheritDoc} */
    @Override
    protected void saveProperties()
    {
        super.saveProperties();
        // The open/closed state is stored even for dialogs without an exception. The details size
        // is stored only while the area is open.
        getProperties().setProperty("details.open", getClass(), mType, 
                                    mbDetailsOpen ? "true" : "false");
        if (mDetailsText != null && mbDetailsOpen)
        {
            getProperties().setSize(getClass(), mType+".details", mDetailsText.getSize());
        }
    }

    //---------------------------------------------------------------------------------------------
    // PERSISTENCY:
    //---------------------------------------------------------------------------------------------

    private void readObject(ObjectInputStream pInputStream)
        throws IOException, ClassNotFoundException
    {
        pInputStream.defaultReadObject();
        // Re-applying the icon style rebuilds the transient icon and restores mType after
        // deserialization.
        setIconStyle(mnIconId);
    }
}
