package net.brirodor.gui.widget;

import java.io.Serializable;

import javax.swing.Icon;

import net.brirodor.util.JavaTool;
import net.brirodor.util.lang.Message;

/**
  * Base implementation of an {@link net.brirodor.gui.widget.ActionDescriptor action descriptor}. Action descriptors
  * define standard means of how to access a specific action from a GUI menu or tool bar.
  */
public class ActionDescriptorBase implements ActionDescriptor, Serializable {

  /**
    * The serial version UID.
    */
  private static final long serialVersionUID = -7441111407733088100L;

  /**
    * The resource class.
    */
  private Class mResourceClass;

  /**
    * The action key.
    */
  private String mKey;

  /**
    * Create a new action descriptor with the descriptor class as resource class and the pure class name as action key.
    */
  public ActionDescriptorBase() {}

  /**
    * Create a new action descriptor with the specified resource class and the pure class name as action key.
    */
  public ActionDescriptorBase(Class resourceClass) {
    mResourceClass = resourceClass;
  }

  /**
    * Create a new action descriptor with the descriptor class as resource class and the specified action key.
    */
  public ActionDescriptorBase(String key) {
    mKey = key;
  }

  /**
    * Create a new action descriptor with the specified resource class and action key.
    */
  public ActionDescriptorBase(Class resourceClass, String key) {
    mResourceClass = resourceClass;
    mKey = key;
  }

  /**
    * Returns the resource class.
    */
  public Class getResourceClass() {
    // A null resource class always falls back to the runtime class of this descriptor, so
    // subclasses supply their resources by default.
    return (mResourceClass != null ? mResourceClass : getClass());
  }

  /**
    * Specifies the resource class. When set to <code>null</code> then the descriptor class will be used.
    */
  public void setResourceClass(Class resourceClass) {
    mResourceClass = resourceClass;
  }

  /**
    * Returns the action key.
    */
  @Override public String getKey() {
    // With no explicit key, the pure class name of the resource class is used. That ties resource
    // lookups to the class name.
    return (mKey != null ? mKey : JavaTool.getPureClassName(getResourceClass()));
  }

  /**
    * Specifies the action key. When set to <code>null</code> then the pure class name of the resource class will be
    * used.
    */
  public void setKey(String key) {
    mKey = key;
  }

  /**
    * Returns the descriptor's name.
    */
  @Override public String getGuiName() {
    return new Message(getResourceClass(), getKey()).format();
  }

  /**
    * Returns the descriptor's tool tip text.
    */
  @Override public String getGuiToolTip() {
    // Tool tip, help text and icon all come from the same key with the suffixes "_tip", "_help"
    // and "_icon".
    return new Message(getResourceClass(), getKey() + "_tip").format();
  }

  /**
    * Returns the descriptor's help text.
    */
  @Override public String getGuiHelpText() {
    return new Message(getResourceClass(), getKey() + "_help").format();
  }

  /**
    * Returns the descriptor's icon.
    */
  @Override public Icon getIcon() {
    return IconTool.loadIcon(getResourceClass(), getKey() + "_icon");
  }

}
