/*
 * Paints a desktop background onto a given Graphics in three layers: an optional fill colour over
 * the component's full size, an optional image placed by the chosen layout, and any number of info
 * texts on top. The settings are mutable fields read on each paintDesktop call, so changes show on
 * the next repaint. Info texts have their variables expanded through the running desktop
 * application when one exists, and literal backslash-n sequences become line breaks. Each text is
 * placed as a block by its alignment and border.
 */
package net.brirodor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;

import net.brirodor.util.ArgumentTool;

public final class DesktopPainter
{

  
  public static final Layout DEF_LAYOUT = Layout.SCALED;

  private Color backgroundColor;
  private Image image;
  /**
   * Starts as SCALED and cannot become null, because setLayout rejects null.
   */
  private Layout layout = DEF_LAYOUT;
  /**
   * Created on the first addInfoText, so while it is null the text layer is skipped.
   */
  private ArrayList<DesktopInfoText> infoTexts;
    

  public final Color getBackgroundColor()
  { 
    return backgroundColor;
  } 


  public final void setBackgroundColor(Color pBackgroundColor)
  { 
    backgroundColor = pBackgroundColor;
  } 


  public final Image getImage()
  { 
    return image;
  } 


  public final void setImage(Image pImage)
  { 
    image = pImage;
  } 


  public final Layout getLayout()
  { 
    return layout;
  } 


  public final void setLayout(Layout pLayout)
  { 
    if (pLayout == null)
    {
      throw new IllegalArgumentException();
    } 
    layout = pLayout;
  } 


  public final void addInfoText(DesktopInfoText pInfoText)
  { 
    if (infoTexts == null)
    { 
      infoTexts = new ArrayList<DesktopInfoText>();
    } 
    infoTexts.add(ArgumentTool.nonNullArgument(pInfoText, "pInfoText"));
  } 


  public void paintDesktop(Graphics pGraphics, Component pDesktop)
  {
    
    int w = pDesktop.getWidth();
    int h = pDesktop.getHeight();

    if (backgroundColor != null)
    { 
      pGraphics.setColor(backgroundColor);
      pGraphics.fillRect(0, 0,
                         w, h);
    } 
    
    if (image != null)
    { 
      Component observer = pDesktop;
      // AWT returns -1 for a dimension that is not yet known and notifies the observer later,
      // which then repaints.
      int iw = image.getWidth(observer);
      int ih = image.getHeight(observer);

      double scsrt;
      int scssw;
      int scssh;
      int x, y;

      switch (layout)
      { 
        case CENTERED:
          // When the image is larger than the component, the offset goes negative and the image is
          // cropped equally on both sides; for example, w 800 and iw 1000 give x = -100.
          x = (w - iw) / 2;
          y = (h - ih) / 2;
          pGraphics.drawImage(image, 
                              x, y, 
                              observer);
          break;

        case TILED:
          // The size guard stops the loop when the size is unknown (-1) or zero, where y would
          // never advance. Tiles start at the origin and continue while their start lies inside
          // the component, so the last row and column may be cut off.
          for (y = 0; (iw > 0) && (ih > 0) && (y <= h); y += ih)
          { 
            for (x = 0; x <= w; x += iw)
            { 
              pGraphics.drawImage(image, 
                                  x, y, 
                                  observer);
            } 
          } 
          break;
          
        case STRETCHED:
          // Fills the component exactly, so the image's aspect ratio is not kept.
          pGraphics.drawImage(image, 
                              0, 0, w, h, 
                              observer);
          break;
          
        case SCALED:
          // Scaling only shrinks; an image that fits in both dimensions is centered at its natural
          // size.
          if ((w < iw) || (h < ih))
          {
            // Example: a component of 800x600 and an image of 1600x900 give factors 0.5 and 0.667;
            // the smaller one, 0.5, draws the image at 800x450 at (0, 75).
            scsrt = Math.min((double)w / (double)iw,
                             (double)h / (double)ih);
            scssw = (int)(iw * scsrt);
            scssh = (int)(ih * scsrt);
            x = (w - scssw) / 2;
            y = (h - scssh) / 2;
            pGraphics.drawImage(image, 
                                x, y, scssw, scssh, 
                                observer);
          } 
          else
          { 
            x = (w - iw) / 2;
            y = (h - ih) / 2;
            pGraphics.drawImage(image, 
                                x, y, 
                                observer);
            break;
          } 
          break;
          
        default:
          throw new IllegalStateException("unsupported case: " + layout);
      } 
    } 
    
    if (infoTexts != null)
    { 
      DesktopApplication desktop = DesktopApplication.getDesktopInstance();
      for (DesktopInfoText infoText : infoTexts)
      { 
        // Variables are expanded only when a DesktopApplication instance exists; otherwise the raw
        // text is drawn.
        String text = 
          (desktop == null) ? infoText.text
                            : desktop.expandVariablesSafe(infoText.text);
        // The regex matches a backslash followed by n, so configured text like Line1\nLine2 is
        // split into two lines.
        text = text.replaceAll("\\\\n", "\n");
        String[] lines = text.split("\n");
        final int[] lineWidths = new int[lines.length];
        pGraphics.setColor(infoText.color);
        pGraphics.setFont(infoText.getFont());
        FontMetrics fm = pGraphics.getFontMetrics();
        int lineHeight = fm.getHeight();
        // Starts as the height of the whole block, which the MAX and CENTER cases use to place its
        // top edge.
        int y = lines.length * lineHeight;
        int maxLineWidth = 0;
        for (int i = 0; i < lines.length; i ++)
        { 
          int lineWidth = fm.stringWidth(lines[i]);
          lineWidths[i] = lineWidth;
          maxLineWidth = Math.max(maxLineWidth, lineWidth);
        } 
        int maxAsc = fm.getMaxAscent();
        switch (infoText.verticalAlign)
        { 
          case DesktopInfoText.MIN_ALIGN:
            // drawString takes baselines, so the maximum ascent is added to put the first baseline
            // below the block's top.
            y = maxAsc + infoText.border;
            break;
          case DesktopInfoText.MAX_ALIGN:
            // Example: h 600, two lines of height 20, ascent 15 and border 10 give y = 15 + 600 -
            // 40 - 10 = 565 for the first baseline.
            y = maxAsc + h - y - infoText.border;
            break;
          case DesktopInfoText.CENTER_ALIGN:
            // Centering ignores the border.
            y = maxAsc + (h - y) / 2;
            break;
          default:
            // Any other value is a pixel offset from the top, with the border added.
            y = maxAsc + infoText.verticalAlign + infoText.border;
        } 
        for (int i = 0; i < lines.length; i ++)
        { 
          String line = lines[i];
          int lineWidth = lineWidths[i];
          int x = 0;
          // Alignment is applied to each line on its own, so lines of different width are aligned
          // separately rather than as one block.
          switch (infoText.horizontalAlign)
          { 
            case DesktopInfoText.MIN_ALIGN:
              x = infoText.border;
              break;
            case DesktopInfoText.MAX_ALIGN:
              x = w - lineWidth - infoText.border;
              break;
            case DesktopInfoText.CENTER_ALIGN:
              x = (w - lineWidth) / 2;
              break;
            default:
              x = infoText.horizontalAlign + infoText.border;
          } 
          pGraphics.drawString(line, x, y);
          y += lineHeight;
        } 
      } 
    } 
  } 

