package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.DateTool;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A frame that shows the log messages sent to the root logger.
 */
public class LoggerConsole extends DesktopSiblingFrame {
    /** Serialization ID. */
    private static final long serialVersionUID = -1549141834535975166L;

    /** The Text Area we display Log Messages in */
    private final JTextArea mLogMessages;

    /** The property registry for this properties dialog. */
    private final DialogPropertyRegistry mProperties = GuiApplication.getGuiInstance().getDialogProperties();

    /** The root logger our Appender is attached to. */
    private org.apache.log4j.Logger mRootLogger;

    /** The Appender we use to funnel data into this text area. */
    private Appender mAppender;

    // P U B L I C _ C O N S T R U C T O R S
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create a new Console that uses the frame of the supplied component as its Parent.
     * 
     * @param parent the parent component.
     */
    public LoggerConsole(final Component parent) {
        this(ModalDialog.getParentFrameOf(parent));
    }

    /**
     * Create a new Console that uses the supplied Frame as it's Parent.
     * 
     * @param parent the parent frame to hitch this window to.
     */
    public LoggerConsole(final Frame parent) {
        super(parent);
        ComponentFactory componentFactory = new ComponentFactory(getClass(), getContentPane());

        // L O G _ M E S S A G E S
        // /////////////////////////////////////////////////////////////////////////////////////

        mLogMessages = new JTextArea(20, 80);
        componentFactory.registerComponent(mLogMessages);
        mLogMessages.setEditable(false);
        // A monospaced font keeps the padded time and level columns lined up.
        mLogMessages.setFont(Font.decode("Monospaced-PLAIN-12"));
        mLogMessages.setCursor(new Cursor(Cursor.TEXT_CURSOR));

        // F R A M E _ S P E C I F I C _ B U T T O N S
        // /////////////////////////////////////////////////////////////////////////////////////
        final LoggerConsole consoleFrame = this;
        JButton closeButton = componentFactory.createButton("button.close", ModalDialog.class);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                // The window properties are saved before dispose, which starts the close that
                // detaches the appender.
                mProperties.updateProperties(consoleFrame, null);
                dispose();
            }
        });

        JButton hideButton = componentFactory.createButton("hide", LoggerConsole.class);
        hideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                setVisible(false);
            }
        });

        JButton clearButton = componentFactory.createButton("clear", LoggerConsole.class);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                mLogMessages.setText("");
            }
        });

        JButton separatorButton = componentFactory.createButton("separator",
                LoggerConsole.class);
        separatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                mLogMessages.append("===================\n");
                mLogMessages.setCaretPosition(mLogMessages.getDocument().getLength());
            } // actionPerformed
        });

        // L O G 4 J _ S U P P O R T
        // /////////////////////////////////////////////////////////////////////////////////////

        mAppender = new AppenderSkeleton() {
            /**
             * Append the given Event to the Log Message Text Area.
             * 
             * {@inheritDoc}
             * 
             * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
             */
            protected void append(LoggingEvent event) {
                StringBuilder line = new StringBuilder();
                line.append(DateTool.format("HH:mm:ss.SSS", new Date()));

                line.append(" ");
                line.append(event.getLevel().toString());

                line.append(" ");
                // Levels with short names, such as INFO and WARN, get one more space. This keeps
                // the logger names lined up after the 12 character time stamp.
                if (line.length() < 19) {
                    line.append(" ");
                }

                String logName = event.getLoggerName();
                int lastDot = logName.lastIndexOf('.');
                // Only the part after the last dot is shown. A name that starts with a dot, or has
                // no dot, is shown whole.
                if (lastDot > 0) {
                    line.append(logName.substring(lastDot + 1));
                }
                else {
                    line.append(logName);
                }

                // And now append the message

                line.append(": ");
                line.append(event.getMessage());
                line.append("\n");

                // And now append the stack trace

                String[] throwableList = event.getThrowableStrRep();
                // Each line of the throwable's text form goes on its own line under the message.
                if (throwableList != null && throwableList.length > 0) {
                    for (String trace : throwableList) {
                        line.append(trace);
                        line.append("\n");
                    }
                }

                // This runs on whatever thread did the logging, so the text area is changed on the
                // event thread. Moving the caret to the end keeps the newest line in view.
                final String text = line.toString();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mLogMessages.append(text);
                        mLogMessages.setCaretPosition(mLogMessages.getDocument().getLength());
                    }
                });
            }

            /**
             * @see org.apache.log4j.Appender#requiresLayout()
             */
            public boolean requiresLayout() {
                return false;
            }

            /**
             * Do Nothing.
             * 
             * {@inheritDoc}
             * 
             * @see org.apache.log4j.Appender#close()
             */
            public void close() {
                // Nothing special to do here.
            }
        };

        mRootLogger = org.apache.log4j.Logger.getRootLogger();
        // Once attached to the root logger, the appender gets events from every logger that passes
        // them up to the root.
        mRootLogger.addAppender(mAppender);

        addWindowListener(new WindowAdapter() {
            /**
             * Windows Closed.
             * 
             * {@inheritDoc}
             * 
             * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
             */
            @Override
            public void windowClosed(WindowEvent pEvent) {
                // The appender is detached only when the window is closed, for example by close
                // calling dispose. Hiding the window leaves it attached, so messages keep
                // collecting.
                if (mRootLogger != null && mAppender != null) {
                    mRootLogger.removeAppender(mAppender);
                    // Clearing both fields makes a second close event do nothing.
                    mAppender = null;
                    mRootLogger = null;
                }
            }
        });

        // B O X _ C O M P O N E N T _ C R E A T I O N
        // /////////////////////////////////////////////////////////////////////////////////////

        // Create a button panel

        Box buttonsBox = Box.createHorizontalBox();
        buttonsBox.add(Box.createHorizontalGlue());
        buttonsBox.add(closeButton);
        buttonsBox.add(Box.createHorizontalStrut(5));
        buttonsBox.add(hideButton);
        buttonsBox.add(Box.createHorizontalStrut(5));
        buttonsBox.add(clearButton);
        buttonsBox.add(Box.createHorizontalStrut(5));
        buttonsBox.add(separatorButton);
        buttonsBox.add(Box.createHorizontalGlue());

        // Add the components in their proper location
        // /////////////////////////////////////////////////////////////////////////////////////

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(mLogMessages), BorderLayout.CENTER);
        getContentPane().add(buttonsBox, BorderLayout.SOUTH);

        // F I N A L _ P R O P E R T I E S
        // /////////////////////////////////////////////////////////////////////////////////////

        pack();
        mProperties.setupWindow(parent, this, null, null);
    }
}
