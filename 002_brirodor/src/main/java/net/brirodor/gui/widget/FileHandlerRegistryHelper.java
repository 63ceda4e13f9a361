/*
 * Static helpers that open a handler frame for a file and let the user pick a handler type.
 * openHandlerFrame builds and configures a handler through the registry and wraps it in a
 * FileHandlerFrame. It shows the frame only after the handler has accepted the file, and any
 * failure disposes the frame. selectHandler shows a selection dialog preselected with the previous
 * choice, which is kept in a static field shared by every caller.
 */
package net.brirodor.gui.widget;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.lang.Message;

/**
 * Helper class with methods related to FileHandlerRegistry.
 */
public final class FileHandlerRegistryHelper {

    private static final Logger LOG = Logger
            .getLogger(FileHandlerRegistryHelper.class);

    /**
     * Last selected handler type.
     * This is helpful to memorize user preference.
     */
    private static FileHandlerType lastSelectedHandler;

    private FileHandlerRegistryHelper() {
        // statics
    }

    //
    // File handler frame operators
    //

    public static FileHandlerFrame openHandlerFrame(
            DesktopApplication pDesktopApp,
            FileHandlerRegistry pRegistry,
            DialogPropertyRegistry pSettings,
            ReplacementMapper pVariables,
            FileHandlerType pHandlerType,
            File pFile,
            boolean pEditable,
            Container pParentComponent) {
        // declarations
        FileType fileType;
        FileHandler handler;
        FileHandlerFrame frame;
        boolean initialized;

        // initializations
        initialized = false;
        fileType = pRegistry.getFileType(pFile);
        // The handler is created and configured before the frame exists, and read-only is applied
        // before setFile hands over the file.
        handler = pRegistry.createHandler(pHandlerType);
        handler.setDialogSettings(pSettings);
        handler.setVariables(pVariables);
        if (!pEditable) {
            handler.setReadOnly();
        }

        frame = new FileHandlerFrame(pDesktopApp.getDesktop(), handler, pFile);
        // initialized turns true only after setFile and setVisible both succeed. The finally block
        // relies on it to hide and dispose the frame on every other exit, including unchecked
        // exceptions that are not caught here.
        try {
            handler.setFile(pFile, fileType);
            frame.setVisible(true);
            initialized = true;
            return frame;
        } catch (FileHandlerOpenAbortedException e) {
            if (LOG.isInfoEnabled()) {
                LOG.info("opening " + pFile + " was aborted by "
                                + pHandlerType);
            }
        } catch (FileHandlerNotSupportedException e) {
            // The handler.error.message text receives, in order, the handler's UI name, the file's
            // absolute path, the file type's UI name and the exception message.
            MessageDialog.showNotificationMessage(
                            pParentComponent,
                            new Message(
                                    FileHandlerRegistryHelper.class,
                                    "handler.error.message").format(
                                            new Object[] {
                                            pHandlerType.getUIName(),
                                            pFile.getAbsolutePath(),
                                            fileType.getUIName(),
                                            ExceptionTool.getMessageOf(e)}),
                            new Message(
                                    FileHandlerRegistryHelper.class,
                                    "handler.error.title").format(),
                            MessageDialog.ICON_ERROR,
                            e);
        } catch (Error e) {
            // Errors are logged and rethrown; the finally block still disposes the frame.
            LOG.error("opening " + pFile + " with " + pHandlerType
                            + " failed: " + e, e);
            throw e;
        } finally {
            if (!initialized) {
                frame.setVisible(false);
                frame.dispose();
            }
        }
        // Reached only after an abort or an unsupported file, so callers must expect null.
        return null;
    }

    public static FileHandlerFrame openHandlerFrame(FileHandlerExecutionContext pContext,
            FileHandlerType pHandlerType, File pFile) {
        return openHandlerFrame(
                pContext.getDesktopApp(),
                pContext.getHandlerRegistry(),
                pContext.getSettings(),
                pContext.getVariables(),
                pHandlerType,
                pFile,
                pContext.isEditable(),
                pContext.getParent());
    }

    /**
     * Renders a handler selection dialog.
     * @return the type of the handler selected or {@code null} if none.
     */
    public static FileHandlerType selectHandler(FileHandlerExecutionContext pContext, String pName) {
        FileHandlerType[] types = pContext.getHandlerRegistry()
                                            .getAllHandlerTypes();
        // A previous selection is preselected ahead of the default handler for this name.
        FileHandlerType selected = lastSelectedHandler != null
                ? lastSelectedHandler
                : pContext.getHandlerRegistry()
                            .getDefaultHandlerType(pName);
        // sort handler types alphabetically by UI name
        Arrays.sort(types, new Comparator<FileHandlerType>() {
            public int compare(FileHandlerType pType1, FileHandlerType pType2)  {
                return pType1.getUIName().compareTo(pType2.getUIName());
            }
        });
        Message msg = new Message(FileHandlerRegistryHelper.class,
                                        "handle_with_msg");
        Message title = new Message(FileHandlerRegistryHelper.class,
                                        "handle_with_title");
        Frame parent;
        Container container = pContext.getParent();
        // The dialog needs a Frame owner; a non-frame container is resolved to its enclosing
        // frame.
        if (container instanceof Frame) {
            parent = (Frame) container;
        } else {
            parent = ModalDialog.getParentFrameOf(container);
        }
        SelectObjectDialog dialog = new SelectObjectDialog(
                                            parent,
                                            "FileHandlerSelect",
                                            title.format(),
                                            msg.format(new Object[] {
                                                    new File(pName).getName()}),
                                            types,
                                            selected,
                                            10);
        FileHandlerType result = (FileHandlerType) dialog.execute();
        // A cancelled dialog returns null and leaves the earlier choice in place.
        if (result != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("selected handler: " + result.getName());
            }
            lastSelectedHandler = result;
        }
        return result;
    }
}
