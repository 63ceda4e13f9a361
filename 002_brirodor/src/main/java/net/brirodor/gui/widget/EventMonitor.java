/*
 * Shows a frame that logs the application's keyboard and mouse input as timestamped lines. Check
 * boxes choose which event kinds appear, and disabled boxes show the lock keys. The constructor
 * builds the UI and restores the filter ticks from the dialog property registry. Only then does it
 * register one AWTEventListener with the toolkit, using the mask from getEventMask. Ticking a
 * filter re-registers the listener with a new mask, and logEvent drops any event ID within a
 * category that is not ticked. The close button saves the filters, and the window-closed handler
 * unregisters the listener.
 */
package net.brirodor.gui.widget;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.DateTool;
import net.brirodor.util.Logger;

public class EventMonitor
   extends DesktopSiblingFrame
{
   private static final Logger logger = Logger.getLogger(EventMonitor.class);


   private static final long serialVersionUID = 2888573277977277735L;


   /**
    * Registry from the running GUI application; sets up the window and persists each filter under
    * the same key passed to createCheckBox.
    */
   private final DialogPropertyRegistry mCfg;

   /**
    * Key filters: any one ticked requests KEY_EVENT_MASK, and each decides singly whether its own
    * key event ID is logged.
    */
   private final JCheckBox mKeyPressFilter,
                           mKeyTypeFilter,
                           mKeyReleaseFilter;

   /**
    * Mouse filters map onto three masks: press, click, release, enter and exit share
    * MOUSE_EVENT_MASK, move and drag share MOUSE_MOTION_EVENT_MASK, and wheel has its own.
    */
   private final JCheckBox mMousePressFilter,
                           mMouseClickFilter,
                           mMouseReleaseFilter,
                           mMouseEnterFilter,
                           mMouseExitFilter,
                           mMouseMoveFilter,
                           mMouseDragFilter,
                           mMouseWheelFilter;

   /**
    * Display-only boxes that mirror the toolkit's lock-key state; refreshed by updateLockStatus.
    */
   private final JCheckBox mNumLockStatus,
                           mScrollLockStatus,
                           mCapsLockStatus,
                           mKanaLockStatus;

   private final JTextArea             mLogMessages;

   /**
    * One listener instance, so that every add and remove passes the same reference and the toolkit
    * can match it.
    */
   private final AWTEventListener      mEventListener;


   public EventMonitor(final Frame desktop)
   {
      super(desktop);

      mCfg = GuiApplication.getGuiInstance().getDialogProperties();

      final ComponentFactory cf = new ComponentFactory(getClass(), getContentPane());

      mLogMessages = new JTextArea(10, 100);
      cf.registerComponent(mLogMessages);
      mLogMessages.setEditable(false);
      mLogMessages.setFont(Font.decode("Monospaced-PLAIN-12"));
      mLogMessages.setCursor(new Cursor(Cursor.TEXT_CURSOR));

      mNumLockStatus = cf.createCheckBox("num-lock", EventMonitor.class);
      mScrollLockStatus = cf.createCheckBox("scroll-lock", EventMonitor.class);
      mCapsLockStatus = cf.createCheckBox("caps-lock", EventMonitor.class);
      mKanaLockStatus = cf.createCheckBox("kana-lock", EventMonitor.class);
      // Disabled so the user cannot toggle them; only updateLockStatus changes their ticks.
      mNumLockStatus.setEnabled(false);
      mScrollLockStatus.setEnabled(false);
      mCapsLockStatus.setEnabled(false);
      mKanaLockStatus.setEnabled(false);

      mKeyPressFilter = cf.createCheckBox("key-press", EventMonitor.class);
      mKeyTypeFilter = cf.createCheckBox("key-type", EventMonitor.class);
      mKeyReleaseFilter = cf.createCheckBox("key-release", EventMonitor.class);
      mMousePressFilter = cf.createCheckBox("mouse-press", EventMonitor.class);
      mMouseClickFilter = cf.createCheckBox("mouse-click", EventMonitor.class);
      mMouseReleaseFilter = cf.createCheckBox("mouse-release", EventMonitor.class);
      mMouseEnterFilter = cf.createCheckBox("mouse-enter", EventMonitor.class);
      mMouseExitFilter = cf.createCheckBox("mouse-exit", EventMonitor.class);
      mMouseMoveFilter = cf.createCheckBox("mouse-move", EventMonitor.class);
      mMouseDragFilter = cf.createCheckBox("mouse-drag", EventMonitor.class);
      mMouseWheelFilter = cf.createCheckBox("mouse-wheel", EventMonitor.class);

      // One shared handler for all eleven filter boxes; any click recomputes the mask and
      // re-registers the listener.
      final ActionListener listener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            reattachEventListener();
         }
      };
      mKeyPressFilter.addActionListener(listener);
      mKeyTypeFilter.addActionListener(listener);
      mKeyReleaseFilter.addActionListener(listener);
      mMousePressFilter.addActionListener(listener);
      mMouseClickFilter.addActionListener(listener);
      mMouseReleaseFilter.addActionListener(listener);
      mMouseEnterFilter.addActionListener(listener);
      mMouseExitFilter.addActionListener(listener);
      mMouseMoveFilter.addActionListener(listener);
      mMouseDragFilter.addActionListener(listener);
      mMouseWheelFilter.addActionListener(listener);

		// Kept for the anonymous close handler, where this would mean the listener, not the frame.
		final EventMonitor monitor = this;

		JButton btnClose = cf.createButton("button.close", ModalDialog.class);
      btnClose.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // storeFilterSettings is called only from this handler, before updateProperties and
            // dispose.
            storeFilterSettings();
            mCfg.updateProperties(monitor, null);
            dispose();
         }
      });

      final JButton btnClear = cf.createButton("clear", EventMonitor.class);
      btnClear.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            mLogMessages.setText("");
         }
      });

      final JButton btnSeparator = cf.createButton("separator", EventMonitor.class);
      btnSeparator.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Moving the caret to the end makes the scroll pane follow the newest line.
            mLogMessages.append("===================\n");
            mLogMessages.setCaretPosition(mLogMessages.getDocument().getLength());
         }
      });

      mEventListener = new AWTEventListener()
      {
         public void eventDispatched(final AWTEvent event)
         {
            logEvent(event);
         }
      };

      // dispose fires windowClosed, so the listener is removed on every disposal of the frame, not
      // only through the close button.
      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosed(WindowEvent e)
         {
            getToolkit().removeAWTEventListener(mEventListener);
         }
      });

      final JScrollPane sp_logMessages = new JScrollPane(mLogMessages);
      final Border border = sp_logMessages.getBorder();
      final EmptyBorder padding = new EmptyBorder(10, 10, 10, 10);
      // The padding goes outside the existing scroll-pane border; when there is no border, the
      // padding is used alone.
      sp_logMessages.setBorder(border == null ? padding : new CompoundBorder(padding, border));

      final Box keyFilters = Box.createHorizontalBox();
      keyFilters.setBorder(new EmptyBorder(0, 0, 0, 0));
      keyFilters.add(mKeyPressFilter);
      keyFilters.add(mKeyTypeFilter);
      keyFilters.add(mKeyReleaseFilter);

      final Box mouseFilters = Box.createHorizontalBox();
      mouseFilters.setBorder(new EmptyBorder(0, 0, 0, 0));
      mouseFilters.add(mMousePressFilter);
      mouseFilters.add(mMouseClickFilter);
      mouseFilters.add(mMouseReleaseFilter);
      mouseFilters.add(mMouseEnterFilter);
      mouseFilters.add(mMouseExitFilter);
      mouseFilters.add(mMouseMoveFilter);
      mouseFilters.add(mMouseDragFilter);
      mouseFilters.add(mMouseWheelFilter);

      final Box statusFilter = Box.createHorizontalBox();
      statusFilter.setBorder(new EmptyBorder(0, 0, 0, 0));
      statusFilter.add(mNumLockStatus);
      statusFilter.add(mScrollLockStatus);
      statusFilter.add(mCapsLockStatus);
      statusFilter.add(mKanaLockStatus);

      final JPanel filterPanel = GridLayoutTool.createGridPanel(
         new Component[]
         {
            cf.createLabel("key", EventMonitor.class),
            cf.createLabel("mouse", EventMonitor.class),
            cf.createLabel("status", EventMonitor.class)
         },
         new Component[]
         {
            keyFilters,
            mouseFilters,
            statusFilter
         },
         false);
      filterPanel.setBorder(new EmptyBorder(10, 10, 0, 10));

      final Box buttonPanel = Box.createHorizontalBox();
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(btnClose);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(btnClear);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(btnSeparator);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.setBorder(new EmptyBorder(0, 10, 10, 10));

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(filterPanel, BorderLayout.NORTH);
      getContentPane().add(sp_logMessages, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // Enter triggers Close, which also stores the filters.
      getRootPane().setDefaultButton(btnClose);

      pack();

      mCfg.setupWindow(desktop, this, null, null);

      // Restores the ticks before the listener is added; setSelected fires no ActionEvent, so the
      // mask is computed only on the next line.
      loadFilterSettings();

      getToolkit().addAWTEventListener(mEventListener, getEventMask());

      // Shows the lock keys at once instead of waiting for the first logged event.
      updateLockStatus();
   }


   /**
    * Boolean.valueOf gives false for null or anything other than "true" ignoring case, so a
    * missing setting leaves that filter unticked.
    */
   private void loadFilterSettings()
   {
      final Class c = EventMonitor.class;
      final String prefix = "";
      mKeyPressFilter.setSelected(Boolean.valueOf(mCfg.getProperty("key-press", c, prefix)));
      mKeyTypeFilter.setSelected(Boolean.valueOf(mCfg.getProperty("key-type", c, prefix)));
      mKeyReleaseFilter.setSelected(Boolean.valueOf(mCfg.getProperty("key-release", c, prefix)));
      mMousePressFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-press", c, prefix)));
      mMouseClickFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-click", c, prefix)));
      mMouseReleaseFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-release", c, prefix)));
      mMouseEnterFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-enter", c, prefix)));
      mMouseExitFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-exit", c, prefix)));
      mMouseMoveFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-move", c, prefix)));
      mMouseDragFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-drag", c, prefix)));
      mMouseWheelFilter.setSelected(Boolean.valueOf(mCfg.getProperty("mouse-wheel", c, prefix)));
   }


   /**
    * Writes "true" or "false" for each filter under the same keys loadFilterSettings reads.
    */
   private void storeFilterSettings()
   {
      final Class c = EventMonitor.class;
      mCfg.setProperty("key-press", c, "" + mKeyPressFilter.isSelected());
      mCfg.setProperty("key-type", c, "" + mKeyTypeFilter.isSelected());
      mCfg.setProperty("key-release", c, "" + mKeyReleaseFilter.isSelected());
      mCfg.setProperty("mouse-press", c, "" + mMousePressFilter.isSelected());
      mCfg.setProperty("mouse-click", c, "" + mMouseClickFilter.isSelected());
      mCfg.setProperty("mouse-release", c, "" + mMouseReleaseFilter.isSelected());
      mCfg.setProperty("mouse-enter", c, "" + mMouseEnterFilter.isSelected());
      mCfg.setProperty("mouse-exit", c, "" + mMouseExitFilter.isSelected());
      mCfg.setProperty("mouse-move", c, "" + mMouseMoveFilter.isSelected());
      mCfg.setProperty("mouse-drag", c, "" + mMouseDragFilter.isSelected());
      mCfg.setProperty("mouse-wheel", c, "" + mMouseWheelFilter.isSelected());
   }


   /**
    * The removal comes first because the toolkit ORs a new mask into a listener that is already
    * registered, so adding alone could never narrow the mask when a box is unticked.
    */
   private void reattachEventListener()
   {
      getToolkit().removeAWTEventListener(mEventListener);
      getToolkit().addAWTEventListener(mEventListener, getEventMask());
   }


   /**
    * Builds the toolkit mask per category. For example, with only mouse-drag ticked the mask is
    * MOUSE_MOTION_EVENT_MASK, so moves are delivered too and logEvent discards them. With nothing
    * ticked the mask is 0.
    */
   private long getEventMask()
   {
      long mask = 0;
      if (mKeyPressFilter.isSelected() ||
          mKeyTypeFilter.isSelected() ||
          mKeyReleaseFilter.isSelected())
      {
         mask |= AWTEvent.KEY_EVENT_MASK;
      }
      if (mMousePressFilter.isSelected() ||
          mMouseClickFilter.isSelected() ||
          mMouseReleaseFilter.isSelected() ||
          mMouseEnterFilter.isSelected() ||
          mMouseExitFilter.isSelected())
      {
         mask |= AWTEvent.MOUSE_EVENT_MASK;
      }
      if (mMouseMoveFilter.isSelected() ||
          mMouseDragFilter.isSelected())
      {
         mask |= AWTEvent.MOUSE_MOTION_EVENT_MASK;
      }
      if (mMouseWheelFilter.isSelected())
      {
         mask |= AWTEvent.MOUSE_WHEEL_EVENT_MASK;
      }
      return mask;
   }


   private void logEvent(final AWTEvent event)
   {
      // Only InputEvents are logged; any other event reaching the listener is ignored.
      final InputEvent input = event instanceof InputEvent ? (InputEvent)event : null;
      if (input == null)
      {
         return;
      }

      final KeyEvent key = event instanceof KeyEvent ? (KeyEvent)event : null;
      if (key != null)
      {
         // Per-ID filtering within the key category; an ID other than the three key IDs throws
         // IllegalStateException.
         switch (event.getID())
         {
            case KeyEvent.KEY_PRESSED:
               if (!mKeyPressFilter.isSelected())
               {
                  return;
               }
               break;
            case KeyEvent.KEY_RELEASED :
               if (!mKeyReleaseFilter.isSelected())
               {
                  return;
               }
               break;
            case KeyEvent.KEY_TYPED :
               if (!mKeyTypeFilter.isSelected())
               {
                  return;
               }
               break;
            default:
               throw new IllegalStateException("unsupported case: " + event.getID());
         }
      }

      final MouseEvent mouse = event instanceof MouseEvent ? (MouseEvent)event : null;
      if (mouse != null)
      {
         // Per-ID filtering within the mouse categories; wheel events arrive as MouseWheelEvent,
         // which is still a MouseEvent with ID MOUSE_WHEEL.
         switch (event.getID())
         {
            case MouseEvent.MOUSE_CLICKED:
               if (!mMouseClickFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_PRESSED:
               if (!mMousePressFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_RELEASED:
               if (!mMouseReleaseFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_MOVED:
               if (!mMouseMoveFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_ENTERED:
               if (!mMouseEnterFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_EXITED:
               if (!mMouseExitFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_DRAGGED:
               if (!mMouseDragFilter.isSelected())
               {
                  return;
               }
               break;
            case MouseEvent.MOUSE_WHEEL:
               if (!mMouseWheelFilter.isSelected())
               {
                  return;
               }
               break;
            default:
               throw new IllegalStateException("unsupported case: " + event.getID());
         }
      }

      final StringBuilder log = new StringBuilder();
      // The stamp uses the event's own time from getWhen, not the time of logging.
      log.append(DateTool.format("HH:mm:ss.SSS", new Date(input.getWhen())));
      log.append(" ");

      // AWTEvent.toString has the form className[params] on source, and only params are kept, with
      // a space after each comma. For example, "java.awt.event.KeyEvent[KEY_PRESSED,keyCode=65] on
      // frame0" becomes "KEY_PRESSED, keyCode=65". If "] on " is not found, the whole string is
      // logged.
      final String name = event.getClass().getName();
      final String all = event.toString();

      String partOne = all;
      final int i = all.indexOf(name);
      if (i >= 0)
      {
         final int j = all.indexOf("] on ", i);
         if (j > 0)
         {
            partOne = all.substring(name.length() + 1, j).replace(",", ", ");
         }
      }
      log.append(partOne);

      log.append("\n");

      mLogMessages.append(log.toString());
      mLogMessages.setCaretPosition(mLogMessages.getDocument().getLength());

      // Lock boxes refresh after each logged event, so a lock change shows once some ticked event
      // is logged.
      updateLockStatus();
   }


   private void updateLockStatus()
   {
      mNumLockStatus.setSelected(isLockingKeyOn(KeyEvent.VK_NUM_LOCK));
      mScrollLockStatus.setSelected(isLockingKeyOn(KeyEvent.VK_SCROLL_LOCK));
      mCapsLockStatus.setSelected(isLockingKeyOn(KeyEvent.VK_CAPS_LOCK));
      mKanaLockStatus.setSelected(isLockingKeyOn(KeyEvent.VK_KANA_LOCK));
   }


   /**
    * A platform that cannot report a lock key throws UnsupportedOperationException, and that key
    * is then shown as off.
    */
   private boolean isLockingKeyOn(final int keyCode)
   {
      try
      {
         return getToolkit().getLockingKeyState(keyCode);
      }
      catch (UnsupportedOperationException e)
      {
         return false;
      }
   }
}
