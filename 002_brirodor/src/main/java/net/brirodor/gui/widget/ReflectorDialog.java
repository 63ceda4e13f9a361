package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Reflector;
import net.brirodor.util.ReflectorException;

/**
 * Debugging dialog that shows an object graph as a tree: each node is a field (or array element)
 * with its type and value, and expanding a node reads the fields of its value through a
 * {@link Reflector}, private ones included.
 */
public class ReflectorDialog extends ModalDialog
{
  private static final long serialVersionUID = 7002338521404968733L;

  private static final Logger logger = Logger.getLogger(ReflectorDialog.class);

  /** Longest value text shown in a node. */
  private static final int MAX_TEXT = 200;

  /** Most array elements shown below one node. */
  private static final int MAX_ELEMENTS = 1000;

  private final DefaultTreeModel mModel;
  private final JTree mTree;

  /** One reflector per class, with access checks disabled. */
  private final Map<Class<?>, Reflector> mReflectors = new HashMap<Class<?>, Reflector>();

  /**
   * @param pOwner the parent frame
   * @param pTitle the title of the dialog
   */
  public ReflectorDialog(Frame pOwner, String pTitle)
  {
    super(pOwner);
    setTitle(pTitle);

    // With asksAllowsChildren the tree takes leaf state from getAllowsChildren rather than from
    // the child count, so a node shows an expand handle before its children are loaded.
    mModel = new DefaultTreeModel(new DefaultMutableTreeNode(), true);
    mTree = new JTree(mModel);
    mTree.setRootVisible(true);
    mTree.setShowsRootHandles(true);
    mTree.addKeyListener(this);
    mTree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e)
      {
        Object node = e.getPath().getLastPathComponent();
        // Children are read only when a node is about to open; the initial empty root is not an
        // ObjectNode and is skipped.
        if (node instanceof ObjectNode) loadChildren((ObjectNode) node);
      }

