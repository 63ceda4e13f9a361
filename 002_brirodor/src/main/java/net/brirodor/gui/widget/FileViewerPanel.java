/*
 * Shows the selected file in the user interface of a handler chosen from a FileHandlerRegistry.
 * setCurSelection asks the registry for the file's type and takes the first handler type offered
 * for EXAMINE. It creates that handler once and caches it by handler type, passes it the file, and
 * swaps the panel's scroll pane only when the active handler differs from last time. Dialog
 * settings and variables reach a handler only when it is created, so they must be set before the
 * first selection that needs that handler.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;

/**
 * A panel for pluggable viewers and editors
 */
public class FileViewerPanel
extends JPanel
{
  private final static Logger LOG = Logger.getLogger(FileViewerPanel.class);
    
  private final static long serialVersionUID = 5618562838914833714L;
    
  private DialogPropertyRegistry mSettings;
  private ReplacementMapper mVariables;

  private File mCurSelection;
  private FileHandlerRegistry mHandlerRegistry;
  /**
   * Handlers live as long as the panel; replacing the registry does not clear this cache.
   */
  private final HashMap<FileHandlerType, FileHandler> mHandlerCache;
  private FileHandler mLastActiveHandler;
    
  //
  // constructors
  //
  public FileViewerPanel()
  {
    super();
        
    setLayout(new BorderLayout());
        
    mHandlerRegistry = new FileHandlerRegistryBase();
    mHandlerCache = new HashMap<FileHandlerType,FileHandler>();
  }
    
  /*
   * Getters / setters
   */
  public final File getCurSelection()
  { return mCurSelection; }
    
  /**
   * Takes element 0 of getPossibleHandlerTypes without a check, so the registry must offer at
   * least one handler type for every file type.
   */
  public final void setCurSelection(File selection)
  {
    if (LOG.isDebugEnabled())
      LOG.debug("setCurSelection: " + selection);
    mCurSelection = selection;
        
    FileType fType = mHandlerRegistry.getFileType(mCurSelection);
        
    // only one default handler can handle one type
    // if handler selection is to be implemented
    // it must at least ensure that there can only
    // be one default handler per file
    FileHandlerType defhType = mHandlerRegistry.getPossibleHandlerTypes(fType, FileOperation.EXAMINE)[0];
    FileHandler defh = mHandlerCache.get(defhType);
    if (defh == null)
    {
      defh = mHandlerRegistry.createHandler(defhType);
      defh.setDialogSettings(mSettings);
      defh.setVariables(mVariables);
      mHandlerCache.put(defhType, defh);
    }

    try
    { defh.setFile(mCurSelection, fType); }
    catch (FileHandlerOpenAbortedException e)
    { LOG.warn("opening " + mCurSelection + " was aborted by " + defhType); }
    catch (FileHandlerNotSupportedException e)
    { LOG.error("default handler " + defhType.getName() + " does not support file " + mCurSelection + " of type " + fType.getName(), e); }

    // Selecting a file that uses the same handler keeps the existing component, so only setFile
    // updates the view.
    if ( mLastActiveHandler != defh )
    {
      Component defhUI = defh.getUserInterface();
      removeAll();
      add(new JScrollPane(defhUI), BorderLayout.CENTER);
      updateUI();
      mLastActiveHandler = defh;
    }
  }

  public final FileHandlerRegistry getHandlerRegistry()
  { return mHandlerRegistry; }
	
  public final void setHandlerRegistry(FileHandlerRegistry handlerRegistry)
  {
    // null restores a default FileHandlerRegistryBase, as the constructor does.
    if (handlerRegistry == null)
      mHandlerRegistry = new FileHandlerRegistryBase();
    else
      mHandlerRegistry = handlerRegistry;
	
    // last active handler is now obsolete, discard the reference
    mLastActiveHandler = null;

    // refresh with new settings immediately
    setCurSelection(mCurSelection);
  }
	
  public final DialogPropertyRegistry getDialogSettings()
  { return mSettings; }
  public final void setDialogSettings(DialogPropertyRegistry settings)
  { mSettings = settings; }
    
  public final ReplacementMapper getVariables()
  { return mVariables; }
  public final void setVariables(ReplacementMapper variables)
  { mVariables = variables; }
}
