/*
 * Parses XML-like text one character at a time and builds a tree of XmlElement objects whose root
 * getRoot returns. parseDocument gathers the characters after each '<' into a tag token, skips
 * <!-- --> sections, and passes finished tokens to processTag. processTag opens an element (using
 * parseAttributes for name="value" pairs) or closes the innermost open one. Open elements sit on a
 * stack, and text read while one is open is buffered and appended to the innermost element when a
 * child opens or that element closes. Every character read is echoed to standard output; call
 * parse or parseBuffer, then getRoot, then close.
 */
package com.evvolin.tracks;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * A simple parser for XML-style markup.
 * This parser is a very simplistic parser and it's not very robust either.
 */
public class MarkupParser extends ElementHandler {
  private BufferedReader reader;
  private StringReader stringReader;
  /**
   * Elements in the order they were closed, so children come before their parents; dump walks this
   * list.
   */
  private ArrayList tags = new ArrayList();
  /**
   * Stack of elements opened but not yet closed; the last entry is the innermost.
   */
  private ArrayList openTags = new ArrayList();
  private XmlElement currentTag;
  private XmlElement rootTag;
  private XmlAttribute currentAttr;
  private String tagName = "";
  private String attrName = "";
  private boolean inTag = false;
  private boolean atEnd = false;
  /**
   * Text read since the last tag event, waiting to be attached to the innermost open element.
   */
  private StringBuffer textBuffer;

  
  public MarkupParser() {
    rootTag = null;
    reader = null;
    currentTag = null;
    textBuffer = new StringBuffer();
  }
  
  public void parse(BufferedReader reader) {
    this.reader = reader;
    parseDocument();
  }
  
