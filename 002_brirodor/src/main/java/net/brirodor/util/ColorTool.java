package net.brirodor.util;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class contains utility methods for java.awt.Color objects. It is a
 * non-instantiable, final class.
 */
public final class ColorTool
{
  /**
   * The color used for brirodor.
   */
  public static final Color BRIRODOR_COLOR = new Color(231, 222,
                                                                173);

  /**
   * The regular expression pattern of a hexadecimal digit, for use in the other
   * definitions.
   */
  public static final String HEX_DIGIT = "[0-9a-fA-F]";

  /**
   * The regular expression pattern of a hexadecimal number, for use in the
   * other definitions.
   */
  public static final String HEX_NUMBER = "(#|0[xX])" + HEX_DIGIT
                                            + HEX_DIGIT + "?";

  /**
   * The regular expression pattern of a decimal number, for use in the other
   * definitions.
   */
  public static final String DEC_NUMBER = "(2[0-5][0-9])|(1[0-9][0-9])|"
                                            + "([1-9]?[0-9])";

  /**
   * The regular expression pattern of an octal number, for use in the other
   * definitions.
   */
  public static final String OCT_NUMBER = "0(([1-3][0-7][0-7])|[1-7]?"
                                            + "[0-7])";

  /**
   * The regular expression pattern of a number (hexadecimal, decimal, or
   * octal), for use in the other definitions.
   */
  public static final String NUMBER = "(" + HEX_NUMBER + ")|(" + DEC_NUMBER
                                        + ")|(" + OCT_NUMBER + ")";

  /**
   * The regular expression pattern of a 3-tuple of three numbers
   * (hexadecimal, decimal, or octal) separated by commas, for use in the other
   * definitions.
   */
  public static final String RGB = "(" + NUMBER + "),(" + NUMBER + "),("
                                     + NUMBER + ")";

  /**
   * The regular expression pattern of a color name, for use in the other
   * definitions.
   */
  public static final String NAME = "brirodor" + "|bz|black|blue|cyan"
                                      + "|darkgray|gray|green|lightgray"
                                      + "|magenta|orange" + "|pink|red|white"
                                      + "|yellow";

  /**
   * The regular expression pattern of a color, for use in the other
   * definitions.
   */
  public static final String COLOR = "(" + RGB + ")|(" + NAME + ")";

  /**
   * The regular expression pattern of a format-compatible color, i.e. either
   * the comma-separated 3-tuple (rgb) or any one of the color names.
   */
  public static final String FORMAT_REGULAR_EXPRESSION_PATTERN = COLOR;

  /**
   * This is a non-instantiable, final class.
   */
  private ColorTool()
  {
    super();
  }

  /**
   * This utility method converts into a compact, human-readable format that
   * recognizes the colors by name when possible.
   * 
   * @param pColor
   *          the color to convert.
   * @return the encoded color.
   * @exception NullPointerException
   *              iff pColor is null.
   */
  public static String formatColorUsingNames(final Color pColor)
  {
    String color;
    ArgumentTool.nonNullArgument(pColor);
    // Color.equals also compares alpha, so a translucent black is not named and falls through to
    // the numeric tuple.
    if (Color.BLACK.equals(pColor))
    {
      color = "black";
    }
    else if (Color.BLUE.equals(pColor))
    {
      color = "blue";
    }
    else if (Color.CYAN.equals(pColor))
    {
      color = "cyan";
    }
    else if (Color.DARK_GRAY.equals(pColor))
    {
      color = "darkGray";
    }
    else if (Color.GRAY.equals(pColor))
    {
      color = "gray";
    }
    else if (Color.GREEN.equals(pColor))
    {
      color = "green";
    }
    else if (Color.LIGHT_GRAY.equals(pColor))
    {
      color = "lightGray";
    }
    else if (Color.MAGENTA.equals(pColor))
    {
      color = "magenta";
    }
    else if (Color.ORANGE.equals(pColor))
    {
      color = "orange";
    }
    else if (Color.PINK.equals(pColor))
    {
      color = "pink";
    }
    else if (Color.RED.equals(pColor))
    {
      color = "red";
    }
    else if (Color.WHITE.equals(pColor))
    {
      color = "white";
    }
    else if (Color.YELLOW.equals(pColor))
    {
      color = "yellow";
    }
    else if (BRIRODOR_COLOR.equals(pColor))
    {
      color = "brirodor";
    }
    else
    {
      // The tuple format drops alpha, like the named forms.
      color = formatColor(pColor);
    } // end if
    return color;
  }

