/*
 * Lays out grid cells in a GridBagLayout and holds panel-wide defaults for cell alignment and
 * outer padding. When a child component is added, addUIElement reads the cell's position, span,
 * alignment and padding from the component's name. A missing alignment or a negative padding falls
 * back to the panel default, and the result becomes GridBagConstraints on the panel that
 * createPanel stored. checkCellUsage is a separate check that reports grid entries covered by more
 * than one cell. The copy constructor, doAssign, isEqual and computeHashCode all handle the same
 * five serialized fields together.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JPanel;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/** A grid panel.
  * 
  * <p>This is implemented as a grid bag layout.
  * 
  * <p>Notes on padding: note that a padding of 5 means (from GridBagConstraints docs): 
  * "This field specifies the external padding of the 
  * component...", so a padding of 5 on the top means that 5 points free room will 
  * be on the top outside the border of the component. That is that there is no 
  * padding between two components between two of their borders but that they look 
  * like having the space of five points between them.
  * 
  * <p>The cell alignment determines where a cell's element is placed within the
  * space claimed by the grid thanks to the element's position and size. 
  * 
  * @see CoreTypeViewTabs for notes on growing and sizes
  * @see CoreTypeSerializer for constructor and modifier rolems 
  */
public final class CoreTypeViewPanelGrid extends CoreTypeViewPanelBase {

// serialized attributes

  private CellAlignment cellAlignment = CellAlignment.NORTHWEST;
  /**
   * Default outer padding in points for each side of a cell. The setters keep these at zero or
   * more, because a negative per-cell value in addUIElement means "use this default".
   */
  private int padBottom;
  private int padLeft;
  private int padRight;
  private int padTop;

// transient state

  private JPanel panel2;

// ******************************************************************************
// * default ctor + copy ctor
// ******************************************************************************

  public CoreTypeViewPanelGrid() {
    // A panel built without a name is named "Grid".
    this("Grid");
  }

  public CoreTypeViewPanelGrid(String pName) {
    super(pName);
  }

  public CoreTypeViewPanelGrid(CoreTypeViewPanelGrid pOther) {
    super(pOther);
    // The base constructor copies the inherited state, and copyFrom then copies the five grid
    // fields.
    copyFrom(pOther);
  }

// ******************************************************************************
// * duplication support
// ******************************************************************************

  @Override
  public CoreTypeViewPanelGrid duplicate() {
    // The copy constructor builds the duplicate, which is passed through
    // DuplicateTool.checkDuplicated together with this and then cast back.
    return (CoreTypeViewPanelGrid) DuplicateTool.checkDuplicated(this, new CoreTypeViewPanelGrid(this));
  }

// ******************************************************************************
// * accessors
// ******************************************************************************

// -- cell Alignment

  public final CellAlignment getCellAlignment() {
    return cellAlignment;
  }

  public final void setCellAlignment(CellAlignment pCellAlignment) {
    checkUIUnavailable();
    if (pCellAlignment != null) {
      cellAlignment = pCellAlignment;
    } else {
      throw new IllegalArgumentException("pCellAlignment may not be null");
    }
  }

// -- pad bottom

  public final int getPadBottom() {
    return padBottom;
  }

  public final void setPadBottom(int pPadBottom) {
    checkUIUnavailable();

    // Zero is accepted and means no gap on this side. A negative value is rejected because
    // addUIElement treats negative per-cell padding as a request for this default.
    if (pPadBottom >= 0) {
      padBottom = pPadBottom;
    } else {
      throw new IllegalArgumentException("invalid padding on the bottom for Grid");
    }
  }

// -- pad left

  public final int getPadLeft() {
    return padLeft;
  }

  public final void setPadLeft(int pPadLeft) {
    checkUIUnavailable();

    if (pPadLeft >= 0) {
      padLeft = pPadLeft;
    } else {
      throw new IllegalArgumentException("invalid padding on the left side for Grid");
    }
  }

// -- pad right

  public final int getPadRight() {
    return padRight;
  }

  public final void setPadRight(int pPadRight) {
    checkUIUnavailable();

    if (pPadRight >= 0) {
      padRight = pPadRight;
    } else {
      throw new IllegalArgumentException("invalid padding on the right side for Grid");
    }
  }

// -- pad top

  public final int getPadTop() {
    return padTop;
  }

  public final void setPadTop(int pPadTop) {
    checkUIUnavailable();

    if (pPadTop >= 0) {
      padTop = pPadTop;
    } else {
      throw new IllegalArgumentException("invalid padding on the top for Grid");
    }
  }

// ******************************************************************************
// * special methods
// ******************************************************************************

