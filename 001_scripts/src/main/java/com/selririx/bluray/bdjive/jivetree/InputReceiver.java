/*
 * Declares the methods dispatchAction calls for each action code, three of them taking the raw
 * KeyEvent. It also declares lifecycle, state and index setters, a timer hook, string commands and
 * disposal.
 */
package com.selririx.bluray.bdjive.jivetree;

import java.awt.event.KeyEvent;

interface InputReceiver {
    /*Adapter Set*/
    void show();

    void hide();

    void onAttach();

    void onDetach();

    void setState(int state);

    void setIndex(int index);

    /*Jive State*/
    void onExit();

    void onBlur();

    void onEnter();

    void onFocusLost();

    void select();

    void onFocusGained();

    /*Key mapping*/
    void onKeyEnter();

    void onLeft();

    void onRight();

    void onUp();

    void onDown();

    void onKeyReleased(KeyEvent e);

    void onKeyTyped(KeyEvent e);

    void onKeyPressed(KeyEvent e);

    /*Timer*/
    void onTimer();

    void handleCommand(String command);

    void dispose();
}