  /**
   * This utility method converts a color into a human-readable format.
   * 
   * @param pColor
   *          the color to convert.
   * @return the encoded color.
   * @exception NullPointerException
   *              iff pColor is null.
   */
  public static String formatColor(final Color pColor)
  {

    ArgumentTool.nonNullArgument(pColor);

    // Gives e.g. "231,222,173", which parseColor reads back through its comma-separated tuple
    // branch.
    return Integer.toString(pColor.getRed()) + ','
             + Integer.toString(pColor.getGreen()) + ','
             + Integer.toString(pColor.getBlue());
  }

  /**
   * This utility method encodes a color into a representation suited for
   * serialization and inclusion within an ASCII message. That representation
   * can be decoded by the parseColor method. The color is encoded as a
   * '#'-prefixed 6-digit hexadecimal number.
   * 
   * @param pColor
   *          the color to encode.
   * @return the encoded color.
   * @exception NullPointerException
   *              iff pColor is null.
   */
  public static String encodeColor(final Color pColor)
  {
    ArgumentTool.nonNullArgument(pColor);

    final StringBuilder rtn = new StringBuilder("#");
    // Each component is written as two hex digits, so BRIRODOR_COLOR encodes as "#e7dead".
    // Alpha is not encoded and is lost on a round trip.
    StringTool.toHexString(rtn, pColor.getRed(), 2, false);
    StringTool.toHexString(rtn, pColor.getGreen(), 2, false);
    StringTool.toHexString(rtn, pColor.getBlue(), 2, false);
    return rtn.toString();
  }

