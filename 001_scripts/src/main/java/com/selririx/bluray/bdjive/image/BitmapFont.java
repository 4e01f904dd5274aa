package com.selririx.bluray.bdjive.image;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.bdjive.xlet.StatusDisplay;

/**
 * BitmapFont: Subclass of class java.awt.Font backed by a glyph image described in a font.properties file
 */

public class BitmapFont extends Font
{
	/* Definitions */
	private static final long	serialVersionUID = 6214243492742042358L;
	private static final char[]	HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	/* Members */
	protected String			path;
	protected URL				url;
	protected String			basePath;
	protected FontProperties	metrics;
	protected ImageReference	imageSource;
	protected Properties		properties;
	protected int				hashCache;
	protected GlyphParams[]		glyphs;
	protected BitmapFontMetrics derived;

	
	/* Constructors */
	public BitmapFont( String name, int style, int size )
	{
		super( name, style, size );
		// Glyphs are indexed by character code. Only codes 0 to 255 are stored here; higher
		// characters stay only in the properties map.
		glyphs = new GlyphParams[256];//Latin-1 ASCII
	}
		
	/* Static loader/parser methods */
	/**
	 * Creates a new BitmapFont object.
	 * @param url	URL of the font.properties file
	 * @param basePath	Path to font.properties file used for basing relative file references within
	 * @param name	Font display name (or null for "Bitmap")
	 * @param style	Style constant from java.awt.Font (e.g. Font.PLAIN)
	 * @param size	Font size in points
	 * @return	BitmapFont object or null if load/parsing failed
	 */
	public static BitmapFont load( URL url, String basePath, String name, int style, int size )
	{
		// Any failure while reading or parsing, such as a bad URL, a non-numeric metric or a
		// malformed kerning value, is caught below. It is reported on the status display and the
		// method returns null.
		BitmapFont bitmapFont = new BitmapFont( (name != null)? name: "Bitmap", style, size );
		bitmapFont.url = url;
		bitmapFont.basePath = basePath;
		
		try
		{
			BufferedInputStream is = new BufferedInputStream( url.openStream() );
			if (is != null)
			{
				bitmapFont.properties = new Properties();
				bitmapFont.properties.load( is );
				
				// Parsing must come first, because it resolves metrics.src against basePath before
				// the image is requested.
				bitmapFont.parseProperties();
				
				/* Also loads the font image last, once the font.properties file has loaded/parsed fine */
				if ((bitmapFont.metrics.src != null) && (bitmapFont.metrics.src.length() > 0))
				{
					bitmapFont.imageSource = ImageReference.getOrCreate(
						bitmapFont.metrics.src,
						2,
						FocusManager.tracker );
					// The font acquires the shared image reference so that the reference knows
					// this font is using it.
					bitmapFont.imageSource.acquire( bitmapFont );
					bitmapFont.imageSource.createToolkitImage();
				}
			}
			else bitmapFont = null;//File load was unsuccessful
		}
		catch (Throwable ex)
		{
			bitmapFont = null;
			StatusDisplay.setError( true );
			StatusDisplay.showMessage( "Error in font.properties file: " + url.toExternalForm(), null );
		}
		
		return bitmapFont;
	}
	
	/**
	 * Same as the other load(), except that path is stored and passed on to
	 * ImageReference.getOrCreate.
	 */
	public static BitmapFont load( String path, URL url, String basePath, String name, int style, int size )
	{
		BitmapFont bitmapFont = new BitmapFont( (name != null)? name: "Bitmap", style, size );
		bitmapFont.url = url;
		bitmapFont.basePath = basePath;
		bitmapFont.path = path;
		
		try
		{
			BufferedInputStream is = new BufferedInputStream( url.openStream() );
			if (is != null)
			{
				bitmapFont.properties = new Properties();
				bitmapFont.properties.load( is );
				
				bitmapFont.parseProperties();
				
				/* Also loads the font image last, once the font.properties file has loaded/parsed fine */
				if ((bitmapFont.metrics.src != null) && (bitmapFont.metrics.src.length() > 0))
				{
					bitmapFont.imageSource = ImageReference.getOrCreate(
						bitmapFont.path, bitmapFont.metrics.src,
						2,
						FocusManager.tracker );
					bitmapFont.imageSource.acquire( bitmapFont );
					bitmapFont.imageSource.createToolkitImage();
				}
			}
			else bitmapFont = null;//File load was unsuccessful
		}
		catch (Throwable ex)
		{
			bitmapFont = null;
			StatusDisplay.setError( true );
			StatusDisplay.showMessage( "Error in font.properties file: " + url.toExternalForm(), null );
		}
		
		return bitmapFont;
	}