  public enum Layout
  { 
    
    CENTERED, 
    
    TILED, 
    
    STRETCHED, 

    SCALED; 


    private static final long serialVersionUID = -104897956752588281L;
  } 

  
  public static final class DesktopInfoText
  { 

  
    /**
     * These sentinels lie outside the range -10000 to 10000 that parseAlignment accepts for
     * numeric offsets.
     */
    private static final int MIN_ALIGN = -10001;
    private static final int MAX_ALIGN = -10002;
    private static final int CENTER_ALIGN = -10003;


    private final String text;
    private final int horizontalAlign;
    private final int verticalAlign;
    private final int border;
    private final String fontName;
    private final boolean bold;
    private final boolean italic;
    private final int fontSize;
    private final Color color;

    /**
     * Built by the first getFont call and reused afterwards.
     */
    private transient Font font;
    
    public DesktopInfoText(String pText,
                           int pnHorizontalAlign,
                           int pnVerticalAlign,
                           int pnBorder,
                           String pFontName,
                           boolean pbIsBold,
                           boolean pbIsItalic,
                           int pnSize,
                           Color pColor)
    { 
      text = ArgumentTool.nonEmptyString(pText, "pText");

      horizontalAlign = pnHorizontalAlign;
      verticalAlign = pnVerticalAlign;
      
      border = ArgumentTool.nonNegativeValue(pnBorder, "pnBorder");
      
      fontName = ArgumentTool.nonEmptyString(pFontName, "pFontName");
      bold = pbIsBold;
      italic = pbIsItalic;
      fontSize = ArgumentTool.positiveValue(pnSize, "pnSize");
      
      color = ArgumentTool.nonNullArgument(pColor, 
                                                                 "pColor");
        
    } 


    public DesktopInfoText(String pText,
                           String pHorizontalAlign,
                           String pVerticalAlign,
                           int pnBorder,
                           String pFontName,
                           boolean pbIsBold,
                           boolean pbIsItalic,
                           int pnSize,
                           Color pColor)
    { 

      this(pText,
           parseAlignment(pHorizontalAlign),
           parseAlignment(pVerticalAlign),
           pnBorder,
           pFontName,
           pbIsBold,
           pbIsItalic,
           pnSize,
           pColor);
      
    } 
    
    /**
     * "min", "max" and "center" map to the sentinels. Any other text, for example "25", is parsed
     * as a pixel offset and passed through valueInRange with the bounds -10000 and 10000.
     * Non-numeric or null text makes Integer.parseInt throw NumberFormatException.
     */
    private static int parseAlignment(String pText)
    { 
      if ("min".equals(pText))
      { 
        return MIN_ALIGN;
      } 
      else
      if ("max".equals(pText))
      { 
        return MAX_ALIGN;
      } 
      else
      if ("center".equals(pText))
      { 
        return CENTER_ALIGN;
      } 
      else
      { 
        return ArgumentTool.
                 valueInRange(Integer.parseInt(pText),
                              -10000,
                              10000);
      } 
    } 


    public final Font getFont()
    { 
      if (font == null)
      { 
        // Style flags are combined by OR: bold plus italic gives Font.BOLD | Font.ITALIC, and
        // neither gives 0, which is Font.PLAIN.
        int style = 0;
        if (bold)
        { 
          style |= Font.BOLD;
        } 
        if (italic)
        { 
          style |= Font.ITALIC;
        } 
        font = new Font(fontName, style, fontSize);
      } 
      return font;
    } 

    
  } 
  
}
