package com.selririx.bluray.bdjive.app;

import java.util.Comparator;

/** Orders ElementAttributes by frame
 */
class ElementOrderComparator implements Comparator
{
   public int compare(Object first, Object second)
   {
      ElementAttributes firstAttributes = (ElementAttributes)first;
      ElementAttributes secondAttributes = (ElementAttributes)second;
      return (int)(firstAttributes.frame - secondAttributes.frame);
   }
}