	/**
	 * Creates a new BitmapFont from this font, with a different size param.
	 * @param size	New size to apply
	 * @return	Derived BitmapFont having the new size
	 */
	BitmapFont deriveSize( int size )
	{
		// The derived font shares metrics, properties, glyph table and image reference with this
		// font; basePath and path are not copied. imageSource must be set, so only fonts whose
		// properties named a src can be derived. The derived font also acquires the image.
		BitmapFont bitmapFont = new BitmapFont( this.name + "_" + size + "Points", this.style, size );
		bitmapFont.url = this.url;
		bitmapFont.metrics = this.metrics;
		bitmapFont.properties = this.properties;
		bitmapFont.glyphs = this.glyphs;
		bitmapFont.imageSource = this.imageSource;
		this.imageSource.acquire( bitmapFont );
		return bitmapFont;
	}

	public static Font decode( String str )
	{
		return Font.decode( str );
	}
	
	public boolean equals( Object obj )
	{
		// Equality uses style, size, name and url, the same fields hashCode() combines.
		if (!(obj instanceof BitmapFont)) return false;
		else
		{
			BitmapFont f = (BitmapFont)obj;
			if (f.style != this.style) return false;
			else if (f.size != this.size) return false;
			else if (f.name != null)
			{
				if (!f.name.equals( this.name )) return false;
			}
			else if (this.name != null) return false;

			if (f.url != null)
			{
				if (!f.url.equals( this.url )) return false;
			}
			else if (this.url != null) return false;

			return true;
		}
	}
	
	public String getFamily()
	{
		return "Bitmap";
	}
	
	public static Font getFont( String nm )
	{
		return Font.getFont( nm );
	}
	
	public static Font getFont( String nm, Font nw )
	{
		Font f = Font.getFont( nm );
		if (f != null) return f;
		else return nw;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public int getSize()
	{
		return this.size;
	}
	
	public int getStyle()
	{
		return this.style;
	}

	public int hashCode()
	{
		// Zero means "not yet computed"; a hash that really is 0 is recomputed on every call.
		if (this.hashCache == 0)
		{
			this.hashCache = this.style ^ this.size;
			if (this.name != null) this.hashCache ^= this.name.hashCode();
			if (this.url != null) this.hashCache ^= this.url.hashCode();
		}
		return this.hashCache;
	}
	
	public boolean isBold()
	{
		return ((this.style & BOLD) != 0);
	}
	
	public boolean isItalic()
	{
		return ((this.style & ITALIC) != 0);
	}
	
	public boolean isPlain()
	{
		if (this.style == PLAIN) return true;
		else return false;
	}
	
	public String toString()
	{
		return "[BitmapFont: src:\"" + this.url + "\" name:\"" + this.name + "\" style:" + this.style + " size:" + this.size + "]";
	}

	/* Package Properties Accessors */
	public BitmapFontMetrics getDerived()
	{
		// Built on first use and then reused.
		if (this.derived == null) this.derived = new BitmapFontMetrics( this );
		return this.derived;
	}

	/* Private loader/parser methods */
	private void parseProperties()
	{
		/* Loads/Parses keys from generated Java properties file */
		this.metrics = new FontProperties();
		Object value;
		value = this.properties.get( "src" );
		if (value instanceof String) this.metrics.src = (String)value;
		value = this.properties.get( "size" );
		// Integer.parseInt throws on a non-numeric value, and load() turns that into a null
		// result.
		if (value instanceof String) this.metrics.size = Integer.parseInt( (String)value );
		value = this.properties.get( "default_ascent" );
		if (value instanceof String) this.metrics.defaultAscent = Integer.parseInt( (String)value );
		value = this.properties.get( "default_descent" );
		if (value instanceof String) this.metrics.defaultDescent = Integer.parseInt( (String)value );
		value = this.properties.get( "default_y" );
		if (value instanceof String) this.metrics.defaultY = Integer.parseInt( (String)value );
		value = this.properties.get( "default_width" );
		if (value instanceof String) this.metrics.defaultWidth = Integer.parseInt( (String)value );
		value = this.properties.get( "default_advance" );
		if (value instanceof String) this.metrics.defaultAdvance = Integer.parseInt( (String)value );
		value = this.properties.get( "space_width" );
		if (value instanceof String) this.metrics.spaceWidth = Integer.parseInt( (String)value );
	
		/* Loads/Parses/Converts glyph keys (with String values) into GlyphParams objects with parsed parameters */
		Set set = this.properties.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			String val = (String)entry.getValue();
			// Each single-character key is a glyph. Its String value is replaced in place by a
			// GlyphParams, so the kerning pass below can find it by the same key.
			if (key.length() == 1)// Single-length properties should be character entries only
			{
				GlyphParams gp = new GlyphParams( this.metrics, val );
				entry.setValue( gp );//Replace String value with GlyphParams object in place
				
				char c = key.charAt( 0 );
				if (c < this.glyphs.length) this.glyphs[c] = gp;
			}
		}
		
		/* Loads/Parses kerning pairs (may have been entries omitted with glyphs above) */
		iter = set.iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (entry.getKey() instanceof String)
			{
				String key = (String)entry.getKey();
				// Each two-character key is a kerning pair. It is re-inserted under a CharPair key
				// with an Integer adjustment, and the iterator restarts because the set changed.
				// Converted entries no longer have String keys, which is why the instanceof check
				// is needed and why the loop ends.
				if (key.length() == 2)// Double-length properties should be kerning pairs
				{
					/* Maps kernable flag on the base character of the 16-bit character pair */
					Object entryBase = this.properties.get( key.substring( 0, 1 ) );
					if (entryBase instanceof GlyphParams) ((GlyphParams)entryBase).kerning = true;
					
					/* Creates a 16-bit CharPair object with decoded key high/low bytes */
					iter.remove();
					CharPair cp = new CharPair( key.charAt( 0 ), key.charAt( 1 ) );
					int	adjust = Integer.parseInt( (String)entry.getValue() );
					this.properties.put( cp, new Integer( adjust ) );
					
					/* Resets iterator with set membership that changed by removal/insertion */
					iter = set.iterator();
				}
			}
		}
		
