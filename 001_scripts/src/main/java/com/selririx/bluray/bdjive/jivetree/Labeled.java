/*
 * Lets any implementer supply a text label through getLabel.
 */
package com.selririx.bluray.bdjive.jivetree;

public interface Labeled {
    String getLabel();
}
