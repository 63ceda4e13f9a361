/*
 * Shows read-only facts about one file or directory (name, type, parent path, size, modification
 * time, hidden/read-only attributes and canonical path) in a grid of borderless text fields with
 * labels. buildUserInterface must run first: it creates the fields, the scan button, the date
 * format and the digit-grouping character that the other methods use. setFileIntoControls fills
 * the fields for each new file and, for a directory, shows a button that starts a background
 * thread summing file counts and sizes. That thread and the Swing thread share currentDirectory
 * and scanCancelled, and scanCancelled is only read or written while holding the scanButton lock.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.brirodor.gui.ResourceAction;
import net.brirodor.util.DirectoryIterator;
import net.brirodor.util.DirectoryIteratorAction;
import net.brirodor.util.DirectoryIteratorAdapter;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.lang.Message;

/***************************************************************************
 * FileHandlerViewFileInfo: displays common file information of the current object
 ***************************************************************************/

public final class FileHandlerViewFileInfo extends FileHandlerBase {
    /**
     * Every instance uses the single static handlerType2, so getDefaultHandlerType returns the
     * same object that each handler is given here.
     */
    public FileHandlerViewFileInfo() {
        super(true);
        setHandlerType(handlerType2);
    }
    

    public static FileHandlerType getDefaultHandlerType() {
        return handlerType2;
    }


    private static final FileHandlerType handlerType2 =
        new FileHandlerType(FileHandlerViewFileInfo.class);

    
    /**
     * Builds the panel and initializes dateFormat and groupChar from the handler variables
     * "DateFormat" and "GroupChar".
     */
    @Override
    protected Component buildUserInterface() {
        // Construct all the UI components.
        nameField     = new JTextField("name");
        // The placeholder text of each field is also the message key for its label, read in the
        // loop below before setFileIntoControls replaces it.
        typeField     = new JTextField("type");
        pathField     = new JTextField("path");
        sizeField     = new JTextField("size");
        dateField     = new JTextField("date");
        attrField     = new JTextField("attr");
        linkField     = new JTextField("link");

        // Store all the UI components.
        fields = new JTextField[] { nameField,
                                    typeField,
                                    pathField,
                                    sizeField,
                                    dateField,
                                    attrField,
                                    linkField };

        final int fieldCount = fields.length;
        // The default text-field background is applied to every field, label and the panel, so the
        // read-only values blend into one flat sheet.
        final Color bkColor = nameField.getBackground();
        final Component[] labels = new Component[fieldCount];
        final Component[] fieldComps = new Component[fieldCount];

        final Class myClass = FileHandlerViewFileInfo.class;
        final Cursor cursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);

        for (int i = 0; i < fieldCount; i++) {
            JTextField field = fields[i];

            field.setEditable(false);
            field.setBorder(null);
            field.setCursor(cursor);
            field.setBackground(bkColor);
            
            // Label text comes from this class's message for the key, for example "size" for
            // sizeField.
            String labelText = new Message(myClass, field.getText()).format();
            labels[i] = new JLabel(labelText);

            fieldComps[i] = field;
        }

        final Dimension buttonSize = sizeField.getPreferredSize();
        // The button is made nearly square from the size field's height, for example a height of
        // 20 gives a width of 26.
        buttonSize.width = buttonSize.height + 6;

        // The action only starts the scan; its icon is looked up through this class's "Icon"
        // message instead of the usual resource name.
        ResourceAction scanAction = new ResourceAction(myClass, "scan_action",
                                                       false) {
            private static final long serialVersionUID = 3897320342498557835L;

            public final void actionPerformed(ActionEvent event) {
                startScan();
            }

            @Override
            protected String getIconResourceName(int iconSize) {
                return  getMessage(FileHandlerViewFileInfo.class, "Icon").format();
            }
        } ;

        // Stays disabled until setFileIntoControls is given a directory.
        scanAction.setEnabled(false);

        scanButton = new JButton(scanAction);
        // The text is cleared so the button shows only its 16-pixel icon.
        scanButton.setText(null);
        scanButton.setIcon(scanAction.getIcon(16));
        scanButton.setPreferredSize(buttonSize);

        // Create a horizontal box and add the size and button components to it.
        final Box sizeBox = Box.createHorizontalBox();

        sizeBox.add(sizeField);
        sizeBox.add(Box.createHorizontalStrut(5));
        sizeBox.add(Box.createHorizontalGlue());
        sizeBox.add(scanButton);

