/*
 * Holds the shared state and default behaviour for file handlers. A subclass supplies
 * buildUserInterface and setFileIntoControls; the base builds the component lazily and only once.
 * setFile records the file, makes sure the component exists, then pushes the file into it, and
 * closes the handler if that step fails. Dependencies are read on first request from an XML
 * resource named after the concrete class; parse and version problems are logged, never thrown.
 * Read-only starts equal to viewer-only, and each real change is reported through the
 * notifyReadOnlyChanged hook.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.Icon;

import net.brirodor.util.Dependencies;
import net.brirodor.util.Dependency;
import net.brirodor.util.DependencyXmlHelper;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.VersionMismatchException;

import org.xml.sax.SAXException;

public abstract class FileHandlerBase implements FileHandler
  {
    // class-local static final constants

    private static final Logger logger = Logger.getLogger(FileHandlerBase.class);


    // instance fields

    private Dependencies dependencies;

    /**
     * Caches only a positive result: it stays true once every dependency was found available, and
     * is put back to false when one is missing, so a later call checks the whole list again.
     */
    private boolean dependenciesChecked;

    private FileHandlerRegistry parentRegistry;

    private DialogPropertyRegistry dialogSettings;

    private ReplacementMapper variables;


    /**
     * Write-once, via setHandlerType. It must be set before getUIName or getIcon is called, since
     * both dereference it.
     */
    private FileHandlerType handlerType;

    /**
     * Fixed at construction; a viewer-only handler can never be made modifiable.
     */
    private final boolean viewerOnly;

    private boolean readOnly;


    /**
     * Built on demand by getUserInterface while holding this object's lock.
     */
    private transient Component userInterface;

    private File file;


    // constructors

    protected FileHandlerBase(boolean pViewerOnly)
      {
        this.viewerOnly = pViewerOnly;
        // A viewer-only handler starts read-only, and setModifiable refuses to clear that flag;
        // any other handler starts modifiable.
        this.readOnly = this.viewerOnly;
      }


    // public/protected methods implementing/overriding super methods

    public Dependencies getDependencies ()
      {
        // Resolved once: whatever is stored here, parsed or empty, is returned on every later call
        // without reading the resource again.
        if (this.dependencies == null)
          {
            final Class thisClass = getClass();
            // The name is JavaTool.getPureClassName of the runtime class plus "Dependency.xml";
            // Class.getResourceAsStream resolves it relative to that class's package, so each
            // subclass looks for its own file.
            final InputStream propertiesIn = thisClass.getResourceAsStream(JavaTool.getPureClassName(thisClass) + "Dependency.xml");
            if (propertiesIn != null)
              {
                try
                  {
                    this.dependencies = DependencyXmlHelper.parse(propertiesIn);
                    for (Dependency dep : this.dependencies.iterable())
                      {
                        try
                          {
                            // A version mismatch is only logged; the dependency stays in the list
                            // and checking goes on with the next one.
                            dep.check(VersionInfo.INSTANCE, thisClass.getClassLoader());
                          }
                        catch (VersionMismatchException vme)
                          {
                            logger.warn("detected dependency problem: " + ExceptionTool.getMessageOf(vme));
                          }
                      }
                  }
                catch (IOException ioe)
                  {
                    // When parsing fails the field is still null here, so the empty fallback below
                    // takes over.
                    logger.warn("ignoring invalid dependencies", ioe);
                  }
                catch (SAXException saxe)
                  {
                    logger.warn("ignoring invalid dependencies", saxe);
                  }
              }
            // A missing resource or a failed parse yields an empty Dependencies, so callers never
            // get null and the lookup is not retried.
            if (this.dependencies == null)
              {
                this.dependencies = new Dependencies();
              }
          }
        return this.dependencies;
      }

    /**
     * Returns true when no dependency reports itself unavailable; an empty list therefore counts
     * as available. After a true result, later calls return true without asking the dependencies
     * again.
     */
    protected boolean areAllDependenciesAvailable ()
      {
        if (!this.dependenciesChecked)
          {
            this.dependenciesChecked = true;
            for (Dependency dep : this.getDependencies().iterable())
              {
                if (!dep.isAvailable())
                  {
                    this.dependenciesChecked = false;
                    break;
                  }
              }
          }
        return this.dependenciesChecked;
      }


    public final FileHandlerType getHandlerType ()
      {
        return this.handlerType;
      }

    /**
     * A null argument gives IllegalArgumentException. A second call gives
     * UnsupportedOperationException, even when it passes the same type.
     */
    public final void setHandlerType (final FileHandlerType pHandlerType)
      throws UnsupportedOperationException
      {
        if (pHandlerType == null)
          {
            throw new IllegalArgumentException();
          }

        if (this.handlerType != null)
          {
            throw new UnsupportedOperationException();
          }
        this.handlerType = pHandlerType;
      }


    public final boolean isViewerOnly ()
      {
        return this.viewerOnly;
      }

    public final boolean isReadOnly ()
      {
        return readOnly;
      }

    /**
     * The hook runs only when the flag actually flips, so repeated calls notify just once.
     */
    public final void setReadOnly ()
      {
        if (!this.readOnly)
          {
            this.readOnly = true;
            this.notifyReadOnlyChanged();
          }
      }

    /**
     * A viewer-only handler throws here whatever its current state; for others the hook runs only
     * when the handler was read-only.
     */
    public final void setModifiable ()
      throws FileHandlerNotSupportedException
      {
        if (this.viewerOnly)
          {
            throw new FileHandlerNotSupportedException(getClass().getName() + " is a only viewer and can thus not be set to modifiable");
          }

        if (this.readOnly)
          {
            this.readOnly = false;
            this.notifyReadOnlyChanged();
          }
      }

    public boolean isModified ()
      {
        return false;
      }

    /**
     * Called after readOnly already holds its new value, so overrides can read isReadOnly().
     */
    protected void notifyReadOnlyChanged ()
      {
        // nothing to be done here
      }


    public String getDialogPropertyType ()
      {
        return null;
      }


    public final FileHandlerRegistry getParentRegistry ()
      {
        return this.parentRegistry;
      }

    public final void setParentRegistry (FileHandlerRegistry pParentRegistry)
      {
        this.parentRegistry = pParentRegistry;
      }

    public final DialogPropertyRegistry getDialogSettings ()
      {
        return this.dialogSettings;
      }

    public final void setDialogSettings (final DialogPropertyRegistry pDialogSettings)
      {
        this.dialogSettings = pDialogSettings;
      }


    protected final String getVariable (final String pName, final String pDefault)
      {
        return this.getVariable(JavaTool.getPureClassName(this.getClass()), pName, pDefault);
      }

    /**
     * The lookup key is the context, a dot, then the name; for example, context "TextView" and
     * name "font" give "TextView.font". A null context uses the bare name. Without a mapper the
     * default is returned unchanged.
     */
    protected final String getVariable (final String pContext, final String pName, final String pDefault)
      {
        final String variableName = (pContext != null) ? pContext + '.' + pName : pName;
        String value = pDefault;

        // Reading the field once means the null check and the expandVariable call use the same
        // reference.
        final ReplacementMapper variables = this.variables;
        if (variables != null)
          {
            value = variables.expandVariable(variableName, pDefault, true);
          }
        return value;
      }

    public final ReplacementMapper getVariables ()
      {
        return this.variables;
      }

    public final void setVariables (ReplacementMapper pVariables)
      {
        this.variables = pVariables;
      }


    public void saveSettings ()
      {
        // nothing to be done here
      }

    public boolean isCloseAllowed ()
      {
        return true;
      }

    public void close ()
      {
        // nothing to be done here
      }


    public String getUIName ()
      {
        return this.handlerType.getUIName();
      }

    public Icon getIcon ()
      {
        return this.handlerType.getIcon();
      }

    /**
     * Synchronized so two callers cannot build the component twice. If buildUserInterface returns
     * null, it is tried again on the next call.
     */
    public final synchronized Component getUserInterface ()
      {
        if (this.userInterface == null)
          {
            this.userInterface = this.buildUserInterface();
          }
        return this.userInterface;
      }

    public Component getInitialFocusComponent ()
      {
        return null;
      }

    public boolean needsScrollPane ()
      {
        return true;
      }

    public boolean shouldScrollPaneScrollBarBeFocusable ()
      {
        return true;
      }

    public boolean shouldCloseParentFrameUponEscape ()
      {
        return true;
      }


    public File getFile ()
      {
        return this.file;
      }

    /**
     * Method setFile
     * <br />&nbsp;<br />
     * Asks the FileHandler to display a new file. The handler is closed again
     * if the file could not be set into its controls.
     *
     * @param pFile Where the file is.
     * @param pType The type of the file.
     * @throws FileHandlerNotSupportedException If the handler can't display the file.
     * @throws FileHandlerOpenAbortedException If opening the file was aborted.
     */
    public final void setFile (final File pFile, final FileType pType)
      throws FileHandlerNotSupportedException, FileHandlerOpenAbortedException
      {
        if (pFile == null)
          {
            throw new IllegalArgumentException();
          }
        // The file is recorded before it is loaded, and it stays recorded even when loading fails
        // and the handler is closed.
        this.file = pFile;

        // The user interface has to be built *before* any data can be set
        // into it, so just "touch" the method that initializes the GUI.
        this.getUserInterface();

        boolean handlerOpened = false;
        try
          {
            // Runs only after the component exists, so subclasses can rely on their controls being
            // present.
            this.setFileIntoControls(pFile, pType);
            handlerOpened = true;
          }
        catch (FileHandlerOpenAbortedException fhoa)
          {
            // propagate - opening was aborted
            throw fhoa;
          }
        catch (FileHandlerNotSupportedException fhns)
          {
            // propagate - the handler didn't support the type
            throw fhns;
          }
        catch (Exception e)
          {
            // anything else: the handler raised an exception while
            // setting the file into its controls.
            logger.warn("error setting file into controls", e);
            // Any other exception, runtime ones included, is logged and reported to callers as not
            // supported, with the original as cause.
            throw new FileHandlerNotSupportedException(e);
          }
        finally
          {
            // Runs on every failure path, including the two rethrows and Errors. A failure inside
            // getUserInterface happens before the try, so it does not trigger close.
            if (!handlerOpened)
              {
                // we failed - cleanup!
                this.close();
              }
          }
      }

    /**
     * Rejects null, then hands the Properties to the storeStateInto hook, which by default adds
     * nothing.
     */
    public final void getState (final Properties pState)
      {
        if (pState == null)
          {
            throw new IllegalArgumentException();
          }
        this.storeStateInto(pState);
      }

    public final void setState (final Properties pState)
      {
        if (pState == null)
          {
            throw new IllegalArgumentException();
          }
        this.restoreStateFrom(pState);
      }


    // protected methods

    protected abstract Component buildUserInterface ();

    /**
     * Called by setFile after the component has been built; throwing any exception makes setFile
     * close the handler.
     */
    protected abstract void setFileIntoControls (File pFile, FileType pType)
      throws FileHandlerNotSupportedException, FileHandlerOpenAbortedException;

    protected void storeStateInto (final Properties pState)
      {
        // do nothing
      }

    protected void restoreStateFrom (final Properties pState)
      {
        // do nothing
      }
  }
