/*
 * Holds the metrics of one glyph, parsed from a descriptor string on top of the owning font's
 * defaults. The constructor reads up to six comma-separated integer fields in a fixed order,
 * leaves a field at its font default when it is blank, and finally adds width into advance. The
 * print methods only write these values to standard output.
 */
package com.selririx.bluray.bdjive.resource;

class GlyphParams
{

    public int x = 0;
    public int y;
    public int width;
    public int ascent;
    public int descent;
    public int advance;
    public boolean kerning;

    public GlyphParams(FontInfo font, String descriptor)
    {
        y = font.defaultY;
        width = font.defaultWidth;
        ascent = font.defaultAscent;
        descent = font.defaultDescent;
        advance = font.defaultAdvance;
        kerning = false;

        // descriptor is a comma separated list: x, width, y, ascent, descent, advance
        for(int i = 0; i < 6; i++)
        {
            // Each pass takes the text before the next comma, or the whole rest when there is
            // none, and then cuts that field off the front of the descriptor.
            int idx = descriptor.indexOf(44);
            if(idx < 0)
            {
                idx = descriptor.length();
            }
            String sparm = descriptor.substring(0, idx).trim();
            // A blank field keeps the font default. A non-numeric field makes Integer.parseInt
            // throw NumberFormatException out of the constructor.
            if(sparm.length() > 0)
            {
                int iparm = Integer.parseInt(sparm);
                switch(i)
                {
                default:
                    break;

                case 0:
                    x = iparm;
                    break;

                case 1:
                    width = iparm;
                    break;

                case 2:
                    y = iparm;
                    break;

                case 3:
                    ascent = iparm;
                    break;

                case 4:
                    descent = iparm;
                    break;

                case 5:
                    advance = iparm;
                    break;
                }
            }
            // Stops once the last field has been read, so fewer than six fields are allowed. Any
            // text after the sixth comma is ignored.
            if(idx >= descriptor.length())
            {
                break;
            }
            descriptor = descriptor.substring(idx + 1);
        }

        // Advance becomes the advance value plus width. For "2,10,,,,3", x is 2, width is 10, y,
        // ascent and descent keep the defaults, and advance is 3 + 10 = 13; with advance left
        // blank it is the font default plus 10.
        advance += width;
    }

    public void printDetails()
    {
        System.out.println((new StringBuffer()).append("x       = ").append(x).toString());
        System.out.println((new StringBuffer()).append("width   = ").append(width).toString());
        System.out.println((new StringBuffer()).append("y       = ").append(y).toString());
        System.out.println((new StringBuffer()).append("ascent  = ").append(ascent).toString());
        System.out.println((new StringBuffer()).append("descent = ").append(descent).toString());
        System.out.println((new StringBuffer()).append("advance = ").append(advance).toString());
        System.out.println((new StringBuffer()).append("kerning = ").append(kerning).toString());
    }

    public void printSummary()
    {
        System.out.println((new StringBuffer()).append("glyph params = ").append(x).append(", ").append(width).append(", ").append(y).append(", ").append(ascent).append(", ").append(descent).append(", ").append(advance).append(", ").append(kerning).toString());
    }
}
