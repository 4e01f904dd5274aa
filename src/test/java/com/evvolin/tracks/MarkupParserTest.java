/*
 * Tests MarkupParser by subclassing it so each element is recorded when endElement fires, then
 * checking names, attributes, text and parent links. The parse helper feeds a whole string through
 * parseBuffer and then close, and returns the elements in closing order. Children therefore come
 * before their parents, and the root comes last.
 */
package com.evvolin.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import org.junit.Test;

/** The parser that reads the DisneyView events file (DvEventsParser's base). */
public class MarkupParserTest {

  /** Records the elements in the order they close, as DvEventsParser.endElement sees them. */
  static class Recorder extends MarkupParser {
    /**
     * Kept in call order. A child closes before its parent, so the root is always the final entry.
     */
    ArrayList closed = new ArrayList();
    public void endElement(XmlElement element) {
      closed.add(element);
    }
  }

  private static ArrayList parse(String text) {
    Recorder parser = new Recorder();
    parser.parseBuffer(new StringBuffer(text));
    // The list is read only after close, so any element that ends during close is still counted.
    parser.close();
    return parser.closed;
  }

  @Test
  public void eventElementKeepsAllItsAttributes() {
    ArrayList closed = parse("<?xml version=\"1.0\"?>\n<DV>\n"
        + "<DVEvents index=\"3\" graphic=\"panel_a\" type=\"fade\" start=\"00:01:02:12\" alphaStart=\"0.5\"/>\n"
        + "</DV>");
    // The declaration line adds nothing, so only DVEvents and then DV are recorded.
    assertEquals(2, closed.size());
    XmlElement event = (XmlElement) closed.get(0);
    assertEquals("DVEvents", event.getName());
    assertEquals("3", event.getAttribute("index"));
    assertEquals("panel_a", event.getAttribute("graphic"));
    assertEquals("fade", event.getAttribute("type"));
    assertEquals("00:01:02:12", event.getAttribute("start"));
    assertEquals("0.5", event.getAttribute("alphaStart"));
    assertNull(event.getAttribute("end"));
    // The root closes last and has no parent.
    assertNull(((XmlElement) closed.get(1)).getParent());
  }

  @Test
  public void commentsAreSkippedAndTextIsKept() {
    // The markup inside the comment must produce no element, which leaves only Title and DV.
    ArrayList closed = parse("<DV><!-- <DVEvents index=\"1\"/> --><Title>Menu</Title></DV>");
    assertEquals(2, closed.size());
    XmlElement title = (XmlElement) closed.get(0);
    assertEquals("Title", title.getName());
    assertEquals("Menu", title.getText());
    assertEquals("DV", title.getParent().getName());
  }

  @Test
  public void textCommentsAndEmptyElementsKeepTheTree() {
    Recorder parser = new Recorder();
    parser.parseBuffer(new StringBuffer(
        "<DV>Intro<!-- panels -->\n<br/><Title\tlang=\"en\" name=\"Main menu\">Menu</Title>\nEnd</DV>"));
    parser.close();
    assertEquals(3, parser.closed.size());
    assertEquals("br", ((XmlElement) parser.closed.get(0)).getName());
    XmlElement title = (XmlElement) parser.closed.get(1);
    assertEquals("Title", title.getName());
    // The tab must separate the element name from its first attribute, and the quoted value keeps
    // its inner space.
    assertEquals("en", title.getAttribute("lang"));
    assertEquals("Main menu", title.getAttribute("name"));
    assertEquals("Menu", title.getText());
    assertEquals("DV", title.getParent().getName());
    assertEquals("DV", parser.getRoot().getName());
    // Root text joins its own segments: "Intro", the newline before br and the newline after
    // Title, then "End". The comment text and the child text are left out.
    assertEquals("Intro\n\nEnd", parser.getRoot().getText());
  }
}