  /**
   * This utility method parses an encoded Color object into a Color object.
   * This method handles several representations. It is a superset of the
   * capabilities of the encodeColor method. This system handles encoded
   * Strings such as:
   * <ul>
   * <li>#ccff22 - a 6-digit hexadecimal number</li>
   * <li>0xcc - a 2-digit hexadecimal number</li>
   * <li>0xcb12 - a 4-digit hexadecimal number</li>
   * <li>231,222,173 - a comma-separated 3-tuple of decimals</li>
   * <li>231 - a decimal number</li>
   * <li>0345 - an octal number prepended with 0.</li>
   * </ul>
   * 
   * @param pColor
   *          the color to parse.
   * @param pDefault
   *          the value to use if an error occurs parsing the encoded color or
   *          if pColor is null or empty
   * @return the Color object within pColor or pDefault if an error
   *          occurred parsing pColor or if pColor is null or empty
   */
  public static Color parseColor(final String pColor,
                                       final Color pDefault)
  {
    int component0;
    int component1;
    int component2;
    String color;
    Color rtn;
    StringTokenizer tokenizer;

    rtn = pDefault;
    if (pColor == null || pColor.length() <= 0)
    {
      rtn = pDefault;
    }
    else
    {
      // Lower-casing makes the name matching below case-insensitive, so "darkGray" from
      // formatColorUsingNames parses back to the same color.
      color = pColor.toLowerCase();

      try
      {
        // Only a comma after the first character picks the tuple form; a leading comma falls
        // through to Color.decode, which rejects it.
        if (color.indexOf(",") > 0)
        {
          // Spaces are delimiters too, so "231, 222, 173" parses like "231,222,173". Tokens after
          // the third are ignored.
          tokenizer = new StringTokenizer(color, ", ");
          // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal for each
          // component, e.g. "0xe7,222,0255" gives 231,222,173.
          component0 = Integer.decode(tokenizer.nextToken()).intValue();
          component1 = Integer.decode(tokenizer.nextToken()).intValue();
          component2 = Integer.decode(tokenizer.nextToken()).intValue();
          // A component outside 0..255 makes the Color constructor throw IllegalArgumentException,
          // which the last catch turns into pDefault.
          rtn = new Color(component0, component1, component2);
        }
        else
        {
          // A single number is read as a packed 24-bit RGB value, so "0xcc" is a dark blue
          // (0,0,204), not a gray, and "231" is blue 231.
          rtn = Color.decode(color);
        }

      }
      catch (final NoSuchElementException pException)
      {
        rtn = pDefault;
      }
      catch (final NumberFormatException pException)
      {
        // Names are compared in lower case, so these literals must stay lower case to match the
        // NAME pattern.
        if ("black".equals(color))
        {
          rtn = Color.black;
        }
        else if ("blue".equals(color))
        {
          rtn = Color.blue;
        }
        else if ("cyan".equals(color))
        {
          rtn = Color.cyan;
        }
        else if ("darkgray".equals(color))
        {
          rtn = Color.darkGray;
        }
        else if ("gray".equals(color))
        {
          rtn = Color.gray;
        }
        else if ("green".equals(color))
        {
          rtn = Color.green;
        }
        else if ("lightgray".equals(color))
        {
          rtn = Color.lightGray;
        }
        else if ("magenta".equals(color))
        {
          rtn = Color.magenta;
        }
        else if ("orange".equals(color))
        {
          rtn = Color.orange;
        }
        else if ("pink".equals(color))
        {
          rtn = Color.pink;
        }
        else if ("red".equals(color))
        {
          rtn = Color.red;
        }
        else if ("white".equals(color))
        {
          rtn = Color.white;
        }
        else if ("yellow".equals(color))
        {
          rtn = Color.yellow;
        }
        else if ("brirodor".equals(color) || "bz".equals(color))
        {
          rtn = BRIRODOR_COLOR;
        } // end if
      }
      catch (final IllegalArgumentException pException)
      {
        rtn = pDefault;
      }
    }
    return rtn;
  }

  /**
   * This method creates a new color that is an intermediate value between min
   * and max.
   * 
   * @param pMin
   *          the min color.
   * @param pMax
   *          the max color.
   * @param pWeight
   *          the weight between 0.0 and 1.0 inclusive for pMin and pMax.
   * @return the new Color.
   * @exception IllegalArgumentException
   *              iff pWeight is not within 0.0 to 1.0 inclusive.
   */
  public static Color intermediate(final Color pMin, final Color pMax,
                                         final float pWeight)
  {
    // The weight is checked first so that every channel's value stays between the min and max
    // channel values and the Color constructor never sees an out-of-range component.
    if (pWeight < 0.0f || pWeight > 1.0f)
    {
      throw new IllegalArgumentException(
        "pnWeight must be within 0.0 and 1.0 but it is: " + pWeight);
    }

    // Alpha is interpolated too, so translucent endpoints give a translucent result.
    final int minR = pMin.getRed(), minG = pMin.getGreen(), minB = pMin
        .getBlue(), minA = pMin.getAlpha();
    final int rangeR = pMax.getRed() - minR, rangeG = pMax.getGreen() - minG, rangeB = pMax
        .getBlue()
                                                                                    - minB, rangeA = pMax.getAlpha()
                                                                                                       - minA;
    // The cast truncates toward zero, so with a negative range the result rounds toward the max
    // color. Example: red 0 to 255 at weight 0.5 gives 0 + (int) 127.5 = 127.
    final Color rtn = new Color(minR + (int) (rangeR * pWeight), minG
                                                                   + (int) (rangeG * pWeight), minB
                                                                                                 + (int) (rangeB * pWeight), minA
                                                                                                                               + (int) (rangeA * pWeight));
    return rtn;
  }
}