      public void treeWillCollapse(TreeExpansionEvent e) { }
    });

    JScrollPane scroller = new JScrollPane(mTree);
    scroller.setPreferredSize(new Dimension(600, 400));
    scroller.setBorder(new EmptyBorder(10, 10, 10, 10));

    JButton closeButton = createButton(BUTTON_LABEL_CLOSE, ModalDialog.class);
    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(closeButton);
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.setBorder(new EmptyBorder(0, 10, 10, 10));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(scroller, BorderLayout.CENTER);
    getContentPane().add(buttonBox, BorderLayout.SOUTH);

    setDisposeOnAction(true);
    getRootPane().setDefaultButton(closeButton);

    pack();
    setupSizeAndPosition(pOwner);
  }

  /**
   * Shows pTarget as the root of the tree.
   *
   * @param pLabel the name shown for the root
   * @param pTarget the object to inspect
   */
  public final void setRootTarget(String pLabel, Object pTarget)
  {
    // A null target is shown with type Object and has no children.
    ObjectNode root = new ObjectNode(pLabel, pTarget, pTarget == null ? Object.class : pTarget.getClass());
    mModel.setRoot(root);
    if (root.getAllowsChildren())
    {
      // Loading first is harmless: the will-expand event that expandRow fires finds the node
      // already loaded.
      loadChildren(root);
      mTree.expandRow(0);
    }
  }

  /**
   * Adds the fields (or elements) of the node's value as its children, once.
   */
  final void loadChildren(ObjectNode pNode)
  {
    // Loaded once per node: reopening a node after a collapse keeps the old children, so values
    // changed meanwhile are not read again.
    if (pNode.mbLoaded) return;
    pNode.mbLoaded = true;
    Object value = pNode.mValue;
    // mValue is not null here, since nodes with a null value do not allow children and are never
    // expanded.
    Class<?> type = value.getClass();
    if (type.isArray())
    {
      int length = Array.getLength(value);
      // Longer arrays show only their first 1000 elements; the node text still gives the full
      // length.
      for (int i = 0; i < length && i < MAX_ELEMENTS; i++)
        pNode.add(new ObjectNode("[" + i + "]", Array.get(value, i), type.getComponentType()));
    }
    else
    {
      // Reflector finds a field by name starting at the class itself, so a field that a subclass
      // hides is shown once, with the subclass's value.
      Set<String> names = new HashSet<String>();
      // Walks up to Object so inherited fields, private ones included, appear as well.
      for (Class<?> c = type; c != null; c = c.getSuperclass())
      {
        for (Field field : c.getDeclaredFields())
        {
          // Static fields belong to the class rather than to the value, so they are left out.
          if (Modifier.isStatic(field.getModifiers()) || !names.add(field.getName())) continue;
          pNode.add(readField(value, field));
        }
      }
    }
    // Nodes added with add() bypass the model, so the tree is told here; without it the new
    // children would not appear.
    mModel.nodeStructureChanged(pNode);
  }

  /**
   * Reads one field of pObject; a field that cannot be read gives a leaf showing the reason.
   */
  private ObjectNode readField(Object pObject, Field pField)
  {
    try
    {
      // Reflectors are kept per runtime class for as long as the dialog lives, shared by every
      // node whose value has that class.
      Reflector reflector = mReflectors.get(pObject.getClass());
      if (reflector == null)
      {
        reflector = new Reflector(pObject.getClass());
        // Needed so that private fields can be read.
        reflector.disableAccessChecks();
        mReflectors.put(pObject.getClass(), reflector);
      }
      return new ObjectNode(pField.getName(), reflector.getFieldByName(pObject, pField.getName()), pField.getType());
    }
    catch (ReflectorException | RuntimeException ex)
    {
      // e.g. fields of JDK classes that their module does not open
      logger.debug("cannot read field " + pField, ex);
      // A null value keeps the node a leaf, and mError is shown in place of the value.
      ObjectNode node = new ObjectNode(pField.getName(), null, pField.getType());
      node.mError = ex.toString();
      return node;
    }
  }

  /**
   * A node showing one named value; it has children when the value has fields or elements.
   */
  private static final class ObjectNode extends DefaultMutableTreeNode
  {
    private static final long serialVersionUID = -4632904829712402170L;

    final String mLabel;
    final Object mValue;
    final Class<?> mDeclaredType;
    String mError;
    boolean mbLoaded;

    ObjectNode(String pLabel, Object pValue, Class<?> pDeclaredType)
    {
      mLabel = pLabel;
      mValue = pValue;
      mDeclaredType = pDeclaredType;
    }

    @Override
    public boolean getAllowsChildren()
    {
      // Values that are shown completely by their text are not expanded.
      if (mValue == null || mValue instanceof String || mValue instanceof Number
          || mValue instanceof Boolean || mValue instanceof Character
          || mValue instanceof Enum || mValue instanceof Class)
        return false;
      // An empty array cannot be opened; its text already shows "length 0".
      return !mValue.getClass().isArray() || Array.getLength(mValue) > 0;
    }

    @Override
    public String toString()
    {
      // The runtime class is shown; the declared type only when there is no value.
      String typeName = JavaTool.getPureClassName(mValue != null ? mValue.getClass() : mDeclaredType);
      String text;
      if (mError != null)
        text = "<" + mError + ">";
      else if (mValue == null)
        text = "null";
      else if (mValue.getClass().isArray())
        text = "length " + Array.getLength(mValue);
      else
      {
        try
        {
          // toString of an inspected object may throw; its exception is shown instead so that the
          // tree can still paint.
          text = String.valueOf(mValue);
        }
        catch (RuntimeException ex)
        {
          text = "<" + ex + ">";
        }
      }
      // Applies to error texts too; e.g. a 250 character text shows its first 200 characters
      // followed by "...".
      if (text.length() > MAX_TEXT) text = text.substring(0, MAX_TEXT) + "...";
      return mLabel + " (" + typeName + ") = " + text;
    }
  }
}
