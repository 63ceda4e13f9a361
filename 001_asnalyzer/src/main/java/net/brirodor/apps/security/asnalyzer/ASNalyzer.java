/*
 * Runs a desktop viewer that opens ASN files read-only, one viewer frame per file, and keeps a
 * recent-file list in step with the "recent" configuration item. extendConfigData captures that
 * item and registers a listener that writes list changes back to the configuration.
 * interpretConfigData then fills the list from the stored entries, with updatingRecentFiles set so
 * the listener ignores the list changes that loading causes. prepareForMainTask opens any files
 * named in the "open" item and then enables drag and drop; both startup files and later open
 * requests pass through doOpenFile.
 */
package net.brirodor.apps.security.asnalyzer;

import java.io.File;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.navigation.NavigationIndex;
import net.brirodor.gui.navigation.NavigationIndexImpl;
import net.brirodor.gui.navigation.NavigationInfo;
import net.brirodor.gui.navigation.NavigationInfoImpl;
import net.brirodor.gui.navigation.NavigationToc;
import net.brirodor.gui.navigation.NavigationTocImpl;
import net.brirodor.gui.recentfilemenu.RecentFileList;
import net.brirodor.gui.recentfilemenu.RecentFileListImplSimple;
import net.brirodor.gui.recentfilemenu.RecentFileListListener;
import net.brirodor.gui.widget.FileHandler;
import net.brirodor.gui.widget.FileHandlerFrame;
import net.brirodor.gui.widget.FileHandlerType;
import net.brirodor.gui.widget.GuiFileFilter;
import net.brirodor.plugins.filehandler.asnviewer.AsnViewerHandler;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.RegularExpressionException;

///////////////////////////////////////////////////////////////////////////////

/**
 * Main class of the ASN Viewer application.
 */
public class ASNalyzer extends DesktopApplication {

    ///////////////////////////////////////////////////////////////////////////
    // member data
    ///////////////////////////////////////////////////////////////////////////

    /** file handler type offered by this desktop application */
    private final FileHandlerType handlerType = new FileHandlerType(AsnViewerHandler.class);

    /** config data item representing recent files */
    private ConfigItem recentConfigItem;

    /** are recent files currently being updated */
    private boolean updatingRecentFiles;

    /** recent file list as implemented as recent configuration item */
    private final RecentFileListImplSimple recentFileList = new RecentFileListImplSimple();

