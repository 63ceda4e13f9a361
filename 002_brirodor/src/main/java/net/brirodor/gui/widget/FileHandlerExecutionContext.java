/*
 * Bundles what a file handler runs with: the desktop application, handler registry, dialog
 * settings, variables, an editable flag and a parent container. The desktop application is fixed
 * at construction. The full constructor and each object setter reject null through
 * ArgumentTool.nonNullArgument. With the one-argument constructor, every other reference stays
 * null and editable stays false until the setters are called, so getters can return null in that
 * case.
 */
package net.brirodor.gui.widget;

import java.awt.Container;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ReplacementMapper;

public class FileHandlerExecutionContext
  {
    // instance fields

    private final DesktopApplication desktopApp;

    private FileHandlerRegistry handlerRegistry;

    private DialogPropertyRegistry settings;

    private ReplacementMapper variables;

    private boolean editable;

    private Container parent;


    // constructors

    public FileHandlerExecutionContext (final DesktopApplication pDesktopApp)
      {
        // Only the application is required here; registry, settings, variables and parent remain
        // null.
        this.desktopApp = ArgumentTool.nonNullArgument(pDesktopApp, "pDesktopApp");
      }

    public FileHandlerExecutionContext (final DesktopApplication pDesktopApp,
                                        final FileHandlerRegistry pHandlerRegistry,
                                        final DialogPropertyRegistry pSettings,
                                        final ReplacementMapper pVariables,
                                        final boolean pEditable,
                                        final Container pParent)
      {
        this.desktopApp = ArgumentTool.nonNullArgument(pDesktopApp, "pDesktopApp");
        this.handlerRegistry = ArgumentTool.nonNullArgument(pHandlerRegistry, "pHandlerRegistry");
        this.settings = ArgumentTool.nonNullArgument(pSettings, "pSettings");
        this.variables = ArgumentTool.nonNullArgument(pVariables, "pVariables");
        // The only member without a null check, since it is a primitive.
        this.editable = pEditable;
        this.parent = ArgumentTool.nonNullArgument(pParent, "pParent");
      }


    // public getters/setters

    public final DesktopApplication getDesktopApp ()
      {
        return this.desktopApp;
      }

    public final FileHandlerRegistry getHandlerRegistry ()
      {
        return this.handlerRegistry;
      }

    public final void setHandlerRegistry (FileHandlerRegistry pHandlerRegistry)
      {
        this.handlerRegistry = ArgumentTool.nonNullArgument(pHandlerRegistry, "pHandlerRegistry");
      }

    public final DialogPropertyRegistry getSettings ()
      {
        return this.settings;
      }

    public final void setSettings (DialogPropertyRegistry pSettings)
      {
        this.settings = ArgumentTool.nonNullArgument(pSettings, "pSettings");
      }

    public final ReplacementMapper getVariables ()
      {
        return this.variables;
      }

    public final void setVariables (ReplacementMapper pVariables)
      {
        this.variables = ArgumentTool.nonNullArgument(pVariables, "pVariables");
      }

    public final boolean isEditable ()
      {
        return this.editable;
      }

    public final void setEditable (boolean pEditable)
      {
        this.editable = pEditable;
      }

    public final Container getParent ()
      {
        return this.parent;
      }

    public final void setParent (Container pParent)
      {
        // Replacing the parent has no effect on components already placed in the old one; only
        // this reference changes.
        this.parent = ArgumentTool.nonNullArgument(pParent, "pParent");
      }
  }
