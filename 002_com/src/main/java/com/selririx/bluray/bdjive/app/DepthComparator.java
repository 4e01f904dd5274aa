package com.selririx.bluray.bdjive.app;

import java.util.Comparator;

/** Helper class to support depth-sorts */
class DepthComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    return (((Group)o1).depth - ((Group)o2).depth);
  }
}