        // Index 3 is the size field's slot, so the box holding the size field and scan button
        // takes its place in the grid.
        fieldComps[3] = sizeBox;

        // Create the UI component to return.
        JPanel dataPanel = GridLayoutTool.createGridPanel(labels, fieldComps, false);

        dataPanel.setBackground(bkColor);
        
        for (int i = 0; i < fieldCount; i++) {
            labels[i].setBackground(bkColor);
            fieldComps[i].setBackground(bkColor);
        }

        final String formatString =
            getVariable("DateFormat",  dateFormatPattern);

        dateFormat = new SimpleDateFormat(formatString);

        // Only the first character of GroupChar is used; an empty value leaves nullChar.
        final String groupCharString = getVariable("GroupChar", "");
        
        groupChar = ((groupCharString.length() > 0) ? groupCharString.charAt(0)
                                                    : nullChar);

        return dataPanel;
    }


    /**
       Sets the specified file to the controls.
    */
    @Override
    protected void setFileIntoControls(File file, FileType fileType)
        throws FileHandlerNotSupportedException {
        // Refreshes every field for the given file and ends any running scan.
        final File absFile = file.getAbsoluteFile();
        final File parentFile = absFile.getParentFile();
        final boolean isFile = absFile.isFile();
        final boolean isHidden = absFile.isHidden();
        final boolean isReadOnly = !absFile.canWrite();
        final String absName = file.getAbsolutePath();
        
        currentDirectory = null;

        // Setting the flag under the lock makes a running scan stop at its next directory and
        // suppresses its progress updates.
        synchronized (scanButton)
        { scanCancelled = true; }

        if (fileType == FileType.DIRECTORY)
        { currentDirectory = file; }

        Action scanAction = scanButton.getAction();
        final boolean isDirectory = (currentDirectory != null);

        scanAction.setEnabled(isDirectory);
        scanButton.setVisible(isDirectory);
        
        // A file without a parent, such as a filesystem root, shows its full absolute path as the
        // name and "-" as the path.
        nameField.setText(parentFile != null ? file.getName() : absName);
        typeField.setText(fileType.getUIName());
        pathField.setText(parentFile  != null ? parentFile.getAbsolutePath()
                                              : "-");

        String sizeText = "-";

        // Only regular files get a size; directories show "-" until scanned.
        if (isFile)
        { sizeText = FileSizeFormat.formatNice(file.length(), groupChar); }

        sizeField.setText(sizeText);

        Date date = new Date(file.lastModified());

        dateField.setText(dateFormat.format(date));

        StringBuilder attrBuffer = new StringBuilder();

        // Attributes are listed only for files with a parent, for example "read only, hidden" when
        // both hold; roots and files with neither attribute show "-".
        if (parentFile != null && (isHidden || isReadOnly)) {
            if (isReadOnly)
            { attrBuffer.append(new Message(getClass(), "read_only").format()); }

            if (isHidden) {
                if (isReadOnly)
                { attrBuffer.append(", "); }
                
                attrBuffer.append(new Message(getClass(), "hidden").format());
            }
        }
        else
        { attrBuffer.append("-"); }

        attrField.setText(attrBuffer.toString());
        
        // If resolving the canonical path fails, the absolute path is shown instead.
        try
        { linkField.setText(absFile.getCanonicalFile().getAbsolutePath()); }
        catch (IOException e)
        { linkField.setText(absName); }

        // The changes just made may have changed some of the lengths of the
        // fields, so each field is set to its preferred size plus a small
        // margin.

        for (int i = 0; i < fields.length; i++) {
            JTextField field = fields[i];
            Dimension dim = field.getPreferredSize();

            // Four extra pixels keep the new text from being clipped after the values change.
            dim.width += 4;
            field.setSize(dim);
        }
    }


    /**
       Disposes of this file handler.
    */
    @Override
    public void close() {
        // Cancels any running scan before the base class disposes of the handler.
        synchronized (scanButton)
        { scanCancelled = true; }

        super.close();
    }
    

    /**
       Starts a scan.
    */
    private void startScan() {
        // Disables the button, shows the scanning message and walks the current directory on a new
        // thread, reporting counts back on the Swing thread.
        final Action action = scanButton.getAction();
        
        action.setEnabled(false);

        sizeField.setText(new Message(FileHandlerViewFileInfo.class,
                                            "scanning").format());

        // Make sure to take a snapshot of the "current directory", as it is
        // possible that the user will traverse to a different folder while the
        // scan is in progress.

        final File directory = currentDirectory;

        // A new scan clears the flag; a later setFileIntoControls or close sets it again.
        synchronized (scanButton)
        { scanCancelled = false; }

        Thread scanThread = new Thread(new Runnable() {
            public void run() {
                // One-element and three-element arrays let the anonymous classes change shared
                // values: counts holds files, directories entered and total bytes.
                final boolean[] flagCancelled = new boolean[1];
                final long[] counts = new long[3];
                
                // Recursively perform the scan in this thread.

                DirectoryIteratorAction scanPredicate =
                   new DirectoryIteratorAction() {
                   // After a cancel is seen, the predicate returns false for every later file.
                   public boolean perform(File file)
                   { return !flagCancelled[0]; }
                };
                
                DirectoryIterator scanner =
                   new DirectoryIterator(scanPredicate, true);
               
                scanner.setListener(new DirectoryIteratorAdapter() {
                    // Progress is reported at most once per 500 files and directories, and only
                    // checked when a directory is entered.
                    private long nextUpdate = UPDATE_INTERVAL;
                    
                    private static final long UPDATE_INTERVAL = 500;

                    public final void performFilePre(File file) {
                        ++counts[0];
                        counts[2] += file.length();
                    }

                    public final void enterDirectory(File dir) {
                        ++counts[1];

                        boolean cancelled = false;
                        
                        // The shared flag is copied into flagCancelled under the lock so the
                        // predicate can read it without locking.
                        synchronized (scanButton)
                        {
                            if (scanCancelled) {
                                cancelled = true;
                                flagCancelled[0] = true;
                            }
                        }

                        long filesAndDirs = counts[0] + counts[1];

                        // For example, at 503 items an update is posted and the next one waits
                        // until more than 1003.
                        if (filesAndDirs > nextUpdate) {
                            nextUpdate = filesAndDirs + UPDATE_INTERVAL;

                            if (!cancelled)
                            {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run()
                                    { updateSummary(counts, false); }
                                });
                            }
                        }
                    }
                });
               
                // Blocks this worker thread until the iteration finishes or the predicate stops
                // it.
                scanner.iterateOver(directory);

                // Determine if the scan is complete or not.
               
                if (!flagCancelled[0]) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        { updateSummary(counts, true); }
                    });
                }
            }

            // Runs on the Swing thread and drops the result if the user has since moved to another
            // file, because currentDirectory then no longer equals the scanned directory.
            final void updateSummary(long[] counts, boolean complete) {
                // Make sure the current directory is still being viewed.

                if (directory.equals(currentDirectory)) {
                    final long fileCount = counts[0];
                    // One is subtracted from the entered-directory count, for example 5 entries
                    // are shown as 4 directories.
                    final long dirCount = counts[1] - 1;
                    final long totalSize = counts[2];

                    String countText = new Message(FileHandlerViewFileInfo.class,
                                                          "scanned" ).format(new Object[] {
                        FileSizeFormat.formatPlain(fileCount, groupChar),
                        FileSizeFormat.formatPlain(dirCount, groupChar),
                        FileSizeFormat.formatNice(totalSize, groupChar) });

                    sizeField.setText(countText);

                    // Only the final summary re-enables the button; progress updates leave it
                    // disabled.
                    if (complete)
                    { action.setEnabled(true); }
                }
            }
        });

        // The thread is not a daemon and runs until the iteration ends or is cancelled.
        scanThread.setName("BZ-DirectoryInfoScanner");
        scanThread.start();
    }
    

    private JTextField   sizeField;
    /**
     * Digit-grouping character passed to FileSizeFormat; nullChar until buildUserInterface reads
     * GroupChar.
     */
    char                 groupChar = nullChar;
    JButton              scanButton;
    File                 currentDirectory;
    /**
     * Read and written only inside synchronized (scanButton), shared between the Swing thread and
     * the scan thread.
     */
    boolean              scanCancelled;

    private JTextField nameField, typeField, pathField, dateField;
    private JTextField attrField, linkField;
    private JTextField[] fields;
    private SimpleDateFormat dateFormat =
       new SimpleDateFormat(dateFormatPattern);

    private static final String dateFormatPattern =
       "yyyy-MM-dd - HH:mm:ss.SSS  (zzz)";
    
    private static final char nullChar = '\000';
}

// FileHandlerViewFileInfo
