package com.selririx.bluray.bdjive.app;

/** An interface for handling objects that have names. */
public interface Named
{
  /** Returns the name. */
  String getName();
}
