/*
 * Base for nodes of a UI tree that print themselves as indented debug text. Subclasses implement
 * dump, start with logNode and call the print helpers, which write lines such as int name = value
 * with an optional bracketed label; printChildren recurses into child dumps two levels deeper.
 * Each helper returns at once when debugEnabled is false, and output reaches standard output
 * through writeInline, which leaves the line open, and formatLine, which ends it. buildIndex turns
 * arrays of named items into name-to-index tables. labelSuffix is shared static state that each
 * print helper taking a label overwrites before use.
 */
package com.selririx.bluray.bdjive.app;

import java.awt.Color;
import java.util.Hashtable;

import com.selririx.bluray.bdjive.debug.Debug;

public abstract class UiNode {
	/**
	 * Read once when the class loads; when false the print helpers do nothing and the format
	 * helpers return only a newline or an empty string.
	 */
	private static final boolean debugEnabled=Debug.enableDebugPckgJivetree;

	/**
	 * Only tested for being positive, which enables writing; the indent size is fixed at two
	 * spaces per level.
	 */
	private static int indentWidth=3;
	/**
	 * Formatted label from the last setLabelSuffix call: empty, or a space followed by the
	 * bracketed label.
	 */
	private static String labelSuffix=new String();

	/**
	 * Maps each non-null name to its array index. The walk runs from the end, so when a name
	 * repeats the lowest index is written last and wins. A null array gives null; null entries and
	 * null names are skipped.
	 */
	protected static Hashtable buildIndex(Named[] objects) {
		if (objects == null) {
			return null;
		}

		Hashtable ht = new Hashtable(); // HashTable prevents duplicates
		for (int i=objects.length;--i>=0;) {
			Named p;
			String id;

			if ((p = objects[i]) != null && (id = p.getName()) != null) {
				ht.put(id,new Integer(i));
			}
		}
		return ht;
	}

	/**
	 * Same as above, keyed by each element's elementId field.
	 */
	protected static Hashtable buildIndex(NamedElement[] ne) {
		if (ne == null) {
			return null;
		}

		Hashtable ht = new Hashtable(); // HashTable prevents duplicates
		for (int i=ne.length;--i>=0;) {
			NamedElement p;
			String id;

			if ((p = ne[i]) != null && (id = p.elementId) != null) {
				ht.put(id,new Integer(i));
			}
		}
		return ht;
	}

	/**
	 * Does nothing here; it is protected and not final, so subclasses may override it.
	 */
	protected void attachChild(UiNode child) {
	}

	/**
	 * Adds a bracket at either end unless that end already has one, e.g. "x" and "[x" both become
	 * " [x]"; a null or empty label clears the suffix.
	 */
	private static void setLabelSuffix(String newSuffix){
		if(newSuffix!=null && newSuffix.length()>0)
		{
			if(newSuffix.charAt(0)!='[' && newSuffix.charAt(0)!=']')
					newSuffix="["+newSuffix;				
			if(newSuffix.charAt(newSuffix.length()-1)!='[' && newSuffix.charAt(newSuffix.length()-1)!=']')
					newSuffix=newSuffix+"]";
			labelSuffix=" "+newSuffix;
		}
		else
			labelSuffix="";
	}

	/**
	 * Writes two spaces per level with no line end; zero or negative levels write nothing.
	 */
	protected static void indent(int indentLength) {
		if(!debugEnabled)
			return;

		while (--indentLength >= 0) {
			writeInline("  ");
		}
	}

	/**
	 * Prints the header line for a node, e.g. ">>>>>>Text Node: " at indentLength levels.
	 */
	protected void logNode(int indentLength, String name) {
		if(!debugEnabled)
			return;

		indent(indentLength);
		formatLine(">>>>>>"+name+" Node: ");
	}

	protected static void printColor(int indentLength, String name, Color attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printColorIfChanged(indentLength, name, attribute0,  indentLabel, null);
	}

