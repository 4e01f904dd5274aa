package com.selririx.bluray.bdjive.debug;

import java.util.ArrayList;

/**
 * This class wraps lines.
 */
class LineWrapper { 
	// Owning screen debugger
	final ScreenDebugger owner;

	// List of wrapped lines
	private ArrayList lines = null; 
	// Line height
	private int lineHeight;


	/***********************************************
	 * Constructor 
	 ***********************************************/
	private LineWrapper(ScreenDebugger argOwner) {
		
		owner = argOwner;
		// ArrayList
		lines = new ArrayList();
		// Default row height in pixels. It is changed only through setLineHeight.
		lineHeight = 24;
	}


	/***********************************************
	 * Wrap line method
	 ***********************************************/
	public void wrap(String str) { 
        String newline;
		int newlinelen;
		int pos1;
		int pos2;
		int pos3;
		int w;

		if (str == null)
			return;
		
		// Get the new line property
		newline = System.getProperty("line.separator");
		newlinelen = newline.length();
		
		// Each call replaces the previous result. A null argument returns before this point and
		// keeps the old lines.
		lines.clear();
		// available width: canvas width minus five scroll bar widths
		w = ScreenDebugger.getCanvas(owner).getWidth() - ScreenDebugger.getCanvas(owner).scrollBarWidth * 5;
		pos1 = 0;
		pos2 = 0;
		
		// A separator is appended so the last segment is emitted by the loop. An empty string
		// yields no lines.
		if (!str.endsWith(newline) && (str.length() > 0)){
			str = str + newline;
		}

		while((pos2 = str.indexOf(newline, pos1)) >= 0) {
			// if the text width are less than the maximum width
			if (w > DebugTextView.getFontMetrics(ScreenDebugger.getCanvas(owner)).stringWidth(str.substring(pos1, pos2))) { 			
				// Add wrapped line
				lines.add(str.substring(pos1, pos2));
				// Increase cursor
				pos1 = pos2 + newlinelen; 
			}
			else {
				// Backs off one character at a time from the separator until the text fits. The
				// next line starts at pos3, so no separator is skipped.
				pos3 = pos2;
				// text width is larger than the maximum width
				// -> shorten the line char by char until it fits
				while (w < DebugTextView.getFontMetrics(ScreenDebugger.getCanvas(owner)).stringWidth(str.substring(pos1, --pos3))) {}
				// Add wrapped line
				lines.add(str.substring(pos1, pos3));
				// Increase cursor
				pos1 = pos3;
			}
		}
	}


	/***********************************************
	 * Package-visible constructor delegating to the private one
	 ***********************************************/
	LineWrapper(ScreenDebugger argOwner, LineWrapper unused) {
		// The second argument is ignored.
		this(argOwner);
	}


	/***********************************************
	 * Get Wrapped lines method 
	 ***********************************************/
	static ArrayList getLines(LineWrapper wrapper) {
		// Returns the live list, which the next wrap clears and refills.
		return wrapper.lines;
	}
	

	/***********************************************
	 * Get Line Height 
	 ***********************************************/
	static int getLineHeight(LineWrapper wrapper) {
		return wrapper.lineHeight;
	}


	/***********************************************
	 * Set Line Height 
	 ***********************************************/
	static void setLineHeight(LineWrapper wrapper, int height) {
		wrapper.lineHeight = height;
	}

	ArrayList getLines() { return lines; }
	int getLineHeight() { return lineHeight; }
	void setLineHeight(int height) { lineHeight = height; }
}