  /** Check if no two cells use the same grid entry. If that's the
    * case, throw an exception. This will catch configuration mistakes.
    * @throws IllegalStateException If a cell problem was found. 
    */
  public void checkCellUsage() throws IllegalStateException {
    // Maps each grid entry key, written as "(C:x-R:y)", to the number of cells that cover it.
    HashMap<String, Integer> cellHash = new HashMap<String, Integer>();
    boolean collisions = false;

    // Each element is cast to CoreTypeViewGridCell, the only type that validateElementType below
    // accepts.
    for (int pos = 0, max = getElementCount(); pos < max; pos++) {
      CoreTypeViewGridCell cell = (CoreTypeViewGridCell) getElement(pos);
      int colPos = cell.getPosX();
      int rowPos = cell.getPosY();
      int colSize = cell.getWidth();
      int rowSize = cell.getHeight();

      // Records every entry a cell spans. For example, posX 2, posY 1, width 2 and height 1 record
      // (C:2-R:1) and (C:3-R:1). A width or height of 0 records nothing.
      for (int colOfs = 0; colOfs < colSize; colOfs++) {
        for (int rowOfs = 0; rowOfs < rowSize; rowOfs++) {
          collisions |= recordCell(cellHash, colPos + colOfs, rowPos + rowOfs);
        }
      }
    }

    // The message lists every key with a count above 1, in HashMap iteration order, which is not
    // sorted.
    if (collisions) {
      StringBuilder msg = new StringBuilder();

      for (Map.Entry<String, Integer> entry : cellHash.entrySet()) {
        String key = entry.getKey();

        if (entry.getValue().intValue() > 1) {
          if (msg.length() > 0) {
            msg.append(", ");
          }

          msg.append(key); // which is disambiguated with the (C:x-R:y) format
        }
      } 

      throw new IllegalStateException("cell usage collision(s): "+msg.toString());
    }
  }

  /** @return If true, there was a collision in committing the cell
    */
  private boolean recordCell(HashMap<String, Integer> pCellHash, int pColPos, int pRowPos) {
    boolean collision;
    int newCount;
    // Cell x=3, y=1 gives the key "(C:3-R:1)". The C and R markers keep keys such as 1,12 and 11,2
    // apart.
    String key = "(C:"+pColPos+"-R:"+pRowPos+")";
    Integer count = pCellHash.get(key);

    // The first visit stores 1 and reports no collision. Each later visit increments the count and
    // reports a collision.
    if (count == null) {
      collision = false;
      newCount = 1;
    } else {
      collision = true;
      newCount = count.intValue() + 1;
    }

    pCellHash.put(key, newCount);

    return collision;
  }

  @Override
  public String debuggingVisualization() {
    // Prefixes the base description with "Grid".
    String descr = "Grid";
    descr += super.debuggingVisualization();

    return descr;
  }

// ******************************************************************************
// * overriden CoreTypeViewPanelBase methods
// ******************************************************************************

  protected void validateElementType(CoreTypeViewElement pElement) {
    // Only grid cells are accepted, because checkCellUsage casts every element to
    // CoreTypeViewGridCell.
    if (!(pElement instanceof CoreTypeViewGridCell)) {
      throw new IllegalArgumentException("GridPanel: only CoreTypeViewGridCell allowed");
    }
  }

  protected LayoutManager createLayoutManager() {
    return new GridBagLayout();
  }

  protected JPanel createPanel() {
    // Keeps the created panel so that addUIElement can add children with their own constraints.
    panel2 = super.createPanel();
    return panel2;
  }

