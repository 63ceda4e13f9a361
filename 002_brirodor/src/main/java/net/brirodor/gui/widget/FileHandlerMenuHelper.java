package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.brirodor.gui.util.FontTool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Static helper that builds the file context popup: one top-level entry per operation, plus a
 * "with" submenu for the remaining handler types and the interactive "handle with" entry.
 */
public final class FileHandlerMenuHelper {

  private static final Logger logger = Logger.getLogger(FileHandlerMenuHelper.class);

  /**
   * Private so the helper cannot be instantiated; all members are static or nested classes.
   */
  private FileHandlerMenuHelper() {
    // must be empty.
  }

  /**
   * create the context menu for the current file
   *
   * @param fileToHandle handle for which a menu is to be generated
   * @param context      context for menu
   * @param runner       runner that is used to execute the selected handler
   * @param modifier     modifier in effect when menu is shown (from mouse event)
   * @return the popup menu that contains all the possible handler for the file
   */
  public static JPopupMenu createHandlerMenu(final String fileToHandle,
                                             final FileHandlerExecutionContext context,
                                             final FileHandlerRunner runner,
                                             final int modifier) {

    if (logger.isDebugEnabled()) {
      logger.debug("showing menu for: " + fileToHandle);
    }

    // -- check whether the menu mode and the modifier request the "open with" entry.

    final FileHandlerMenuMode openWithMenuMode = context.getHandlerRegistry().getOpenWithMenuMode();
    // Decided before the menu is built because the modifier only matters at the moment the popup
    // is requested; the mask constants are the extended modifiers, so the caller must pass
    // getModifiersEx(), not getModifiers().
    final boolean showOpenWith;
    switch (openWithMenuMode) {
      case NEVER:       showOpenWith = false; break;
      case SHIFT:       showOpenWith = (modifier & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK; break;
      case CONTROL:     showOpenWith = (modifier & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK; break;
      case ALWAYS:      showOpenWith = true; break;
      // Guards against a new enum constant being added without a matching case here.
      default:
        throw new IllegalStateException("unsupported case: " + openWithMenuMode);
    }

    // -- variables for menu

    final JPopupMenu menu = new JPopupMenu();
    // Derived from the popup's own font so the default handler entry matches the menu's look, just
    // emphasized.
    final Font emphFont = FontTool.getEmphasizeFont(menu.getFont());
    // Keys are handler types already shown at the top level; a type appears there at most once
    // even if several operations share it as primary.
    final Map<FileHandlerType, ContextMenuItemAction> actionMap = new HashMap<FileHandlerType, ContextMenuItemAction>();

    final Message howToSelectReplaces_Fmt_Msg = new Message(FileHandlerMenuHelper.class, "popup.help");
    final String orOpenWithStr = new Message(FileHandlerMenuHelper.class, "popup.open").format();

    // -- first level holds one entry per file operation with the primary handler type of that
    //    operation.
    // -- the "with" submenu holds all the other possible handler types.

    final List<FileHandlerType> subMenuHandlerTypeList = new ArrayList<FileHandlerType>();
    // Map gives lookup and removal by type while the parallel list keeps first-seen order, since
    // HashMap iteration order would scramble the submenu.
    final Map<FileHandlerType, JMenuItem> subMenuHandlerTypeMap = new HashMap<FileHandlerType, JMenuItem>();

    final FileHandlerType defHandlerType = context.getHandlerRegistry().getDefaultHandlerType(fileToHandle);
    final FileOperation[] fileOps = context.getHandlerRegistry().getPossibleOperations(fileToHandle);
    for (int i = 0; i < fileOps.length; ++i) {

      final FileOperation curOp = fileOps[i];
      final FileHandlerType[] handlerTypes = context.getHandlerRegistry().getPossibleHandlerTypes(fileToHandle, curOp);
      // Assumes the registry returns at least one handler type per operation; an empty array
      // throws ArrayIndexOutOfBoundsException here.
      final FileHandlerType primHandlerType = handlerTypes[0];

      // -- add primary handler type to primary menu if no entry for that type already exists in menu.

      if (!actionMap.containsKey(primHandlerType)) {
        final ContextMenuItemAction primHandlerAction = new ContextMenuItemAction(context, runner,
                                                                                  primHandlerType.getName(),
                                                                                  curOp.getUIName(),
                                                                                  howToSelectReplaces_Fmt_Msg.format(new Object[]{curOp.getUIName(), primHandlerType.getUIName()}));
        final JMenuItem primItem = menu.add(primHandlerAction);
        // Emphasis only marks the default type if it is also some operation's primary type,
        // because the registry allows the default to be absent from the possible types.
        if (primHandlerType.equals(defHandlerType)) {
          primItem.setFont(emphFont);
        }
        actionMap.put(primHandlerType, primHandlerAction);

        // A type queued for the submenu by an earlier operation is promoted to the top level; it
        // stays in the list, so the null check when filling the submenu skips it.
        if (subMenuHandlerTypeMap.containsKey(primHandlerType)) {
          subMenuHandlerTypeMap.remove(primHandlerType);
        }
      }

      // -- for all the other possible handler types: add only to submenu if no menu entry for that
      //    type exists yet in the primary menu or the submenu.

      for (int j = 1; j < handlerTypes.length; ++j) {

        final FileHandlerType secHandlerType = handlerTypes[j];

        // Types already at the top level are never duplicated in the submenu, and the inner check
        // keeps the first-created submenu item for a type.
        if (!actionMap.containsKey(secHandlerType)) {
          if (!subMenuHandlerTypeMap.containsKey(secHandlerType)) {
            final ContextMenuItemAction secHandlerAction = new ContextMenuItemAction(context, runner,
                                                                                     secHandlerType.getName(),
                                                                                     secHandlerType.getUIName(),
                                                                                     howToSelectReplaces_Fmt_Msg.format(new Object[]{orOpenWithStr, secHandlerType.getUIName()}));
            final JMenuItem secItem = new JMenuItem(secHandlerAction);
            subMenuHandlerTypeList.add(secHandlerType);
            subMenuHandlerTypeMap.put(secHandlerType, secItem);
          }
        }
      }
    }

    // -- the handle-with entry is added if "open with" is requested or if there is at most one
    //    file operation.

    final boolean showHandleWith = showOpenWith || (fileOps.length <= 1);

    // -- add submenu `with` if there are any subitems:

    if ((subMenuHandlerTypeList.size() > 0) || showHandleWith) {
      final String withName = new Message(FileHandlerMenuHelper.class, "popup.with").format();
      final JMenu subMenu = new JMenu(withName);
      subMenu.setIcon(IconTool.loadIcon(FileHandlerMenuHelper.class, "popup.with.icon"));
      boolean notEmpty = false;
      for (final FileHandlerType subHandlerType : subMenuHandlerTypeList) {
        final JMenuItem subItem = subMenuHandlerTypeMap.get(subHandlerType);
        // Null means the type was later promoted to the top level and its map entry removed.
        if (subItem != null) {
          subMenu.add(subItem);
          notEmpty = true;
        }
      }

      if (showHandleWith) {

        // The separator only goes in when handler items precede the chooser, so the submenu never
        // starts with a separator.
        if (notEmpty) {
          subMenu.addSeparator();
        }

        subMenu.add(new JMenuItem(new HandleFileWithAction(fileToHandle, context, runner)));
        notEmpty = true;
      }

      // The submenu and its separator are added only when it holds an item, so an empty "with"
      // entry is never shown.
      if (notEmpty) {
        menu.addSeparator();
        menu.add(subMenu);
      }
    }

    return menu;
  }

  /**
   * base class for actions that operate on a context menu.
   *
   * @see net.brirodor.gui.widget.FileHandlerMenuHelper.ContextMenuItemAction
   * @see net.brirodor.gui.widget.FileHandlerMenuHelper.HandleFileWithAction
   */
  public static abstract class ContextRunnerActionBase extends AbstractAction {

    /**
     * serial version uid.
     */
    private static final long serialVersionUID = 8177249631484577644L;

    // -- fields

    /**
     * context for action.
     */
    private final FileHandlerExecutionContext mContext;

    /**
     * runner for action.
     */
    private final FileHandlerRunner mRunner;

    // -- constructors

    /**
     * create a new action instance that will run button clicks with the execution context and the
     * given handler runner.
     *
     * @param context execution context for runner, must not be `null`.
     * @param runner  runner that will execute a handler on a button click, must not be `null`.
     */
    protected ContextRunnerActionBase(final FileHandlerExecutionContext context, final FileHandlerRunner runner) {
      super();
      mContext = ArgumentTool.nonNullArgument(context, "pContext");
      mRunner = ArgumentTool.nonNullArgument(runner, "pRunner");
    }

    // -- getters

    /**
     * @return the context that will be given to the runner on button click.
     */
    protected final FileHandlerExecutionContext getContext() {
      return mContext;
    }

    /**
     * @return the runner used to run the handler selected in the context menu.
     */
    protected final FileHandlerRunner getRunner() {
      return mRunner;
    }

  }

  /**
   * an action for a popup menu command.
   */
  public static abstract class PopupActionBase extends ContextRunnerActionBase {

    private static final long serialVersionUID = 8376393635102261499L;

    /**
     * create the action; name, tooltip, help text and icon are looked up for the concrete class.
     */
    protected PopupActionBase(final FileHandlerExecutionContext context, final FileHandlerRunner runner,
                              final String command) {
      super(context, runner);

      final Class<?> mainClass = getClass();
      final String nameStr = new Message(mainClass, "name").format();
      final String shortDescStr = new Message(mainClass, "tip").format();
      final String longDescStr = new Message(mainClass, "help").format();
      final ImageIcon icon = IconTool.loadIcon(mainClass, "icon");
      // A missing icon is only logged; the action is still created with a null SMALL_ICON and
      // shows text only.
      if (icon == null) {
        logger.warn("no icon found for command " + mainClass.getName() + "." + command);
      }

      putValue(Action.NAME, nameStr);
      putValue(Action.ACTION_COMMAND_KEY, command);
      putValue(Action.SHORT_DESCRIPTION, shortDescStr);
      putValue(Action.LONG_DESCRIPTION, longDescStr);
      putValue(Action.SMALL_ICON, icon);
    }

    /**
     * run the action and show an error message if it fails.
     */
    public final void actionPerformed(final ActionEvent event) {
      if (logger.isDebugEnabled()) {
        logger.debug("selected action: " + event.getActionCommand());
      }
      // Catches any Exception so a failing handler shows a notification instead of propagating
      // into the Swing event thread.
      try {
        performAction(event);
      } catch (final Exception ex) {
        logger.warn(event.getActionCommand() + " failed", ex);
        final Component parent = getContext().getParent();
        MessageDialog.showNotificationMessage(parent,
            new Message(FileHandlerMenuHelper.class, "error").format(new Object[]{ExceptionTool.getMessageOf(ex)}),
            new Message(FileHandlerMenuHelper.class, "error.title").format(),
            MessageDialog.ICON_ERROR, ex);
      }

    }

    /**
     * perform the action.
     *
     * @param event event passed in to `actionPerformed` in base class.
     * @throws Exception any exception is caught by the base class.
     */
    protected abstract void performAction(ActionEvent event) throws Exception;

  }

  /**
   * handler type menu item action class for the context menu.  If the user clicks this menu
   * entry the handler type of the entry is run.
   */
  private static class ContextMenuItemAction extends ContextRunnerActionBase {

    private static final long serialVersionUID = -1529892800911559263L;

    /**
     * create a new menu item action that runs the given handler type on a button click.
     *
     * @param context     execution context for new item.
     * @param runner      runner for new item.
     * @param commandName handler name.
     * @param entryName   descriptive name for action.
     * @param entryTooltip tooltip for item.
     */
    public ContextMenuItemAction(final FileHandlerExecutionContext context,
                                 final FileHandlerRunner runner,
                                 final String commandName,
                                 final String entryName,
                                 final String entryTooltip) {
      super(context, runner);
      // Throws NullPointerException if the registry knows no type under this name; the name comes
      // from getName() of a type the registry returned.
      final FileHandlerType btnHandlerType = getContext().getHandlerRegistry().getHandlerTypeByName(commandName);
      putValue(Action.SMALL_ICON, btnHandlerType.getIcon());
      putValue(Action.NAME, entryName);
      putValue(Action.ACTION_COMMAND_KEY, commandName);
      putValue(Action.SHORT_DESCRIPTION, entryTooltip);
      putValue(Action.LONG_DESCRIPTION, entryTooltip);
    }

    /**
     * respond to the user clicking on a context menu item, runs the handler type named by the
     * action command.
     *
     * @param e event with action command from handler type.
     */
    public void actionPerformed(final ActionEvent e) {
      if (logger.isDebugEnabled()) {
        logger.debug("popup menu action: " + e.getActionCommand());
      }
      // A null lookup result is passed to the runner unchanged.
      getRunner().runHandler(getContext().getHandlerRegistry().getHandlerTypeByName(e.getActionCommand()));
    }

  }

  /**
   * action that lets the user select a handler type and runs it afterwards.
   */
  public final static class HandleFileWithAction extends PopupActionBase {

    private static final long serialVersionUID = 3046341005519353329L;

    /**
     * constant for command key of action that lets the user select a handler type to handle a file
     * specified at construction time.
     */
    public static final String NAME = "handle_file_with";

    // -- fields

    /**
     * name of file to handle.
     */
    private final String mFileToHandle;

    // -- constructors

    /**
     * create a new action that will let the user select a handler type for the specified name.
     *
     * @param fileToHandle file to be handled by the selected handler type, must not be `null`.
     * @param context      context for new item.
     * @param runner       runner for new item.
     */
    public HandleFileWithAction(final String fileToHandle,
                                final FileHandlerExecutionContext context,
                                final FileHandlerRunner runner) {

      super(context, runner, NAME);
      mFileToHandle = ArgumentTool.nonNullArgument(fileToHandle, "pFileToHandle");
    }

    /**
     * let user select a handler that should be applied to the handled file.
     *
     * @param event ignored.
     */
    @Override
    protected void performAction(final ActionEvent event) throws Exception {
      final FileHandlerType selType = FileHandlerRegistryHelper.selectHandler(getContext(), mFileToHandle);
      // Null means the user cancelled the selection, so nothing runs.
      if (selType != null) {
        // -- start the handler if the user did not cancel the selection.
        getRunner().runHandler(selType);
      }
    }

  }

}
