/*
 * Converts theme values (colors, fonts, integers, longs, floats, booleans, insets, dimensions and
 * gradients) to and from tagged strings of the form Tag(content), so they can be kept in a
 * Properties object. Each formatX method builds the content and passes it through wrapTag. Each
 * parseX method strips the matching tag with unwrapTag, or with splitTagComponents for multi-field
 * values, before converting the content. The saveOrClear helpers hand a formatted string, or null
 * for a null value, to saveOrClearStringProperty, and the UI variants wrap parsed values in Swing
 * UIResource types. parseWrapped and formatWrapped dispatch to the typed methods by tag name or by
 * runtime type, and the nested Gradient class paints four colour bands from two weights and three
 * colours.
 */
package net.brirodor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;

import net.brirodor.gui.util.FontTool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ColorTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyData;

/**
 *  PropertyData object describing a theme.
 */
public abstract class ThemeData extends PropertyData
{
	/**
	 * Every debug call is guarded by isDebugEnabled, so the message strings are only concatenated
	 * when debug output is on.
	 */
	private static final Logger LOGGER = Logger.getLogger( ThemeData.class );

	/**
	 * Tag names are matched exactly and case-sensitively, both by unwrapTag and by the dispatch in
	 * parseWrapped. For example, an integer is stored as "Int(12)".
	 */
	private static final String COLOR_TAG		= "Color";
	private static final String FONT_TAG		= "Font";
	private static final String INT_TAG			= "Int";
	private static final String LONG_TAG		= "Long";
	private static final String FLOAT_TAG		= "Float";
	private static final String BOOL_TAG		= "Bool";
	private static final String INSETS_TAG		= "Insets";
	private static final String DIMENSION_TAG	= "Dimension";
	private static final String GRADIENT_TAG	= "Gradient";


	protected ThemeData( String pName, String pDescription )
	{
		super( pName, pDescription );
	}


	/**
	 * A null color formats to null, and that null is what reaches saveOrClearStringProperty. The
	 * sibling helpers below follow the same pattern for their own types.
	 */
	protected static void saveOrClearColorProperty( Properties pProps, String pKey, Color pColor )
	{
		saveOrClearStringProperty( pProps, pKey, formatColor( pColor ) );
	}


	protected static void saveOrClearFontProperty( Properties pProps, String pKey, Font pFont )
	{
		saveOrClearStringProperty( pProps, pKey, formatFont( pFont ) );
	}


	protected static void saveOrClearIntegerProperty( Properties pProps, String pKey, Integer pInt )
	{
		saveOrClearStringProperty( pProps, pKey, formatInteger( pInt ) );
	}


	protected static void saveOrClearLongProperty( Properties pProps, String pKey, Long pLong )
	{
		saveOrClearStringProperty( pProps, pKey, formatLong( pLong ) );
	}


	protected static void saveOrClearFloatProperty( Properties pProps, String pKey, Float pFloat )
	{
		saveOrClearStringProperty( pProps, pKey, formatFloat( pFloat ) );
	}


	protected static void saveOrClearBooleanProperty( Properties pProps, String pKey, Boolean pBoolean )
	{
		saveOrClearStringProperty( pProps, pKey, formatBoolean( pBoolean ) );
	}


	protected static void saveOrClearInsetsProperty( Properties pProps, String pKey, Insets pInsets )
	{
		saveOrClearStringProperty( pProps, pKey, formatInsets( pInsets ) );
	}


	protected static void saveOrClearDimensionProperty( Properties pProps, String pKey, Dimension pDim )
	{
		saveOrClearStringProperty( pProps, pKey, formatDimension( pDim ) );
	}


	/**
	 * A null string returns null at once. Otherwise a string that parseColor cannot read gives a
	 * null Color, and the Color overload turns that into null as well.
	 */
	public static ColorUIResource parseColorUI( String pString )
	{
		return pString == null ? null : parseColorUI( parseColor( pString ) );
	}