  protected void addUIElement(Component pSubControl) {
    // Expects a name of the form
    // prefix-posX,posY,sizeX,sizeY,align,padBottom,padLeft,padRight,padTop. For example,
    // "x-2,1,1,1,null,-1,5,5,-1" places a 1x1 cell at column 2, row 1, with the default alignment,
    // default bottom and top padding, and 5 points on the left and right.
    String name = pSubControl.getName();
    int posX;
    int posY;
    int sizeX;
    int sizeY;
    CellAlignment cellAlignment = null;
    int padBottom;
    int padLeft;
    int padRight;
    int padTop;

    try {
      int pos = name.indexOf("-");

      // Only the first '-' counts, so the prefix cannot contain one. A name with no '-', or with
      // nothing after it, is rejected before any parsing.
      if (pos < 0) {
        throw new IllegalStateException("no prefix in Grid child name: '"+name+"'");
      } else if (pos + 1 >= name.length()) {
        throw new IllegalStateException("only prefix in Grid child name: '"+name+"'");
      }

      // StringTokenizer skips empty tokens, so ",," acts as a single separator. Any tokens after
      // the ninth are ignored.
      StringTokenizer toks = new StringTokenizer(name.substring(pos + 1), ",");
      posX = Integer.parseInt(toks.nextToken());
      posY = Integer.parseInt(toks.nextToken());
      sizeX = Integer.parseInt(toks.nextToken());
      sizeY = Integer.parseInt(toks.nextToken());

      String algn = toks.nextToken();

      // The literal "null" keeps the panel default. Any other token is upper-cased and matched
      // against the CellAlignment constants, so "center" works.
      if (algn != null && !"null".equals(algn)) {
        cellAlignment = Enum.valueOf(CellAlignment.class, algn.toUpperCase());
      }

      padBottom = Integer.parseInt(toks.nextToken());
      padLeft = Integer.parseInt(toks.nextToken());
      padRight = Integer.parseInt(toks.nextToken());
      padTop = Integer.parseInt(toks.nextToken());
    } catch (NoSuchElementException e) {
      throw new IllegalStateException("not enough tokens in Grid child name: '"+name+"'");
    } catch (NumberFormatException e) {
      throw new IllegalStateException("invalid number in Grid child name: '"+name+"'");
    } catch (IllegalArgumentException e) {
      // Only Enum.valueOf with an unknown name reaches this catch. NumberFormatException is a
      // subclass of IllegalArgumentException and is caught first.
      throw new IllegalStateException("invalid enum in Grid child name: '"+name+"'");
    }

    if (cellAlignment == null) {
      cellAlignment = this.cellAlignment;
    }

    // A negative per-cell padding, for example -1, takes the panel's value. Zero keeps no gap.
    if (padBottom < 0) {
      padBottom = this.padBottom;
    }

    if (padLeft < 0) {
      padLeft = this.padLeft;
    }

    if (padRight < 0) {
      padRight = this.padRight;
    }

    if (padTop < 0) {
      padTop = this.padTop;
    }

    // Position and size are 1-based and must each be at least 1. This is checked after parsing, so
    // a zero parses fine but is rejected here.
    if (posX <= 0 || posY <= 0 || sizeX <= 0 || sizeY <= 0) {
      throw new IllegalStateException("Grid child has invalid name: '"+name+"'");
    }

    GridBagConstraints gbc = new GridBagConstraints();
    // Converts to GridBagLayout's 0-based indices, so posX 1 becomes gridx 0.
    gbc.gridx = posX - 1;
    gbc.gridy = posY - 1;
    gbc.gridwidth = sizeX;
    gbc.gridheight = sizeY;

    // Internal padding is kept at zero. All spacing comes from the insets, which lie outside the
    // component.
    gbc.ipadx = 0;
    gbc.ipady = 0;
    gbc.anchor = toAnchor(cellAlignment);

    gbc.insets.bottom = padBottom;
    gbc.insets.left = padLeft;
    gbc.insets.right = padRight;
    gbc.insets.top = padTop;

    // Relies on createPanel having run first to set panel2.
    panel2.add(pSubControl, gbc);

  }

// ******************************************************************************
// * overriden CoreTypeViewBase methods
// ******************************************************************************

  protected void doAssign(Object pOther) {
    super.doAssign(pOther);
    // A pOther of a different class fails this cast with ClassCastException.
    copyFrom((CoreTypeViewPanelGrid) pOther);
  }

  protected boolean isEqual(Object pOther) {
    CoreTypeViewPanelGrid other = (CoreTypeViewPanelGrid) pOther;

    return super.isEqual(pOther) &&
      EqualTool.equals(cellAlignment, other.cellAlignment) &&
      EqualTool.equals(padBottom, other.padBottom) &&
      EqualTool.equals(padLeft, other.padLeft) &&
      EqualTool.equals(padRight, other.padRight) &&
      EqualTool.equals(padTop, other.padTop);
  }

  protected int computeHashCode() {
    return HashTool.combine(new int[] {
      super.computeHashCode(),
      HashTool.compute(cellAlignment),
      HashTool.compute(padBottom),
      HashTool.compute(padLeft),
      HashTool.compute(padRight),
      HashTool.compute(padTop)
    });
  }

// ******************************************************************************
// * utilities
// ******************************************************************************

  private void copyFrom(CoreTypeViewPanelGrid pOther) {
    // panel2 is not copied, so a copy has no panel until its own createPanel runs.
    cellAlignment = pOther.cellAlignment;
    padBottom = pOther.padBottom;
    padLeft = pOther.padLeft;
    padRight = pOther.padRight;
    padTop = pOther.padTop;
  }

  private static int toAnchor(CellAlignment pAlignment) {
    // Maps each alignment to the GridBagConstraints anchor of the same name. addUIElement replaces
    // a missing alignment with the panel default, which setCellAlignment keeps non-null.
    switch (pAlignment) {
      case WEST : return GridBagConstraints.WEST;
      case NORTH : return GridBagConstraints.NORTH;
      case NORTHEAST : return GridBagConstraints.NORTHEAST;
      case NORTHWEST : return GridBagConstraints.NORTHWEST;
      case CENTER : return GridBagConstraints.CENTER;
      case SOUTH : return GridBagConstraints.SOUTH;
      case SOUTHEAST : return GridBagConstraints.SOUTHEAST;
      case SOUTHWEST : return GridBagConstraints.SOUTHWEST;
      case EAST : return GridBagConstraints.EAST;
      default : throw new IllegalStateException("unsupported case: "+pAlignment);
    }
  }

}
