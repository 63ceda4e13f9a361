package net.brirodor.gui.widget;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
  * Base class for writing implementations of TreeModel.
  */
public abstract class AbstractTreeModel implements TreeModel
{

  /**
    * All TreeModelListeners
    *
    * Created on demand
    */
  private ArrayList<TreeModelListener> listeners;

  /**
    * Creates an AbstractTreeModel
    */
  protected AbstractTreeModel()
  {
  }

  /**
    * Returns the root of the tree.
    *
    * @return the root of the tree
    */
  @Override
public Object getRoot()
  {
    // This base model is empty, with a null root and no children. Subclasses override these
    // methods to supply real data.
    return null;
  }

  /**
    * Returns the child of parent at index index in the parent's child
    * array.  parent must be a node previously obtained from this data source.
    * @return child of parent at index
    */
  @Override
public Object getChild(Object parent, int index)
  {
    return null;
  }

  /**
    * Returns the number of children of parent.
    * @return the number of children of the node parent
    */
  @Override
public int getChildCount(Object parent)
  {
    return 0;
  }

  /**
    * Returns true if node is a leaf.  It is possible for this method to return
    * false even if node has no children.  A directory in a filesystem, for
    * example, may contain no files; the node representing the directory is
    * not a leaf, but it also has no children.
    *
    * @return true if node is a leaf
    */
  @Override
public boolean isLeaf(Object node)
  {
    return true;
  }

  /**
    * Messaged when the user has altered the value for the item identified
    * by path to newValue.
    *
    * @param path path to the node that the user has altered
    * @param newValue the new value from the TreeCellEditor
    */
  @Override
public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  /**
    * Returns the index of child in parent.
    * @param parent a node in the tree, obtained from this data source
    * @param child the node we are interested in
    * @return the index of the child in the parent, always -1 in this base implementation
    */
  @Override
public int getIndexOfChild(Object parent, Object child)
  {
    return -1;
  }

  /**
    * Invoke this method to notify the listeners that nodes have changed.
    */
  protected void fireTreeNodesChanged(TreeModelEvent event)
  {
    // If no listener was ever added, the list is null and firing does nothing; null events are
    // dropped too.
    if (event != null && null != listeners) {
      // Listeners are called on the caller's thread without locking, while add/remove are
      // synchronized. A listener that adds or removes listeners during a callback changes the list
      // while it is being iterated.
      for (TreeModelListener listener : listeners) {
        listener.treeNodesChanged(event);
      }
    }
  }

  /**
    * Invoke this method if you've modified the TreeModel by adding nodes.
    */
  protected void fireTreeNodesInserted(TreeModelEvent event)
  {
    if (event != null && null != listeners) {
      for (TreeModelListener listener : listeners) {
        listener.treeNodesInserted(event);
      }
    }
  }

  /**
    * Invoke this method if you've modified the TreeModel by removing nodes.
    */
  protected void fireTreeNodesRemoved(TreeModelEvent event)
  {
    if (null != event && null != listeners) {
      for (TreeModelListener listener : listeners) {
        listener.treeNodesRemoved(event);
      }
    }
  }

  /**
    * Invoke this method if you've modified the TreeModel substantially.
    */
  protected void fireTreeStructureChanged(TreeModelEvent event)
  {
    if (null != event && null != listeners) {
      for (TreeModelListener listener : listeners) {
        listener.treeStructureChanged(event);
      }
    }
  }

  /**
    * Adds <b>listener</b> to the list of <b>TreeModelListeners</b> interested
    * in being notified about model changes.  If <b>listener</b> is
    * null it is ignored.
    *
    * @param listener the listener to add
    */
  @Override
public final synchronized void addTreeModelListener(TreeModelListener listener)
  {
    if (null != listener) {
      if (null == listeners) {
        listeners = new ArrayList<TreeModelListener>();
      }
      // Duplicates are not checked, so a listener added twice is notified twice per event.
      listeners.add(listener);
    }
  }

  /**
    * Removes <code>listener</code> from the list of TreeModelListeners
    * interested in being notified about model changes.  Ignores attempts to
    * remove a listener that isn't present.
    *
    * @param listener the listener to remove
    */
  @Override
public final synchronized void removeTreeModelListener(TreeModelListener listener)
  {
    if (null != listener && null != listeners) {
      // Only one occurrence is removed per call.
      listeners.remove(listener);
      if (listeners.size() == 0) {
        // The list goes back to null once empty, so fire methods can keep the cheap null check.
        listeners = null;
      }
    }
  }
}
