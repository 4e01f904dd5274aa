package com.selririx.bluray.bdjive.app;

/** An object to help with xlet updates */
class ActionRecord
{
  /** Marks an unset index. */
  static final int UNSET = 0x80000000;
  
  static final int MODE_NONE   = 0;
  
  static final int MODE_ROW    = 1;
  
  static final int MODE_COLUMN = 2;
  
  /** the target {@link KeyHandler} */
  KeyHandler target;
  
  int row;
  
  int column;
  
  /** ID of the target. UNSET if not specified. */
  int index;
  
  /** name of the target. may be null */
  String label;
  
  /** one of the MODE constants; starts as MODE_NONE */
  int mode;
  
  
  /** Creates a record without a label. */
  ActionRecord(KeyHandler target, int mode, int inc, int id)
  {
    this(target, mode, inc, id, null);
  }
  
  /** Creates a record with a label. */
  ActionRecord(KeyHandler target, int mode, int inc, int id, String label)
  {
    this.target = target;
    this.row = inc;
    this.column = mode;
    this.index = id;
    this.label = label;
    this.mode = MODE_NONE;
  }
  
  final boolean isUnset()
  {
    final boolean ret;
    if (index != UNSET)
    {
      ret = false;
    }
    else
    {
      ret = true;
    }
    return ret;
  }
}