    ///////////////////////////////////////////////////////////////////////////
    // construction
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Create a new desktop application.
     */
    public ASNalyzer() {
        super(VersionInfo.INSTANCE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // inherited methods
    ///////////////////////////////////////////////////////////////////////////    

    /**
     * @see net.brirodor.gui.DesktopApplication#extendConfigData(ConfigData)
     */
    protected void extendConfigData(final ConfigData configData) {
        super.extendConfigData(configData);
        // The stored invocation count is made read-only here, before any other configuration
        // handling in this class.
        configData.getItem("invocationCount").setWriteable(false);
        // interpretConfigData relies on this field being set, so this method must run before it.
        recentConfigItem = configData.getItem("recent");
        recentFileList.addRecentFileListListener(new RecentFileListListener() {
            public void recentFileListModified(RecentFileList list) {
                // Skips events from any other list, and events raised while interpretConfigData is
                // loading entries, so that loading the configuration does not write it straight
                // back and mark it modified.
                if (list!=recentFileList || updatingRecentFiles) {
                    return;
                }
                // The array is sized from the available entry count, and each entry from the
                // iterator fills the next slot in order.
                String[] entries = new String[recentFileList.getAvailableEntryCount()];
                int index = 0;
                Iterator it = recentFileList.getAvailableEntries().iterator();
                while(it.hasNext()) {
                    entries[index] = (String) it.next();
                    index++;
                }
                // This local lookup of "recent" shadows the field and goes through the configData
                // captured by the listener.
                ConfigItem recentConfigItem = configData.getItem("recent");
                recentConfigItem.setStrings(entries);
                // Flags the item as changed after its strings are replaced.
                recentConfigItem.setModified();
            }
        });
    }

    /**
     * @see net.brirodor.gui.DesktopApplication#interpretConfigData()
     */
    protected void interpretConfigData() {
        super.interpretConfigData();
        ConfigData configData = getConfigData();
        String[] recentEntries = configData.getItem("recent").getStrings();
        // The maximum is set before any entries are added, so the limit already applies while the
        // list is being loaded.
        int maxEntryCount = configData.getItem("recent-count").getInteger();
        recentFileList.setMaxEntryCount(maxEntryCount);
        updatingRecentFiles = true;
        for (int index=0; recentEntries!=null && index<recentEntries.length; ++index) {
            // Entries are added in reverse order; for three stored entries, index 0, 1, 2 reads
            // positions 2, 1, 0, so the first stored entry is added last.
            String file = recentEntries[recentEntries.length-index-1];
            // Null or empty entries in the stored list are skipped.
            if (file!=null && file.length()>0) {
                recentFileList.add(file);
            }
        }
        updatingRecentFiles = false;
        // Loading alone should not count as a change to the "recent" item, so its modified flag is
        // cleared once the list is filled.
        recentConfigItem.setUnmodified();
    }

    /**
     * @see net.brirodor.gui.DesktopApplication#buildApplicationHelpNavigationInfo()
     */
    public NavigationInfo buildApplicationHelpNavigationInfo() {
        NavigationInfo applicationInfo = super.buildApplicationHelpNavigationInfo();        
        NavigationInfo handlerInfo = handlerType.buildApplicationHelpNavigationInfo();
        // Merges the application's and the file handler's help into one table of contents and one
        // index, with the application's parts first in each.
        return new NavigationInfoImpl(
            new NavigationTocImpl(
                new NavigationToc[] {
                    applicationInfo.getTableOfContents(), 
                    handlerInfo.getTableOfContents(), 
                }
            ), 
            new NavigationIndexImpl(
                new NavigationIndex[] {
                    applicationInfo.getIndex(), 
                    handlerInfo.getIndex(), 
                }
            )
        );
    }

    /**
     * @see net.brirodor.gui.DesktopApplication#prepareForMainTask()
     */
    protected void prepareForMainTask() {
        super.prepareForMainTask();
        // Each non-empty path in "open" is opened only if it names an existing regular file;
        // anything else is logged as a warning and skipped.
        String[] openFiles = getConfigData().getItem("open").getStrings();
        for (int index=0; openFiles!=null && index<openFiles.length; ++index) {
            String openFile = openFiles[index];
            if (openFile!=null && openFile.length()>0) {
                File file = new File(openFile);
                if (file.isFile()) {
                    openFile(file);
                } else {
                    getLogger().warn("not a file: "+file);
                }
            }
        }
        // Drag and drop is enabled only after the startup files have been handled.
        initDragAndDrop();
    }

    /**
     * Get the list of recently opened files.
     */
    public RecentFileList getRecentFileList() {
        return recentFileList;
    }

    /**
     * Get the file filters for the file types this application can open.
     */
    public FileFilter[] getSupportedFileFilters() {
        try {
            // The first filter's pattern covers names ending in .ber, .cer or .der together; the
            // other three each accept one extension.
            return new FileFilter[] {
                new GuiFileFilter(new RegularExpression(".*\\.(b|c|d)er"), getMessage("asn_files")),
                new GuiFileFilter("*.ber", getMessage("ber_files_only")),
                new GuiFileFilter("*.cer", getMessage("cer_files_only")),
                new GuiFileFilter("*.der", getMessage("der_files_only")),
            };
        } catch (RegularExpressionException xcp) {
            // The pattern is a constant, so a RegularExpressionException here can only come from
            // the code itself and is rethrown as an Error rather than passed to callers.
            throw new Error("coding error: invalid hardcoded regex: "+xcp, xcp);
        }
    }

    /**
     * Open the given file read-only in a new ASN viewer frame.
     */
    protected void doOpenFile(File file, int openOption) throws Exception {
        // Only existing regular files are opened; any other path is logged and ignored, and
        // nothing is thrown.
        if (file.isFile()) {
            FileHandler handler = new AsnViewerHandler();
            handler.setHandlerType(handlerType);
            handler.setDialogSettings(getDialogProperties());
            handler.setVariables(getVariableReplacer());
            handler.setReadOnly();
            // The frame is built around the handler before the file is loaded into it with the ASN
            // viewer's file type, and it is shown only after that.
            FileHandlerFrame frame = new FileHandlerFrame(getDesktop(), handler, file);
            handler.setFile(file, AsnViewerHandler.FILE_TYPE);
            frame.setVisible(true);
        } else {
            getLogger().warn("ignoring open request for inexistent file: "+file);
        }
    }
}