		// Fixes src path information to be relative to parameter base path
		if (this.metrics.src != null)
		{
			// Normalises separators and dot segments, e.g. "fonts\x\..\img\.\a.png" becomes
			// "fonts/img/a.png". A leading "../" matches neither pattern and is kept.
			String metricsSrc = this.metrics.src.replace( '\\', '/' );
			while (metricsSrc.startsWith( "./" )) metricsSrc = metricsSrc.substring( 2 );
			while (metricsSrc.indexOf( "./" ) > 0)
			{
				int p;
				if ((p = metricsSrc.indexOf( "/./" )) >= 0)
					metricsSrc = metricsSrc.substring( 0, p ) + metricsSrc.substring( p + 2 );
				else if ((p = metricsSrc.indexOf( "/../" )) >= 0)
				{
					int q = metricsSrc.substring( 0, p ).lastIndexOf( "/" );
					if (q >= 0) metricsSrc = metricsSrc.substring( 0, q ) + metricsSrc.substring( p + 3 );
					else metricsSrc = metricsSrc.substring( p + 4 );
				}
				else break;
			}
			this.metrics.src = metricsSrc;//Finally converted to OS-neutral '/' separator and segment removal
			
			// Prefixes the directory part of basePath, e.g. base "disc/fonts/font.properties" plus
			// "img/a.png" gives "disc/fonts/img/a.png". With no separator in basePath, src is left
			// relative.
			String basePath = this.basePath;
			int lastSlash = basePath.lastIndexOf( '/' );
			int lastBackslash = basePath.lastIndexOf( '\\' );
			int lastSep = (lastSlash > lastBackslash)? lastSlash: lastBackslash;
			if (lastSep >= 0)
				this.metrics.src = basePath.substring( 0, lastSep + 1 ) + this.metrics.src;
		}
	}

	/**
	 * Converts a nibble to a hex character
	 * @param	nibble	the nibble to convert.
	 */
	private static char hexDigit( int nibble )
	{
		return (HEX_DIGITS[(nibble & 0xF)]);
	}

	/*
	 * Converts encoded &#92;uxxxx to unicode chars
	 * and changes special saved chars to their original forms
	 */
	public static String loadConvert( String theString )
	{
		return (loadConvert( theString.toCharArray(), 0, theString.length(), new char[theString.length()] ));
	}

	/*
	 * Converts encoded &#92;uxxxx to unicode chars
	 * and changes special saved chars to their original forms
	 */
	public static String loadConvert( char[] in, int off, int len, char[] convtBuf )
	{
		// The buffer is grown to twice len when too small. If doubling overflows to a negative
		// number, Integer.MAX_VALUE is used instead.
		if (convtBuf.length < len)
		{
			int newLen = len * 2;
			if (newLen < 0)
			{
				newLen = Integer.MAX_VALUE;
			}
			convtBuf = new char[newLen];
		}
		char aChar;
		char[] out = convtBuf;
		int outLen = 0;
		int end = off + len;
		while (off < end)
		{
			aChar = in[off++];
			if (aChar == '\\')
			{
				aChar = in[off++];
				if (aChar == 'u')
				{
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++)
					{
						aChar = in[off++];
						switch (aChar)
						{
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						}
					}
					out[outLen++] = (char)value;
				}
				else
				{
					// Only t, r, n and f are mapped to control characters; any other escaped
					// character is kept as itself, so "\=" gives "=".
					if (aChar == 't') aChar = '\t';
					else if (aChar == 'r') aChar = '\r';
					else if (aChar == 'n') aChar = '\n';
					else if (aChar == 'f') aChar = '\f';
					out[outLen++] = aChar;
				}
			}
			else
			{
				out[outLen++] = (char)aChar;
			}
		}
		return new String( out, 0, outLen );
	}

	// Helper methods
	// Escapes a string for use as a properties key
	public static String escapeKey( String key )
	{
		return saveConvert( key, false, false, true );
	}
	
	// Escapes a string for use as a properties value
	public static String escapeValue( String value )
	{
		return saveConvert( value, true, false, true );
	}
	
	/*
	 * Converts unicodes to encoded &#92;uxxxx and escapes
	 * special characters with a preceding slash
	 */
	public static String saveConvert( String theString, boolean escapeSpace, boolean escapeControls, boolean escapeUnicode )
	{
		int len = theString.length();
		int bufLen = len * 2;
		if (bufLen < 0)
		{
			bufLen = Integer.MAX_VALUE;
		}
		StringBuffer outBuffer = new StringBuffer( bufLen );

		for (int x = 0; x < len; x++)
		{
			char aChar = theString.charAt( x );
			// Handle common case first, selecting largest block that
			// avoids the specials below
			if ((aChar > 61) && (aChar < 127))
			{
				if (aChar == '\\')
				{
					outBuffer.append( '\\' );
					outBuffer.append( '\\' );
					continue;
				}
				outBuffer.append( aChar );
				continue;
			}
			switch (aChar)
			{

			case ' ':
				// A leading space is always escaped. Other spaces are escaped only with
				// escapeSpace, which escapeValue sets and escapeKey does not.
				if ((x == 0) || escapeSpace)
				{
					outBuffer.append( '\\' );
				}
				outBuffer.append( ' ' );
				break;
			case '\t':
				// With escapeControls false, which both helpers pass, tab, newline, CR and form
				// feed are dropped rather than copied.
				if (escapeControls)
				{
					outBuffer.append( '\\' );
					outBuffer.append( 't' );
				}
				break;
			case '\n':
				if (escapeControls)
				{
					outBuffer.append( '\\' );
					outBuffer.append( 'n' );
				}
				break;
			case '\r':
				if (escapeControls)
				{
					outBuffer.append( '\\' );
					outBuffer.append( 'r' );
				}
				break;
			case '\f':
				if (escapeControls)
				{
					outBuffer.append( '\\' );
					outBuffer.append( 'f' );
				}
				break;
			case '=': // Fall through
			case ':': // Fall through
			case '#': // Fall through
			case '!':
				outBuffer.append( '\\' );
				outBuffer.append( aChar );
				break;
			default:
				if ((aChar < 0x0020) | (aChar > 0x007e) && escapeUnicode)
				{
					outBuffer.append( '\\' );
					outBuffer.append( 'u' );
					outBuffer.append( hexDigit( (aChar >> 12) & 0xF ) );
					outBuffer.append( hexDigit( (aChar >> 8) & 0xF ) );
					outBuffer.append( hexDigit( (aChar >> 4) & 0xF ) );
					outBuffer.append( hexDigit( aChar & 0xF ) );
				}
				else outBuffer.append( aChar );
			}
		}
		return outBuffer.toString();
	}
}