	public static ColorUIResource parseColorUI( Color pColor )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseColorUI( '" + pColor + "' )" );
		// Wrapping the color in ColorUIResource marks it as a look-and-feel default, which Swing
		// replaces when the look and feel is reinstalled.
		return pColor == null ? null : new ColorUIResource( pColor );
	}

	public static Color parseColor( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseColor( '" + pString + "' )" );
		// unwrapTag yields null when the tag does not match or the content is empty. That inner
		// text, or the null, is passed to ColorTool.parseColor together with a null default.
		return pString == null ? null : ColorTool.parseColor( unwrapTag( pString, COLOR_TAG ), null );
	}

	public static String formatColor( Color pColor )
	{
		return pColor == null ? null : wrapTag( ColorTool.encodeColor( pColor ), COLOR_TAG );
	}


	public static FontUIResource parseFontUI( String pString )
	{
		return pString == null ? null : parseFontUI( parseFont( pString ) );
	}

	public static FontUIResource parseFontUI( Font pFont )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseFontUI( '" + pFont + "' )" );
		return pFont == null ? null : new FontUIResource( pFont );
	}

	public static Font parseFont( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseFont( '" + pString + "' )" );
		return pString == null ? null : FontTool.parseFont( unwrapTag( pString, FONT_TAG ) );
	}

	public static String formatFont( Font pFont )
	{
		return pFont == null ? null : wrapTag( FontTool.formatFont( pFont ), FONT_TAG );
	}


	public static Integer parseInteger( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseInteger( '" + pString + "' )" );
		Integer result = null;
		if ( pString != null )
		{
			String string = unwrapTag( pString, INT_TAG );
			if ( string != null )
			{
				try
				{
					// Integer.decode also accepts a sign, a 0x, 0X or # hex prefix, and a leading
					// 0 for octal. For example, "Int(0x10)" gives 16 but "Int(010)" gives 8.
					result = Integer.decode( string );
				}
				catch ( NumberFormatException e )
				{
					// Malformed or out-of-range numbers are logged, and null is returned instead
					// of the exception propagating.
					LOGGER.warn( "ignoring invalid Integer format: '" + string + "'" );
				}
			}
		}
		return result;
	}

	public static String formatInteger( Integer pInt )
	{
		return pInt == null ? null : wrapTag( pInt.toString(), INT_TAG );
	}


	public static Long parseLong( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseLong( '" + pString + "' )" );
		Long result = null;
		if ( pString != null )
		{
			String string = unwrapTag( pString, LONG_TAG );
			if ( string != null )
			{
				try
				{
					result = Long.decode( string );
				}
				catch ( NumberFormatException e )
				{
					LOGGER.warn( "ignoring invalid Long format: '" + string + "'" );
				}
			}
		}
		return result;
	}

	public static String formatLong( Long pLong )
	{
		return pLong == null ? null : wrapTag( pLong.toString(), LONG_TAG );
	}


	public static Float parseFloat( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseFloat( '" + pString + "' )" );
		Float result = null;
		if ( pString != null )
		{
			String string = unwrapTag( pString, FLOAT_TAG );
			if ( string != null )
			{
				try
				{
					// Float.valueOf accepts forms such as "1.5", "1e3" or "NaN". Surrounding
					// blanks were already trimmed by unwrapTag.
					result = Float.valueOf( string );
				}
				catch ( NumberFormatException e )
				{
					LOGGER.warn( "ignoring invalid Float format: '" + string + "'" );
				}
			}
		}
		return result;
	}

	public static String formatFloat( Float pFloat )
	{
		return pFloat == null ? null : wrapTag( pFloat.toString(), FLOAT_TAG );
	}


	public static Boolean parseBoolean( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseBoolean( '" + pString + "' )" );
		Boolean result = null;
		if ( pString != null )
		{
			String string = unwrapTag( pString, BOOL_TAG );
			if ( string != null )
			{
				// Matching ignores case: "true", "yes", "on" and "1" give TRUE, and any other
				// non-empty content gives FALSE. For example, "Bool(2)" gives FALSE, while
				// "Bool()" gives null because unwrapTag rejects empty content.
				string = string.toLowerCase();
				result = "true".equals( string ) || "yes".equals( string ) || "on".equals( string ) || "1".equals( string ) ? Boolean.TRUE : Boolean.FALSE;
			}
		}
		return result;
	}

	public static String formatBoolean( Boolean pBoolean )
	{
		// Boolean.toString writes "true" or "false", and both parse back to the same value.
		return pBoolean == null ? null : wrapTag( pBoolean.toString(), BOOL_TAG );
	}


	public static InsetsUIResource parseInsetsUI( String pString )
	{
		return pString == null ? null : parseInsetsUI( parseInsets( pString ) );
	}

	public static InsetsUIResource parseInsetsUI( Insets pInsets )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseInsetsUI( '" + pInsets + "' )" );
		// The arguments are passed in the same top, left, bottom, right order as the Insets
		// constructor.
		return pInsets == null ? null : new InsetsUIResource( pInsets.top, pInsets.left, pInsets.bottom, pInsets.right );
	}

	public static Insets parseInsets( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseInsets( '" + pString + "' )" );
		Insets result = null;
		if ( pString != null )
		{
			// Exactly four comma-separated fields are required, in top, left, bottom, right order.
			// Fields are not trimmed, so "Insets(1, 2,3,4)" fails in parseInt on " 2". Because of
			// the split limit, "1,2,3,4,5" leaves "4,5" as the last field, which also fails.
			String[] fields = splitTagComponents( pString, INSETS_TAG, ",", 4 );
			if ( fields != null )
			{
				try
				{
					int top = Integer.parseInt( fields[ 0 ] );
					int left = Integer.parseInt( fields[ 1 ] );
					int bottom = Integer.parseInt( fields[ 2 ] );
					int right = Integer.parseInt( fields[ 3 ] );

					// Each side must lie in 0..50 inclusive. For example, "Insets(2,4,2,51)" is
					// rejected with a warning and null is returned.
					if ( left < 0 || left > 50 || right < 0 || right > 50 || bottom < 0 || bottom > 50 || top < 0 || top > 50 )
						LOGGER.warn( "ignoring invalid Insets component(s): '" + pString + "'" );
					else
						result = new Insets( top, left, bottom, right );
				}
				catch ( NumberFormatException e )
				{
					LOGGER.warn( "ignoring non-numeric Insets component(s): '" + pString + "'" );
				}
			}
		}
		return result;
	}
	
	public static String formatInsets( Insets pInsets )
	{
		// Writes the sides in the same order that parseInsets reads them.
		return pInsets == null ? null : wrapTag( pInsets.top + "," + pInsets.left + "," + pInsets.bottom + "," + pInsets.right, INSETS_TAG );
	}


	public static DimensionUIResource parseDimensionUI( String pString )
	{
		return pString == null ? null : parseDimensionUI( parseDimension( pString ) );
	}

	public static DimensionUIResource parseDimensionUI( Dimension pDim )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseDimensionUI( '" + pDim + "' )" );
		return pDim == null ? null : new DimensionUIResource( pDim.width, pDim.height );
	}

	public static Dimension parseDimension( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseDimension( '" + pString + "' )" );
		Dimension result = null;
		if ( pString != null )
		{
			// Expects exactly two comma-separated fields, width then height. For example,
			// "Dimension(10,)" splits into "10" and an empty string, and the empty field fails in
			// parseInt.
			String[] fields = splitTagComponents( pString, DIMENSION_TAG, ",", 2 );
			if ( fields != null )
			{
				try
				{
					int w = Integer.parseInt( fields[ 0 ] );
					int h = Integer.parseInt( fields[ 1 ] );

					// Width and height must each lie in 0..4096 inclusive; anything else yields
					// null.
					if ( w < 0 || w > 4096 || h < 0 || h > 4096 )
						LOGGER.warn( "ignoring invalid Dimension component(s): '" + pString + "'" );
					else
						result = new Dimension( w, h );
				}
				catch ( NumberFormatException e )
				{
					LOGGER.warn( "ignoring non-numeric Dimension component(s): '" + pString + "'" );
				}
			}
		}
		return result;
	}

	public static String formatDimension( Dimension pDim )
	{
		return pDim == null ? null : wrapTag( pDim.width + "," + pDim.height, DIMENSION_TAG );
	}


	public static Gradient parseGradient( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseGradient( '" + pString + "' )" );
		Gradient result = null;
		if ( pString != null )
		{
			// The fields are separated by semicolons: weight1;weight2 followed by three complete
			// tagged color strings, each read back through parseColor.
			String[] fields = splitTagComponents( pString, GRADIENT_TAG, ";", 5 );
			if ( fields != null )
			{
				try
				{
					// Any exception is caught here, whether from Float.parseFloat or from the
					// Gradient constructor's argument checks when a color field did not parse. The
					// result then stays null.
					result = new Gradient( Float.parseFloat( fields[ 0 ] ), Float.parseFloat( fields[ 1 ] ),
							parseColor( fields[ 2 ] ), parseColor( fields[ 3 ] ), parseColor( fields[ 4 ] ) );
				}
				catch ( Exception e )
				{
					LOGGER.warn( "ignoring invalid Gradient component(s): '" + pString + "'" );
				}
			}
		}
		return result;
	}

	public static String formatGradient( Gradient pGradient )
	{
		String result = null;
		if ( pGradient != null )
		{
			// Writes the fields in the order parseGradient reads them: the two weights, then
			// color1 to color3, each color fully wrapped by formatColor.
			result = wrapTag(
					Float.toString( pGradient.fnValue1 ) + ";" +
					Float.toString( pGradient.fnValue2 ) + ";" +
					formatColor( pGradient.fColor1 ) + ";" +
					formatColor( pGradient.fColor2 ) + ";" +
					formatColor( pGradient.fColor3 ),
					GRADIENT_TAG );
		}
		return result;
	}

	/**
	 * Generic methods.
	 */
	public static Object parseWrapped( String pString )
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "parseWrapped( '" + pString + "' )" );
		Object result = null;
		// The tag is the text before the first '(' and the string must end in ')'. Requiring pos >
		// 0 rules out an empty tag. For example, "Dimension(10,20)" dispatches to parseDimension,
		// and an unknown tag leaves the result null.
		if ( pString != null && pString.length() > 0 )
		{
			int pos = pString.indexOf( '(' );
			if ( pos > 0 && pString.endsWith( ")" ) )
			{
				String tag = pString.substring( 0, pos );
				if ( COLOR_TAG.equals( tag ) )
					result = parseColor( pString );
				else if ( FONT_TAG.equals( tag ) )
					result = parseFont( pString );
				else if ( INT_TAG.equals( tag ) )
					result = parseInteger( pString );
				else if ( LONG_TAG.equals( tag ) )
					result = parseLong( pString );
				else if ( FLOAT_TAG.equals( tag ) )
					result = parseFloat( pString );
				else if ( BOOL_TAG.equals( tag ) )
					result = parseBoolean( pString );
				else if ( INSETS_TAG.equals( tag ) )
					result = parseInsets( pString );
				else if ( DIMENSION_TAG.equals( tag ) )
					result = parseDimension( pString );
				else if ( GRADIENT_TAG.equals( tag ) )
					result = parseGradient( pString );
			}
		}
		return result;
	}


	public static String formatWrapped( Object pObject )
	{
		String result = null;
		if ( pObject != null )
		{
			// The first matching type wins, and unsupported types yield null. Subclasses match
			// their base type, so a ColorUIResource is formatted as a Color.
			if ( pObject instanceof Color )
				result = formatColor( ( Color )pObject );
			else if ( pObject instanceof Font )
				result = formatFont( ( Font )pObject );
			else if ( pObject instanceof Integer )
				result = formatInteger( ( Integer )pObject );
			else if ( pObject instanceof Long )
				result = formatLong( ( Long )pObject );
			else if ( pObject instanceof Float )
				result = formatFloat( ( Float )pObject );
			else if ( pObject instanceof Boolean )
				result = formatBoolean( ( Boolean )pObject );
			else if ( pObject instanceof Insets )
				result = formatInsets( ( Insets )pObject );
			else if ( pObject instanceof Dimension )
				result = formatDimension( ( Dimension )pObject );
			else if ( pObject instanceof Gradient )
				result = formatGradient( ( Gradient )pObject );
		}
		return result;
	}


	private static String wrapTag( String pString, String pTag )
	{
		// Null content stays null, so a failed inner format never produces an empty "Tag()"
		// string.
		return pString == null ? null : pTag + "(" + pString + ")";
	}


	private static String unwrapTag( String pString, String pTag )
	{
		String result = null;
		if ( pString != null )
		{
			int len = pString.length();
			int l2 = pTag.length();
			// The length check leaves room for both parentheses. Requiring '(' right after the tag
			// keeps a longer name from matching: with tag "Int", "Integer(5)" fails because the
			// character after "Int" is 'e'. Leading blanks before the tag are not tolerated.
			if ( len >= l2+2 && pString.startsWith( pTag ) &&
					pString.charAt( l2 ) == '(' && pString.charAt( len-1 ) == ')' )
			{
				// The inner text is trimmed, so "Int( 5 )" yields "5", while blank content such as
				// "Int( )" is turned into null below.
				result = pString.substring( l2+1, len-1 ).trim();
				if ( result.length() == 0 )
				{
					if ( LOGGER.isDebugEnabled() )
						LOGGER.debug( "could not unwrap for tag '" + pTag + "': '" + pString + "'" );
					result = null;
				}
			}
		}
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "unwrap( '" + pString + "', '" + pTag + "' ) => " + ( result == null ? "null" : "'" + result + "'" ) );
		return result;
	}


	private static String[] splitTagComponents( String pString, String pTag, String pDelimRegex, int pCnt )
	{
		String[] result = null;
		if ( pString != null )
		{
			String inner = unwrapTag( pString, pTag );
			if ( inner != null )
			{
				// The split limit caps the parts at pCnt, and any shorter result is rejected
				// below. Trailing empty fields are kept because a positive limit is used.
				result = inner.split( pDelimRegex, pCnt );
				if ( result != null && result.length != pCnt )
				{
					if ( LOGGER.isDebugEnabled() )
						LOGGER.debug( "invalid component count in tag '" + pTag + "': " + result.length +
								" instead of " + pCnt + "': '" + pString + "'" );
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Gradient description with interpolated weights.
	 */
	public static final class Gradient
	{
		/**
		 * Fractions in 0..1 of the painted length: fnValue1 sizes the first band and its mirrored
		 * third band, and fnValue2 sizes the solid band.
		 */
		public final float fnValue1;
		public final float fnValue2;

		/**
		 * fColor1 is the start colour, fColor2 the middle colour and fColor3 the colour the last
		 * band fades to.
		 */
		public final Color fColor1;
		public final Color fColor2;
		public final Color fColor3;

		/**
		 * Each weight is checked against 0..1 and each color against null through ArgumentTool
		 * before it is stored.
		 */
		public Gradient( float pnValue1, float pnValue2, Color pColor1, Color pColor2, Color pColor3 )
		{
			fnValue1 = ArgumentTool.valueInRange( pnValue1, 0f, 1f, "pnValue1" );
			fnValue2 = ArgumentTool.valueInRange( pnValue2, 0f, 1f, "pnValue2" );

			fColor1 = ArgumentTool.nonNullArgument( pColor1, "pColor1" );
			fColor2 = ArgumentTool.nonNullArgument( pColor2, "pColor2" );
			fColor3 = ArgumentTool.nonNullArgument( pColor3, "pColor3" );
		}


		/**
		 * Return true if the specified object is equal to this one.
		 * @param	pOther	the object to be tested
		 * @return	true if the specified object is equal to this one
		 */
		@Override
		public final boolean equals( Object pOther )
		{
			boolean result = pOther == this;
			// Because Gradient is final, the getClass comparison accepts exactly the same objects
			// an instanceof test would.
			if ( !result && pOther != null && this.getClass() == pOther.getClass() )
				result = equalsComponents( pOther );
			return result;
		}


		private boolean equalsComponents( Object pOther )
		{
			Gradient other = ( Gradient )pOther;
			return 	EqualTool.equals( fnValue1, other.fnValue1 ) && EqualTool.equals( fnValue2, other.fnValue2 ) &&
					EqualTool.equals( fColor1, other.fColor1 ) && EqualTool.equals( fColor2, other.fColor2 ) &&
					EqualTool.equals( fColor3, other.fColor3 );
		}


		/**
		 * @return	the hashcode for this object
		 */
		@Override
		public final int hashCode()
		{
			// Mixing in the class hash keeps this hash consistent with equals, which also requires
			// the same class.
			return HashTool.combine( this.getClass().hashCode(), computeHash() );
		}


		private int computeHash()
		{
			return HashTool.combine( new int[] {
					HashTool.compute( fnValue1 ), HashTool.compute( fnValue2 ),
					HashTool.compute( fColor1 ),  HashTool.compute( fColor2 ), HashTool.compute( fColor3 ), } );
		}


		/**
		 * Debug output.
		 * @return	a human-readable representation of this object
		 */
		@Override
		public String toString()
		{
			return	"Gradient[" +
					"color1=" + fColor1 + "," +
					"weight1=" + fnValue1 + "," +
					"color2=" + fColor2 + "," +
					"weight2=" + fnValue2 + "," +
					"color3=" + fColor3 + "]";
		}


		/**
		 * For example, with pHeight 100 and weights 0.2 and 0.3: 0..20 fades color1 to color2,
		 * 20..50 is solid color2, 50..70 fades back to color1, and 70..100 fades color1 to color3.
		 * Products are truncated by the int cast. If 2*fnValue1 + fnValue2 exceeds 1, the mirrored
		 * band reaches past pHeight and the last band is skipped because h3 is not positive.
		 */
		public final void drawVertically( Graphics2D pG2, int pWidth, int pHeight )
		{
			//	Bands from top: color1 to color2, solid color2, color2 back to color1, color1 to color3.
			int h1a = ( int )( fnValue1 * pHeight );
			int h2a = ( int )( fnValue2 * pHeight );
			if ( h1a > 0 )
			{
				pG2.setPaint( createGradientPaint( 0, 0, fColor1, 0, h1a, fColor2 ) );
				pG2.fillRect( 0, 0, pWidth, h1a );
			}
			if ( h2a > 0 )
			{
				pG2.setColor( fColor2 );
				pG2.fillRect( 0, h1a, pWidth, h2a );
			}

			int y = h1a + h2a;
			// The mirrored band is the same height as the first one, so the fade back to color1
			// matches the opening fade.
			int h1b = h1a;
			if ( h1b > 0 )
			{
				pG2.setPaint( createGradientPaint( 0, y, fColor2, 0, y+h1b, fColor1 ) );
				pG2.fillRect( 0, y, pWidth, h1b );
			}

			y += h1b;
			int h3 = pHeight-y;
			if ( h3 > 0 )
			{
				pG2.setPaint( createGradientPaint( 0, y, fColor1, 0, pHeight, fColor3 ) );
				pG2.fillRect( 0, y, pWidth, h3 );
			}
		}
		/**
		 * Paints the same four bands as drawVertically, but along x, using widths derived from
		 * pWidth.
		 */
		public final void drawHorizontally( Graphics2D pG2, int pWidth, int pHeight )
		{
			//	Bands from left: color1 to color2, solid color2, color2 back to color1, color1 to color3.
			int w1a = ( int )( fnValue1 * pWidth );
			int w2a = ( int )( fnValue2 * pWidth );
			if ( w1a > 0 )
			{
				pG2.setPaint( createGradientPaint( 0, 0, fColor1, w1a, 0, fColor2 ) );
				pG2.fillRect( 0, 0, w1a, pHeight );
			}
			if ( w2a > 0 )
			{
				pG2.setColor( fColor2 );
				pG2.fillRect( w1a, 0, w2a, pHeight );
			}

			int x = w1a + w2a;
			int w1b = w1a;
			if ( w1b > 0 )
			{
				pG2.setPaint( createGradientPaint( x, 0, fColor2, x+w1b, 0, fColor1 ) );
				pG2.fillRect( x, 0, w1b, pHeight );
			}

			x += w1b;
			int w3 = pWidth-x;
			if ( w3 > 0 )
			{
				pG2.setPaint( createGradientPaint( x, 0, fColor1, pWidth, 0, fColor3 ) );
				pG2.fillRect( x, 0, w3, pHeight );
			}
		}


		private GradientPaint createGradientPaint( int pX1, int pY1, Color pColor1, int pX2, int pY2, Color pColor2 )
		{
			// The paint is created cyclic, so outside its two end points the gradient repeats
			// instead of holding the end colours.
			return new GradientPaint( pX1, pY1, pColor1, pX2, pY2, pColor2, /* pCyclic = */ true );
		}
	}
}