  /**
   * Wraps the buffer's current contents in readers held in fields so that close can release both.
   */
  public void parseBuffer(StringBuffer buffer) {
    this.stringReader = new StringReader(buffer.toString());
    this.reader = new BufferedReader(this.stringReader);
    parse(reader);
  }
  
  
  public void close() {
    try {
      if (reader != null) {
        reader.close();
      }
      if (stringReader != null) {
        stringReader.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void parseDocument() {
    inTag = false;
    
    // In COMMENT mode characters are not collected into the tag token until the comment ends.
    final int NORMAL = 0;
    final int COMMENT = 1;
    int mode = NORMAL;

    try {
      int i = reader.read();
      StringBuffer tagBuffer = new StringBuffer();
      StringBuffer commentBuffer = new StringBuffer();
      if (i == -1) {
          atEnd = true;       
        }
      while (i != -1) {
        System.out.print((char)i);


        // The '<' itself is never added to the token; everything after it, up to and including
        // '>', is.
        if (i == '<') {
          inTag = true;
        } 
          
        if (inTag && mode == NORMAL) {
          if (i != '<') {
            // A '!' anywhere inside a tag starts comment mode and drops what the token held, so a
            // <!-- ... --> section never reaches processTag.
            if (i == '!') {
              mode = COMMENT; 
              tagBuffer.replace(0, tagBuffer.length(), "");
            } else {
              tagBuffer.append((char)i);
            }
          }
        } 
        
        if (inTag && i == '>') {
          if (mode == COMMENT) {
            // a comment ends only when "--" directly precedes the '>'
            if (commentBuffer.length() > 1 && commentBuffer.charAt(0) == '-' && commentBuffer.charAt(1) == '-') {
              mode = NORMAL;
              inTag = false;
               commentBuffer.replace(0, commentBuffer.length(), "");
            }
          } else {
            inTag = false;  
            String startToken = tagBuffer.toString();
            processTag(startToken);
            tagBuffer.replace(0, tagBuffer.length(), "");
          }            
        } 
        
        // Only an unbroken run of dashes is kept: any other character, including a '>' that does
        // not end the comment, clears the run.
        if (inTag && mode == COMMENT) {
          if (i == '-') {
            commentBuffer.append((char)i);
          } else {
            commentBuffer.replace(0, commentBuffer.length(), "");
          }
        }
          
        // The '>' that closes a tag is kept out of the text, as is any text read before the first
        // element opens.
        if (!inTag && i != '>') {
          if (openTags.size() != 0) {
            textBuffer.append((char)i);
          }
        }
        i = readChar();
      }
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns 0 instead of propagating when the read throws.
   */
  private int readChar() {
    int i = 0;
    try {
      i = reader.read();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return i;
  }
  
  
  /**
   * The first element opened becomes the root; later ones are parented to the top of the stack,
   * and pending text goes to the parent first so it is not credited to the child.
   */
  private void openTag(String name) {
     currentTag = new XmlElement(name);
     if (openTags.size() == 0) {
       currentTag.setParent((XmlElement)null);
       rootTag = currentTag;
     } else {
       currentTag.setParent((XmlElement)openTags.get(openTags.size() - 1));
       currentTag.getParent().setText(currentTag.getParent().getText() + textBuffer.toString());
       textBuffer.replace(0, textBuffer.length(), "");
     }
     openTags.add(currentTag);
     startElement(currentTag);
  }
  
  private void addAttribute(String name, String value) {
    currentAttr = new XmlAttribute(name);
    currentAttr.setValue(value);
    currentTag.addAttribute(currentAttr);
  }
  
  public boolean accepts(String localName) {
    return false;
  }

  private void processTag(String token) {
    StringBuffer tagName = new StringBuffer();
    
    if (token.charAt(0) == '?') { //special character do nothing
      return;
    }
    
    if (token.charAt(0) == '!') { //special character do nothing
      return;
    }
    
    // A closing token pops whichever element is innermost; the name after '/' is not compared.
    if (token.charAt(0) == '/') {
      closeTag();
      return;
    } 
    
    if (token.indexOf("=") == -1) {
      // the token still ends with '>' (or "/>" for an empty element), which is left out of the name
      boolean empty = token.endsWith("/>");
      for (int i = 0; i < token.length() - (empty ? 2 : 1); i++) {
        tagName.append(token.charAt(i));
      }
      openTag(tagName.toString().trim());
      if (empty) {
        closeTag();
      }
      tagName.replace(0, tagName.length(), "");
      return;
    } 
        
    // With attributes, the name runs to the first whitespace and the rest goes to parseAttributes;
    // for track name="Orch6">, the name is track and the attribute text is name="Orch6">.
    int i = 0;
    while (!Character.isWhitespace(token.charAt(i))) {
      tagName.append(token.charAt(i));
      i++;
    }
    openTag(tagName.toString());
    String attributes = token.substring(i + 1);
    
    parseAttributes(attributes);

    tagName.replace(0, tagName.length(), "");
  }
  
  /**
   * Reads one name="value" pair, then recurses on the text from the closing quote onward.
   */
  private void parseAttributes(String attributes) {
    
    StringBuffer attrName = new StringBuffer();
    StringBuffer attrValue = new StringBuffer();
    
    boolean insideQuotes = false;
    int i = 0;
    
    // Collects the name up to '=', skipping whitespace and quotes; a '/' here closes the element,
    // as in a trailing />.
    while (attributes.charAt(i) != '=') {
      if (attributes.charAt(i) == ' ' ||(char)attributes.charAt(i) == '\t'||(char)attributes.charAt(i) == '\r' ||(char)attributes.charAt(i) == '\n' ||(char)attributes.charAt(i) == '"') {
      } else if (attributes.charAt(i) == '/') {
        closeTag();
        break;
      } else if (attributes.charAt(i) == '>') { 
        break;
      } else {
        attrName.append(attributes.charAt(i));
      }
      i++;
    }
    
    i++;
    
    while (i < attributes.length()) {
      if (attributes.charAt(i) == '>') {
        break;
      } else if (attributes.charAt(i) == '"') {
        // The second quote completes the pair; an empty value is stored as null.
        if (insideQuotes) {
          if (attrName.length() != 0) {
            if (attrValue.length() != 0) {
              addAttribute(attrName.toString(), attrValue.toString());
            } else {
              addAttribute(attrName.toString(), null);
            }
          }
          insideQuotes = false;
          break;
        } else {
          insideQuotes = true;
        }
      } else if (attributes.charAt(i) == '/' && !insideQuotes) {
        closeTag();
        break;
      } else if (!insideQuotes && (attributes.charAt(i) == ' ' || (char)attributes.charAt(i) == '\t'||(char)attributes.charAt(i) == '\r' ||(char)attributes.charAt(i) == '\n' ||(char)attributes.charAt(i) == '"')) {
      } else { 
        attrValue.append(attributes.charAt(i));
      }
      i++;
    }
    
    // the rest, from the closing quote on, holds any further attributes
    if (i < attributes.length()) {
      parseAttributes(attributes.substring(i));
    }

    attrName.replace(0, attrName.length(), "");
    attrValue.replace(0, attrValue.length(), "");

  }
  
  /**
   * endElement and startElement are hooks called by closeTag and openTag; here both do nothing.
   */
  public void endElement(XmlElement element) {
  }

  public XmlElement getRoot() {
    return rootTag;
  }

  /**
   * Reads straight from the reader rather than from a token: the name runs to '=', and the value
   * from that '=' up to the next space.
   */
  public void readAttribute() {
    StringBuffer attrName = new StringBuffer();
    StringBuffer attrValue = new StringBuffer();
    
    int c = readChar();
    
    while (c != '=') {
      attrName.append((char)c);
      c = readChar();
    }
    
    while (c != 32) {
      attrValue.append((char)c);
      c = readChar();
    }
       
    if (attrName.length() != 0) {
      if (attrValue.length() != 0) {
        addAttribute(attrName.toString(), attrValue.toString());
      } else {
        addAttribute(attrName.toString(), null);
      }
    }
  }
  
  public void attachTag() {
    currentTag.addAttribute(currentAttr);
  }
  
  /**
   * Prints each closed element's name and text, then its attributes as key:value.
   */
  public void dump() {
    for (int i = 0; i < tags.size(); i++) {
      System.out.println(((XmlElement)tags.get(i)).getName() + "-" + ((XmlElement)tags.get(i)).getText());
      for (int j = 0; j < ((XmlElement)tags.get(i)).getAttributes().size(); j++) {
        System.out.println(((XmlAttribute)((XmlElement)tags.get(i)).getAttributes().get(j)).getKey() + ":" + ((XmlAttribute)((XmlElement)tags.get(i)).getAttributes().get(j)).getValue());
      }
    }
  }

  
  public void startElement(XmlElement element) {
  }
  
  /**
   * Flushes pending text into the innermost element, marks it visited, records it in tags, pops it
   * and calls endElement; does nothing when no element is open.
   */
  private void closeTag() {
    Object lastTag = null;
    if (openTags.size() != 0) {
      XmlElement last = (XmlElement)openTags.get(openTags.size() - 1);
      last.setText(last.getText() + textBuffer.toString());
      textBuffer.replace(0, textBuffer.length(), "");
      last.markVisited();
      tags.add(last);
      openTags.remove(openTags.size() - 1);
      endElement(last);
    }
  }
}
