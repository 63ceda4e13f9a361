/*
 * Shows a FileHandler's component inside an internal frame added to a DesktopFrame's desktop pane.
 * Size and position are restored from, and saved to, the application's dialog properties under a
 * key built from the handler class and its optional dialog property type. Closing passes through
 * three listeners: a vetoable one asks the handler and, if it is modified, the user; the closing
 * event saves geometry and handler settings; the closed event closes the handler. A custom focus
 * traversal policy picks the initial focus.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.JTextComponent;

import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.lang.Message;

public class FileHandlerFrame extends JInternalFrame
  {
    // static fields

    private static final long serialVersionUID = -656114799175823431L;


    // instance fields

    private final FileHandler mFileHandler;


    // constructors

    /**
     * Method FileHandlerFrame
     * @param pDesktopFrame
     * @param pHandler
     * @param pFile
     */
    public FileHandlerFrame (final DesktopFrame pDesktopFrame, final FileHandler pHandler, final File pFile)
      {
        // The four flags make the frame resizable, closable, maximizable and iconifiable; the
        // title is set below once the handler name is known.
        super("", true, true, true, true);

        final Class frameClass = this.getClass();
        final String specifiedClass = pHandler.getClass().getName();
        final String typeDescriptor = pHandler.getDialogPropertyType();
        // For example, handler class a.b.TextView with type "xml" gives key "a.b.TextView-xml"; a
        // null type gives just the class name. saveFrameState must build the same key, or restored
        // and saved geometry drift apart.
        final String dialogKey = (typeDescriptor == null) ? specifiedClass : specifiedClass + '-' + typeDescriptor;

        this.mFileHandler = pHandler;
        this.setFrameIcon(this.mFileHandler.getIcon());

        final DialogPropertyRegistry dialogSettings = GuiApplication.getGuiInstance().getDialogProperties();
        // With nothing stored, the frame opens at 600 by 350 in the top-left corner of the
        // desktop.
        this.setSize(dialogSettings.getSize(frameClass, dialogKey, new Dimension(600, 350)));
        this.setLocation(dialogSettings.getPosition(frameClass, dialogKey, new Point(0, 0)));

        // For example, file /tmp/x.txt with UI name "Text" gives the title "x.txt @ /tmp -
        // [Text]"; a file with no parent gives "x.txt - [Text]".
        final StringBuilder titleBuffer = new StringBuilder(pFile.getName());
        if (pFile.getParent() != null)
          {
            titleBuffer.append(" @ ");
            titleBuffer.append(pFile.getParent());
          }
        titleBuffer.append(" - [");
        titleBuffer.append(this.mFileHandler.getUIName());
        titleBuffer.append("]");
        this.setTitle(titleBuffer.toString());

        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        {
          // This is the handler's lazily built component, so the handler's UI is built here at the
          // latest.
          Component fileHandlerUI = this.mFileHandler.getUserInterface();
          if( this.mFileHandler.needsScrollPane() )
            {
              final JScrollPane scrollPane = new JScrollPane(fileHandlerUI);
              if (this.mFileHandler.shouldScrollPaneScrollBarBeFocusable())
                {
                  scrollPane.getHorizontalScrollBar().setFocusable(true);
                  scrollPane.getVerticalScrollBar().setFocusable(true);
                }
              
              fileHandlerUI = scrollPane;
            }
          contentPane.add(fileHandlerUI, BorderLayout.CENTER);
        }
        
        // Add to the desktop
        pDesktopFrame.getDesktopPane().add(this);

        // Make sure this frame closes the parent frame on escape. This has
        // to be on every component introduced into the frame.
        if (pHandler.shouldCloseParentFrameUponEscape())
          {
            // Runs after the content pane is filled, so the recursive walk reaches the handler's
            // components as well as the frame.
            new CloseParentOnEscapeKeyAdapter().addRecursively(this);
          }

        // 2 listeners - one for saving when closed, one for vetoing the close.

        // listener to save the fileHandlerFrame
        this.addInternalFrameListener(new InternalFrameAdapter()
          {
            @Override
            public void internalFrameClosing (final InternalFrameEvent pEvent)
              {
                // Saves geometry and handler settings when a close is requested. The handler
                // itself is closed only on the closed event, once the close has gone through.
                FileHandlerFrame.this.saveFrameState();
              }

            @Override
            public void internalFrameClosed (final InternalFrameEvent pEvent)
              {
                FileHandlerFrame.this.mFileHandler.close();
              }
          });
        this.addVetoableChangeListener(new VetoableChangeListener()
          {
            public void vetoableChange (final PropertyChangeEvent pPropertyChangeEvent)
              throws PropertyVetoException
              {
                // Reacts only to the closed property turning true; other vetoable changes such as
                // maximize or iconify pass untouched.
                if ("closed".equals(pPropertyChangeEvent.getPropertyName()) &&
                    Boolean.TRUE.equals(pPropertyChangeEvent.getNewValue()))
                  {
                    // Message keys are resolved against FileHandlerFrame itself, not the runtime
                    // class, so subclasses share the same texts.
                    final Class frameClass = FileHandlerFrame.class;

                    if (!FileHandlerFrame.this.mFileHandler.isCloseAllowed())
                      {
                        MessageDialog.showNotificationMessage(FileHandlerFrame.this.getParent(),
                                                              new Message(frameClass, "close.denied.message")
                                                                      .format(new Object[] { FileHandlerFrame.this.mFileHandler.getFile() }),
                                                              new Message(frameClass, "close.denied.title")
                                                                      .format(new Object[] { FileHandlerFrame.this.mFileHandler.getUIName() }),
                                                              MessageDialog.ICON_WARNING);
                        // Throwing the veto keeps the frame open; the handler is neither closed
                        // nor asked about modifications.
                        throw new PropertyVetoException("close prohibited by handler", pPropertyChangeEvent);
                      }

                    // FileHandlerBase returns false here by default, so base handlers close
                    // without a prompt.
                    if (FileHandlerFrame.this.mFileHandler.isModified())
                      {
                        if (MessageDialog.showConfirmationMessage(FileHandlerFrame.this.getParent(),
                                                                  new Message(frameClass, "close.query")
                                                                          .format(new Object[] { FileHandlerFrame.this.mFileHandler.getFile() }),
                                                                  new Message(frameClass, "close.title")
                                                                          .format(new Object[] { FileHandlerFrame.this.mFileHandler.getUIName() }),
                                                                  MessageDialog.BUTTONS_YES_NO,
                                                                  MessageDialog.BUTTON_NO, MessageDialog.ICON_WARNING) != MessageDialog.RESULT_YES)
                          {
                            // Any answer other than RESULT_YES cancels the close.
                            throw new PropertyVetoException("close prohibited by user", pPropertyChangeEvent);
                          }
                      }
                  }
              }
          });

        // Captured for the anonymous policy below, so the handler is asked for it only once, at
        // construction.
        final Component initialFocus = pHandler.getInitialFocusComponent();

        // change the focus traversal policy so that the handler's initial
        // focus component is preferred, else the first text component,
        // table, tree or list following the default component.
        this.setFocusTraversalPolicy(new FocusTraversalPolicyAdapter(this.getFocusTraversalPolicy())
          {
            // Nonzero while a search runs; a nested call through getComponentAfter then returns
            // the delegate's default without starting another search.
            private int guard;

            @Override
            public Component getDefaultComponent (final Container pContainer)
              {
                // A focusable component named by the handler always wins, and no search is done.
                if ((initialFocus != null) && initialFocus.isFocusable())
                  {
                    return initialFocus;
                  }

                Component retval = super.getDefaultComponent(pContainer);
                if (this.guard == 0) // careful with the hall of mirrors - recursive calls
                  {
                    this.guard++;

                        // A default that is already a text component is kept; otherwise the
                        // traversal order is walked looking for a better one.
                        if ((retval != null) && !(retval instanceof JTextComponent))
                          {
                            // first component didn't work - try to get one that would work!
                            final HashMap history = new HashMap();
                            // Every visited component is recorded, so a traversal cycle ends the
                            // loop instead of repeating forever.
                            history.put(retval, retval);

                            Component next = retval;
                            while (true)
                              {
                                next = this.getComponentAfter(pContainer, next);
                                if (history.containsKey(next))
                                  {
                                    // loop without finding a suitable component.
                                    break;
                                  }
                                history.put(next, next);
                                if ((next instanceof JTextComponent) ||
                                    (next instanceof JTable) ||
                                    (next instanceof JTree) ||
                                    (next instanceof JList))
                                  {
                                    // The first text component, table, tree or list after the
                                    // default becomes the answer; if none is found, the delegate's
                                    // default is returned.
                                    retval = next;
                                    break;
                                  }
                                if (next == retval)
                                  {
                                    // loop without finding a suitable component.
                                    break;
                                  }
                              }
                   }

                    // Restores the guard so the next top-level call searches again.
                    this.guard--;
                  }
                return retval;
              }
          });
      }


    // public methods

    /**
     * Method getFileHandler.
     * @return FileHandler
     */
    public final FileHandler getFileHandler ()
      {
        return this.mFileHandler;
      }

    /**
     * Acts only on a handler that is not viewer-only and whose read-only flag contradicts the
     * request. For example, editable true with readOnly true calls setModifiable. If that call is
     * refused, the handler simply stays read-only.
     */
    public final void setEditable (final boolean pEditable)
      {
        final FileHandler handler = this.mFileHandler;
        if (!handler.isViewerOnly() && (handler.isReadOnly() == pEditable))
          {
            if (pEditable)
              {
                try
                  {
                    handler.setModifiable();
                  }
                catch (FileHandlerNotSupportedException fhns)
                  {
                    // just ignore
                  }
              }
            else
              {
                handler.setReadOnly();
              }
          }
      }


    // private methods

    private void saveFrameState ()
      {
        // Must match the key built in the constructor so the restored geometry comes from the same
        // entry.
        final Class frameClass = this.getClass();
        final String specifiedClass = this.mFileHandler.getClass().getName();
        final String typeDescriptor = this.mFileHandler.getDialogPropertyType();
        final String dialogKey = (typeDescriptor == null) ? specifiedClass : specifiedClass + '-' + typeDescriptor;

        final DialogPropertyRegistry dialogSettings = GuiApplication.getGuiInstance().getDialogProperties();
        // Geometry is stored only in the normal state, so maximized or iconified bounds never
        // replace the stored size and position.
        if ((!this.isMaximum()) && (!this.isIcon()))
          {
            dialogSettings.setSize(frameClass, dialogKey, this.getSize());
            dialogSettings.setPosition(frameClass, dialogKey, this.getLocation());
          }

        this.mFileHandler.saveSettings();
      }
  }