	/**
	 * Prints only a non-null color whose red, green or blue differs from compareTo, so alpha alone
	 * never triggers a line. The RGB is padded to six hex digits: 0x00FF00 gives "ff00", and the
	 * mask supplies the two leading zeros for "#00ff00".
	 */
	protected static void printColorIfChanged(int indentLength, String name, Color attribute0, String indentLabel, Color compareTo) {
		if(!debugEnabled)
			return;

		if (attribute0 != null && (compareTo == null ||
					attribute0.getRed() != compareTo.getRed() ||
					attribute0.getGreen() != compareTo.getGreen() ||
					attribute0.getBlue() != compareTo.getBlue())) {
			// Property lines sit two levels deeper than the header written by logNode.
			indent(indentLength + 2);
			final String mask = "000000";
			String attrString = Integer.toHexString(attribute0.getRGB() & 0xFFFFFF);
			setLabelSuffix(indentLabel);
			formatLine("Color "+name+" = #"+mask.substring(mask.length() - attrString.length())+attrString+(indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printInt(int indentLength, String name, int attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printInt(indentLength, name,  attribute0, indentLabel, true, (Integer)null);
	}

	protected static void printInt(int indentLength, String name, int attribute0, String indentLabel, boolean shouldPrint) {
		if(!debugEnabled)
			return;

		printInt(indentLength, name,  attribute0, indentLabel, shouldPrint, (Integer)null);
	}

	protected static void printInt(int indentLength, String name, int attribute0, String indentLabel, Integer compareTo) {
		if(!debugEnabled)
			return;

		printInt(indentLength, name, attribute0, indentLabel, true, compareTo);
	}

	/**
	 * Prints only when shouldPrint is true and the value differs from compareTo; a null compareTo
	 * means no comparison is made.
	 */
	protected static void printInt(int indentLength, String name, int attribute0, String indentLabel, boolean shouldPrint, Integer compareTo) {
		if(!debugEnabled)
			return;

		if (shouldPrint && (compareTo == null || attribute0 != compareTo.intValue())) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			formatLine("int "+name+" = "+ attribute0+(indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printIntArray(int indentLength, String name, int[] attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		if (attribute0 != null) {
			printIntArray(indentLength, name, attribute0, indentLabel, 0, attribute0.length);
		}
	}

	/**
	 * Prints up to length elements from index, clipped to the array end, on one line, and a
	 * negative index prints nothing. Before every twentieth element counted from index, e.g.
	 * element 19 when index is 0, the line breaks and continues two levels deeper.
	 */
	protected static void printIntArray(int indentLength, String name, int[] attribute0, String indentLabel, int index, int length) {
		if(!debugEnabled)
			return;

		if (attribute0 != null && index >= 0) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			writeInline("int "+name+" = ");
			String prefix="";
			for (int i=index;i>=0 && i<attribute0.length && i<index+length;++i) {
				if((i-index+1)%20 == 0) {
					writeInline("\n");
					indent(indentLength + 4);
				}
				if(i>index)
					prefix=", ";
				writeInline(prefix+attribute0[i]);
			}
			// Ends the line with the label, or with an empty line end when there is none.
			formatLine((indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printBoolean(int indentLength, String name, boolean attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printBoolean(indentLength, name,  attribute0, indentLabel, true, (Boolean)null);
	}

	protected static void printBoolean(int indentLength, String name, boolean attribute0, String indentLabel, boolean shouldPrint) {
		if(!debugEnabled)
			return;

		printBoolean(indentLength, name,  attribute0, indentLabel, shouldPrint, (Boolean)null);
	}

	protected static void printBoolean(int indentLength, String name, boolean attribute0, String indentLabel, Boolean compareTo) {
		if(!debugEnabled)
			return;

		printBoolean(indentLength, name, attribute0, indentLabel, true, compareTo);
	}

	protected static void printBoolean(int indentLength, String name, boolean attribute0, String indentLabel, boolean shouldPrint, Boolean compareTo) {
		if(!debugEnabled)
			return;

		if (shouldPrint && (compareTo == null || attribute0 != compareTo.booleanValue())) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			formatLine("boolean "+name+" = "+ (attribute0 ? true : false)+(indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printBooleanArray(int indentLength, String name, boolean[] attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		if (attribute0 != null) {
			printBooleanArray(indentLength, name, attribute0, indentLabel, 0, attribute0.length);
		}
	}

	/**
	 * Same layout rules as printIntArray.
	 */
	protected static void printBooleanArray(int indentLength, String name, boolean[] attribute0, String indentLabel, int index, int length) {
		if(!debugEnabled)
			return;

		if (attribute0 != null && index >= 0) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			writeInline("boolean "+name+" = ");
			String prefix="";
			for (int i=index;i>=0 && i<attribute0.length && i<index+length;++i) {
				if((i-index+1)%20 == 0) {
					writeInline("\n");
					indent(indentLength + 4);
				}
				if(i>index)
					prefix=", ";
				writeInline(prefix+attribute0[i]);
			}
			formatLine((indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printDouble(int indentLength, String name, double attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printDouble(indentLength, name,  attribute0, indentLabel, (Double)null);
	}

	/**
	 * There is no shouldPrint flag here; a NaN value never equals compareTo, so it prints whenever
	 * a comparison value is given.
	 */
	protected static void printDouble(int indentLength, String name, double attribute0, String indentLabel, Double compareTo) {
		if(!debugEnabled)
			return;

		if (compareTo == null || attribute0 != compareTo.doubleValue()) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			formatLine("double "+name+" = "+ attribute0+(indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printFloat(int indentLength, String name, float attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printFloat(indentLength, name,  attribute0, indentLabel, true, (Float)null);
	}

	protected static void printFloat(int indentLength, String name, float attribute0, String indentLabel, boolean shouldPrint) {
		if(!debugEnabled)
			return;

		printFloat(indentLength, name,  attribute0, indentLabel, shouldPrint, (Float)null);
	}

	protected static void printFloat(int indentLength, String name, float attribute0, String indentLabel, Float compareTo) {
		if(!debugEnabled)
			return;

		printFloat(indentLength, name,  attribute0, indentLabel, true, compareTo);
	}

	protected static void printFloat(int indentLength, String name, float attribute0, String indentLabel, boolean shouldPrint, Float compareTo) {
		if(!debugEnabled)
			return;

		if (shouldPrint && (compareTo == null || attribute0 != compareTo.floatValue())) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			formatLine("float "+name+" = "+ attribute0+(indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printFloatArray(int indentLength, String name, float[] attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		if (attribute0 != null) {
			printFloatArray(indentLength, name, attribute0, indentLabel, 0, attribute0.length);
		}
	}

	/**
	 * Same layout rules as printIntArray.
	 */
	protected static void printFloatArray(int indentLength, String name, float[] attribute0, String indentLabel, int index, int length) {
		if(!debugEnabled)
			return;

		if (attribute0 != null && index >= 0) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			writeInline("float "+name+" = ");
			String prefix="";
			for (int i=index;i>=0 && i<attribute0.length && i<index+length;++i) {
				if((i-index+1)%20 == 0) {
					writeInline("\n");
					indent(indentLength + 4);
				}
				if(i>index)
					prefix=", ";
				writeInline(prefix+attribute0[i]);
			}
			formatLine((indentLabel != null ? labelSuffix : ""));
		}
	}

	protected static void printString(int indentLength, String name, String attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		printString(indentLength, name,  attribute0, indentLabel, true, (String)null);
	}

	protected static void printString(int indentLength, String name, String attribute0, String indentLabel, String defaultAttr) {
		if(!debugEnabled)
			return;

		printString(indentLength, name,  attribute0, indentLabel, true, defaultAttr);
	}

	protected static void printString(int indentLength, String name, String attribute0, String indentLabel, boolean shouldPrint) {
		if(!debugEnabled)
			return;

		printString(indentLength, name,  attribute0, indentLabel, shouldPrint, (String)null);
	}

	/**
	 * Skips null strings and strings equal to defaultAttr; the label is written as " as [label]",
	 * e.g. String title = "Go" as [t].
	 */
	protected static void printString(int indentLength, String name, String attribute0, String indentLabel, boolean shouldPrint, String defaultAttr) {
		if(!debugEnabled)
			return;

		if (shouldPrint && attribute0 != null && (defaultAttr == null || attribute0.compareTo(defaultAttr) != 0)) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			formatLine("String "+name+" = \""+ attribute0+"\""+ (labelSuffix.compareTo("") != 0 && indentLabel != null ? " as"+labelSuffix : ""));
		}
	}

	protected static void printStringArray(int indentLength, String name, String[] attribute0, String indentLabel) {
		if(!debugEnabled)
			return;

		if (attribute0 != null) {
			printStringArray(indentLength, name, attribute0, indentLabel, 0, attribute0.length);
		}
	}

	/**
	 * Elements are quoted. When length exceeds 5 the label joins the trimmed name, as in names [t]
	 * = ...; for 5 or fewer it follows the list as " as [t]". The test uses the length argument,
	 * not the number of elements printed.
	 */
	protected static void printStringArray(int indentLength, String name, String[] attribute0, String indentLabel, int index, int length) {
		if(!debugEnabled)
			return;

		if (attribute0 != null && index >= 0) {
			indent(indentLength + 2);
			setLabelSuffix(indentLabel);
			String compoundName=name;
			if(indentLabel != null && length>5 && labelSuffix.compareTo("") != 0)
					compoundName=name.trim()+labelSuffix;
			writeInline("String "+compoundName+" = ");
			String prefix="";
			for (int i=index;attribute0!=null && i>=0 && i<attribute0.length && i<index+length;++i) {
				if((i-index+1)%20 == 0) {
					writeInline("\n");
					indent(indentLength + 4);
				}
				prefix="\"";
				if(i>index)
					prefix=", "+prefix;
				writeInline(prefix+attribute0[i]+"\"");
			}
			formatLine((length<=5 && labelSuffix.compareTo("") != 0 && indentLabel != null ? " as"+labelSuffix : ""));
		}
	}

	/**
	 * Dumps each non-null child two levels deeper than the given indent.
	 */
	protected static void printChildren(int indentLength, UiNode[] attribute0) {
		if(!debugEnabled)
			return;

		if (attribute0 == null) {
			return;
		}

		for (int i = 0; i < attribute0.length; ++i) {
			if (attribute0[i] != null) {
				attribute0[i].dump(indentLength + 2);
			}
		}
	}

	/**
	 * Each node prints itself here at the given depth, usually starting with logNode.
	 */
	protected abstract void dump(int indentLength);

	/**
	 * Output reaches System.out only through writeText and writeLine.
	 */
	private static void writeText(String text){
		System.out.print(text);
	}

	private static void writeLine(String text){
		System.out.println(text);
	}

	/**
	 * Prefixes two spaces per level of the absolute indent, e.g. level 2 gives four spaces, prints
	 * the line when indentWidth is positive and returns it with a newline. Null text prints
	 * nothing and returns only a newline.
	 */
	protected static String formatIndented(int indentLength, String text){
		if(!debugEnabled)
			return "\n";

		if(text ==null)
			return "\n";

		if (indentWidth>0){
			indentLength=Math.abs(indentLength)<<1;
			byte[] bytes =new byte[indentLength];
			for(;indentLength>0;){
				bytes[--indentLength]=32;
				bytes[--indentLength]=32;
			}
			text =new String(bytes)+text;
			writeLine(text);
		}
		return text+"\n";
	}

	/**
	 * Same as formatIndented but without ending the line or adding a newline to the result.
	 */
	protected static String writeIndented(int indentLength, String text){
		if(!debugEnabled)
			return "";

		if(text ==null)
			return "";

		if (indentWidth>0){
			indentLength=Math.abs(indentLength)<<1;
			byte[] bytes =new byte[indentLength];
			for(;indentLength>0;){
				bytes[--indentLength]=32;
				bytes[--indentLength]=32;
			}
			text =new String(bytes)+text;
			writeText(text);
		}
		return text;
	}

	/**
	 * Prints text as a complete line and returns it with a newline; null text prints nothing.
	 */
	protected static String formatLine(String text){
		if(!debugEnabled)
			return "\n";

		if(text ==null)
			return "\n";

		if(indentWidth>0)
			writeLine(text);
		return text+"\n";
	}

	/**
	 * Prints without a line end, so several calls build one line until formatLine ends it.
	 */
	protected static String writeInline(String text){
		if(!debugEnabled)
			return "";

		if(text ==null)
			return "";

		if(indentWidth>0)
			writeText(text);
		return text;
	}
}
