/*
 * A window that shows what a clipboard currently holds: a combo box lists its data flavors, and
 * picking one fetches that flavor's data and shows it as text, as a hex table of bytes or as an
 * image. The constructor builds the controls and wires refreshFlavors to the clipboard's flavor
 * listener, the refresh and clear buttons and an optional half-second timer. refreshFlavors
 * refills the combo box, whose item listener then calls showSelectedFlavor. Both share
 * mVisibleFlavorContent, which records which viewer sits in the content panel. Closing the window
 * detaches the flavor listener and cancels the timer.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StreamTool;

public class ClipboardMonitor extends DesktopSiblingFrame {

  private static final Logger log = Logger.getLogger(ClipboardMonitor.class);

  private static final long serialVersionUID = 2247772291259439427L;

  /**
   * Supplies the saved preferred-flavor text and the window placement; the constructor reads it
   * and the close button writes to it.
   */
  private final DialogPropertyRegistry mProperties;
  private final Clipboard mClipboard;
  /**
   * Auto-refresh timer. It is null while auto-refresh is off, is created by the check box, and is
   * cancelled either by unchecking the box or when the window closes.
   */
  private Timer mAutoRefresh;
  
  /**
   * refreshFlavors matches this text as a substring of each flavor label to decide which entry to
   * select; the close button stores it as "PreferredFlavor".
   */
  private final JTextField mPreferredFlavorEdit;
  private final String mStatusOk;
  private final String mStatusUnsupportedFlavor;
  private final DefaultComboBoxModel mFlavorListModel;
  private final JComboBox mFlavorList;
  private final JTextField mFlavorClass;
  private final JTextField mExtractionStatus;
  private final JPanel mContentPanel;
  private final JTextArea mTextContent;
  private final BinaryHexTable mBinaryContent;
  private final JLabel mImageContent;
  /**
   * The viewer currently added to mContentPanel, or null when the selected flavor could not be
   * shown. showSelectedFlavor compares its old and new value to decide whether to swap components.
   */
  private Component mVisibleFlavorContent;
  
  
  public ClipboardMonitor(Frame pParent) {
    // The parent is null-checked inline because its toolkit must be read to obtain the system
    // clipboard before the main constructor can run.
    this(pParent, ArgumentTool.nonNullArgument(pParent, "pParent").getToolkit().getSystemClipboard());
  }


  public ClipboardMonitor(Frame pParent, final Clipboard pClipboard) {

    // delegate to super
    super(pParent);

    // Requires a running GuiApplication instance, since dialog properties come from it.
    mProperties = GuiApplication.getGuiInstance().getDialogProperties();

    final ComponentFactory factory = new ComponentFactory(getClass(), getContentPane());

    // cursor is text cursor
    final Cursor vTextCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

    // store clipboard
    mClipboard = ArgumentTool.nonNullArgument(pClipboard, "pClipboard");

    // some status messages
    mStatusOk = factory.getResourceString("status_ok", null);
    mStatusUnsupportedFlavor = factory.getResourceString("status_unsupported_flavor", null);

    // An empty default means no preferred flavor, which makes refreshFlavors select the first
    // entry.
    String vPreferredFlavor = mProperties.getProperty("PreferredFlavor", ClipboardMonitor.class, "");
    mPreferredFlavorEdit = new JTextField(vPreferredFlavor);
    JLabel vPreferredFlavorLabel = factory.createLabel("preferred_flavor_label", null);
    vPreferredFlavorLabel.setLabelFor(mPreferredFlavorEdit);

    mFlavorListModel = new DefaultComboBoxModel();
    mFlavorList = new JComboBox(mFlavorListModel);
    mFlavorList.setMaximumRowCount(20);
    mFlavorList.setEditable(false);
    JLabel vFlavorLabel = factory.createLabel("flavor_label", null);
    vFlavorLabel.setLabelFor(mFlavorList);

    // The placeholder text stays until the first selection fills in the representation class.
    mFlavorClass = new JTextField("<class>");
    mFlavorClass.setEditable(false);
    mFlavorClass.setCursor(vTextCursor);
    // Without a border, these read-only fields look like labels but still let the user select and
    // copy the text, hence the text cursor.
    mFlavorClass.setBorder(null);
    JLabel vClassLabel = factory.createLabel("class_label", null);
    vClassLabel.setLabelFor(mFlavorClass);

    mExtractionStatus = new JTextField("<status>");
    mExtractionStatus.setEditable(false);
    mExtractionStatus.setCursor(vTextCursor);
    mExtractionStatus.setBorder(null);
    JLabel vStatusLabel = factory.createLabel("status_label", null);
    vStatusLabel.setLabelFor(mExtractionStatus);

    mContentPanel = new JPanel(new BorderLayout());
    JScrollPane vContentScroller = new JScrollPane(mContentPanel);
    
    mTextContent = new JTextArea(3, 20);
    mTextContent.setEditable(false);
    mTextContent.setFont(Font.decode("Monospaced-PLAIN-12"));
    
    mBinaryContent = new BinaryHexTable();
    mBinaryContent.setEditable(false);
    
    mImageContent = new JLabel("");
    // Clearing the text leaves the label showing only the icon that showSelectedFlavor sets.
    mImageContent.setText(null);
    mImageContent.setHorizontalAlignment(JLabel.CENTER);
    mImageContent.setVerticalAlignment(JLabel.CENTER);
    
    factory.registerComponent(mPreferredFlavorEdit);
    factory.registerComponent(mFlavorList);
    factory.registerComponent(mFlavorClass);
    factory.registerComponent(mExtractionStatus);
    factory.registerComponent(mContentPanel);
    factory.registerComponent(vContentScroller);
    factory.registerComponent(mTextContent);
    factory.registerComponent(mBinaryContent);
    factory.registerComponent(mImageContent);
    
    // register the various listeners
    mFlavorList.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent pEvent) {
        showSelectedFlavor();
      }
    });

    // Kept in a final local so the window listener can remove this very instance.
    final FlavorListener vFlavorListener = (FlavorListener)
        new FlavorListener() {
          @Override
          public void flavorsChanged(FlavorEvent pEvent) {
            refreshFlavors();
          }
        };
    mClipboard.addFlavorListener(vFlavorListener);
    // windowClosed fires after dispose, which the close button calls. Removing the listener there
    // stops flavor changes from reaching a closed window.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent pEvent) {
        // remove the clipboard flavor listener
        mClipboard.removeFlavorListener(vFlavorListener);
        // shutdown any active timer
        if (mAutoRefresh != null) {
          mAutoRefresh.cancel();
          mAutoRefresh = null;
        }
      }
    });

    // bottom panel with buttons
    final ClipboardMonitor monitor = ClipboardMonitor.this;
    JButton vCloseButton = factory.createButton("button.close", ModalDialog.class);
    vCloseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent pEvent) {
        // remember preferred flavor
        mProperties.setProperty("PreferredFlavor", ClipboardMonitor.class, mPreferredFlavorEdit.getText());
        mProperties.updateProperties(monitor, null);
        // close the window
        dispose();
      }
    });
    JButton vClearClipboardButton = factory.createButton("clear", ClipboardMonitor.class);
    vClearClipboardButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent pEvent) {
        // An empty StringSelection serves as both the contents and the owner, replacing whatever
        // was there. The list is refreshed directly rather than waiting for the flavor listener.
        StringSelection vEmptyContents = new StringSelection("");
        mClipboard.setContents(vEmptyContents, vEmptyContents);
        refreshFlavors();
      }
    });
    final JButton vRefreshButton = factory.createButton("refresh", ClipboardMonitor.class);
    vRefreshButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent pEvent) {
        refreshFlavors();
      }
    });
    final JCheckBox vAutoRefreshButton = factory.createCheckBox("auto-refresh", ClipboardMonitor.class);
    vAutoRefreshButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent pEvent) {
        // Checking the box starts a daemon timer that fires every 500 ms after a 500 ms delay, and
        // the manual refresh button is disabled meanwhile. The null check stops a second timer
        // from starting.
        if (vAutoRefreshButton.isSelected()) {
          if (mAutoRefresh == null) {
            // start the timer
            vRefreshButton.setEnabled(false);
            mAutoRefresh = new Timer("BZ-ClipboardMonitor", true);
            mAutoRefresh.scheduleAtFixedRate(new TimerTask() {
              @Override
              public void run() {
                // The TimerTask runs on the timer's own thread, so the refresh is handed to the
                // Swing event thread, because it changes Swing models.
                SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    refreshFlavors();
                  }
                });
              }
            }, 500L, 500L);
          }
        } else {
          // shutdown timer
          if (mAutoRefresh != null) {
            mAutoRefresh.cancel();
            mAutoRefresh = null;
            // enable refresh button
            vRefreshButton.setEnabled(true);
          }
        }
      }
    });

    // Starting with the text area installed means the first swap in showSelectedFlavor removes a
    // component that really is in the panel.
    mContentPanel.add(mTextContent, BorderLayout.CENTER);
    mVisibleFlavorContent = mTextContent;

    // decorate content scroller
    Border vScrollBorder = vContentScroller.getBorder();
    EmptyBorder vScrollEmptyBorder = new EmptyBorder(10, 10, 10, 10);
    // Any existing scroll-pane border is kept inside a 10-pixel margin rather than replaced.
    vContentScroller.setBorder(vScrollBorder == null ? vScrollEmptyBorder
                                                     : new CompoundBorder(vScrollEmptyBorder, vScrollBorder)
    );

    // Layout the components: The top panel with the GridLayout
    JPanel vTopPanel = GridLayoutTool.createGridPanel(
        new Component[] { vPreferredFlavorLabel, vFlavorLabel, vClassLabel, vStatusLabel },
        new Component[] { mPreferredFlavorEdit, mFlavorList, mFlavorClass, mExtractionStatus },
        false
    );
    vTopPanel.setBorder(new EmptyBorder(10, 10, 0, 10));

    // Layout the components: The bottom panel with the buttons
    Box vButtonPane = Box.createHorizontalBox();
    vButtonPane.add(Box.createHorizontalGlue());
    vButtonPane.add(vCloseButton);
    vButtonPane.add(Box.createHorizontalStrut(10));
    vButtonPane.add(vClearClipboardButton);
    vButtonPane.add(Box.createHorizontalStrut(10));
    vButtonPane.add(vRefreshButton);
    vButtonPane.add(Box.createHorizontalStrut(10));
    vButtonPane.add(vAutoRefreshButton);
    vButtonPane.add(Box.createHorizontalGlue());
    vButtonPane.setBorder(new EmptyBorder(0, 10, 10, 10));

    // Layout the content pane
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(vTopPanel, BorderLayout.NORTH);
    getContentPane().add(vContentScroller, BorderLayout.CENTER);
    getContentPane().add(vButtonPane, BorderLayout.SOUTH);

    // Pressing Enter triggers the close button, which also saves the preferred flavor.
    getRootPane().setDefaultButton(vCloseButton);
    pack();

    // window position
    mProperties.setupWindow(pParent, this, null, null);

    // now initialize the flavors
    refreshFlavors();
  }


  /**
   * Rebuilds the combo box from the clipboard's current flavors. It selects the first entry whose
   * label contains the trimmed preferred text, or else the first entry. For example, preferred
   * text "html" with labels containing "text/plain" and "text/html" selects the second one. With
   * no flavors, both candidates stay null and nothing is selected. The selection reaches
   * showSelectedFlavor through the item listener.
   */
  private void refreshFlavors() {
    mFlavorListModel.removeAllElements();
    ArrayList<ClipboardTool.FlavorEntry> vFlavors = ClipboardTool.getCurrentFlavorEntries(mClipboard);
    ClipboardTool.FlavorEntry vFirst = null;
    ClipboardTool.FlavorEntry vPreferred = null;
    String vPreferredFlavor = mPreferredFlavorEdit.getText().trim();
    boolean vCheckForPreferredFlavor = vPreferredFlavor.length() > 0;
    for (ClipboardTool.FlavorEntry vEntry : vFlavors) {
      if (vFirst == null) {
        vFirst = vEntry;
      }
      // Only the first match counts, and blank preferred text disables matching entirely.
      if (vPreferred == null && vCheckForPreferredFlavor && (vEntry.toString().contains(vPreferredFlavor))) {
        vPreferred = vEntry;
      }
      mFlavorListModel.addElement(vEntry);
    }
    // try to select the preferred flavor
    if (vPreferred != null) {
      mFlavorList.setSelectedItem(vPreferred);
    } else {
      mFlavorList.setSelectedItem(vFirst);
    }
  }


  /**
   * Fetches the selected flavor's data and routes it to a viewer. Text flavors and file lists go
   * to the text area, InputStream and byte[] data go to the hex table, and Image data goes to the
   * image label. Unhandled data types and any exception while fetching or reading leave
   * mVisibleFlavorContent null. The status field then shows the exception or the
   * unsupported-flavor message.
   */
  private void showSelectedFlavor() {
    // get the selected flavor entry
    Object vSelectedFlavor = mFlavorList.getSelectedItem();
    if (log.isDebugEnabled()) {
      log.debug("selected: " + vSelectedFlavor);
    }
    String vError = null;
    Component vPreviousContent = mVisibleFlavorContent;
    // When nothing is selected, for example while the model is being cleared, fetching is skipped
    // and the previous viewer stays in place.
    if (vSelectedFlavor instanceof ClipboardTool.FlavorEntry) {
      DataFlavor vFlavor = ((ClipboardTool.FlavorEntry)vSelectedFlavor).getFlavor();
      // display representation class
      mFlavorClass.setText(vFlavor.getRepresentationClass().getName());
      // position to leftmost side for small text fragments
      mFlavorClass.setCaretPosition(0);

      // fetch the content flavor
      Transferable vContent = mClipboard.getContents(mClipboard);
      try {
        // extract data
        Object vData = vContent.getTransferData(vFlavor);

        // Text flavors are tested first, so any text flavor, even one delivering an InputStream or
        // byte[], is decoded into the text area rather than shown as hex.
        if (vFlavor.isFlavorTextType()) {
          // text flavor
          if (log.isDebugEnabled()) {
            log.debug("=> text flavor");
          }
          mVisibleFlavorContent = mTextContent;
          if (vData instanceof String) {
            mTextContent.setText((String)vData);
          } else if (vData instanceof Reader) {
            mTextContent.setText(StreamTool.readIntoString((Reader)vData));
          } else if (vData instanceof InputStream) {
            mTextContent.setText(StreamTool.readIntoString((InputStream)vData));
          } else if (vData instanceof char[]) {
            mTextContent.setText(new String((char[])vData));
          } else if (vData instanceof byte[]) {
            mTextContent.setText(StreamTool.readIntoString(new ByteArrayInputStream((byte[])vData)));
          } else {
            log.warn("=> unsupported text flavor data class: " + (vData == null ? "null" : vData.getClass().getName()));
            mVisibleFlavorContent = null;
          }
        } else if (vFlavor.isFlavorJavaFileListType()) {
          // java file list flavor
          if (log.isDebugEnabled()) {
            log.debug("=> java file list flavor");
          }
          mVisibleFlavorContent = mTextContent;
          // Each list element becomes one line, using its toString.
          if (vData instanceof List) {
            StringBuilder vFileList = new StringBuilder();
            for (Object vFile : (List)vData) {
              vFileList.append(vFile.toString());
              vFileList.append("\n");
            }
            mTextContent.setText(vFileList.toString());
          } else {
            log.warn("=> unsupported java file list flavor data class: " + (vData == null ? "null" : vData.getClass().getName()));
            mVisibleFlavorContent = null;
          }
        } else {
          // binary flavor
          if (log.isDebugEnabled()) {
            log.debug("=> binary flavor");
          }
          // The hex table is preset as the viewer; the Image branch overrides it with the image
          // label.
          mVisibleFlavorContent = mBinaryContent;
          if (vData instanceof InputStream) {
            mBinaryContent.setBytes(StreamTool.readIntoBytes((InputStream)vData));
          } else if (vData instanceof byte[]) {
            mBinaryContent.setBytes((byte[])vData);
          } else if (vData instanceof Image) {
            mVisibleFlavorContent = mImageContent;
            mImageContent.setIcon(new ImageIcon((Image)vData));
          } else {
            log.warn("=> unsupported binary flavor data class: " + (vData == null ? "null" : vData.getClass().getName()));
            mVisibleFlavorContent = null;
          }
        }

      } catch (Exception vException) {
        // display the error
        String vMessage = ArgumentTool.nonEmptyWhenTrimmedOrNull(vException.getMessage());
        // Builds a short status from the exception's class name, adding the message only when it
        // is non-blank. For example, an exception with message " closed " shows its class name
        // followed by ": closed".
        vError = JavaTool.getPureClassName(vException.getClass()) + (vMessage == null ? "" : ": " + vMessage);
        mVisibleFlavorContent = null;
      }


    }
    // Components are swapped only when the viewer changes. With no viewer, the panel is left
    // empty. Adding without a constraint puts the viewer in the BorderLayout center.
    if (vPreviousContent != mVisibleFlavorContent) {
      if (vPreviousContent != null) {
        mContentPanel.remove(vPreviousContent);
      }
      if (mVisibleFlavorContent != null) {
        mContentPanel.add(mVisibleFlavorContent);
      }
    }

    // force repaint
    mContentPanel.revalidate();
    mContentPanel.repaint();

    if (mVisibleFlavorContent != null) {
      if (mVisibleFlavorContent == mTextContent) {
        // Moving the caret to the start makes the scroll view show the beginning of long text.
        mTextContent.setCaretPosition(0);
        mTextContent.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
      }
      mExtractionStatus.setText(mStatusOk);
    } else {
      if (vError != null) {
        mExtractionStatus.setText(vError);
      } else {
        mExtractionStatus.setText(mStatusUnsupportedFlavor);
      }
      // Moving the caret to 0 keeps the start of a long error message visible.
      mExtractionStatus.setCaretPosition(0);
    }
  }

}
