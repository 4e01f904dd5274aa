package com.selririx.bluray.jivescript.common;

import java.util.HashMap;
import java.util.Iterator;

/**
 * helper class used primarily to manage indexes for associative object lookup
 * by name.
 */
public class NameIndex {

	// primary index of object
	int firstIndex = -1;
	// secondary index of object
	int secondIndex = -1;
	// tertiary index of object
	int thirdIndex = -1;
	// quaternary index of object
	int fourthIndex = -1;
	// hash map used for storing associative reference to first object index
	HashMap firstIndexMap = new HashMap();
	// hash map used for storing associative reference to second object index
	HashMap secondIndexMap = new HashMap();
	// hash map used for storing associative reference to third object index
    HashMap thirdIndexMap = new HashMap();

	/**
	 * Save the first index associated with a name lookup
	 * 
	 * @param name
	 *            name associated with object
	 * @param value
	 *            primary index assigned to that name
	 */
	public void putFirstIndex(String name, int value) {
		// Only writes lock the map. The getters and nameOf scans read without locking.
		synchronized (firstIndexMap) {
			// A duplicate name replaces the earlier index.
			firstIndexMap.put(name, new Integer(value));
		}
	}

	/**
	 * Save the second index associated with a name lookup
	 * 
	 * @param name
	 *            name associated with object
	 * @param value
	 *            secondary index assigned to that name
	 */
	public void putSecondIndex(String name, int value) {
		synchronized (secondIndexMap) {
			secondIndexMap.put(name, new Integer(value));
		}
	}

	/**
	 * Stores the third index for a name; like the other puts, a duplicate name replaces the
	 * earlier value.
	 */
	public void putThirdIndex(String name, int value) {
		synchronized (thirdIndexMap) {
			thirdIndexMap.put(name, new Integer(value));
		}
	}
	
	/**
	 * Retrieve the first index value associated with an inputed name
	 * 
	 * @param name
	 *            name of object
	 * @return index associated with name or -1 if no reference found
	 */
	public int getFirstIndex(String name) {
		// A null name returns -1, the same as an unknown name. A stored value of -1 therefore
		// looks the same as a missing one.
		if (name == null) {
			return -1;
		}
		Integer i = (Integer) firstIndexMap.get(name);
		return (i == null) ? -1 : i.intValue();
	}

	/**
	 * Retrieve the second index value associated with an inputed name
	 * 
	 * @param name
	 *            name of object
	 * @return index associated with name or -1 if no reference found
	 */
	public int getSecondIndex(String name) {
		if (name == null) {
			return -1;
		}
		Integer i = (Integer) secondIndexMap.get(name);
		return (i == null) ? -1 : i.intValue();
	}

	/**
	 * Retrieve the third index value associated with an inputed name
	 * 
	 * @param name
	 *            the name of object 
	 * @return index associated with name or -1 if no reference is found
	 */
	public int getThirdIndex(String name)
	{
		if(name==null)
		{
			return -1;
		}
		
		Integer i=(Integer)thirdIndexMap.get(name);
		return (i==null) ? -1 : i.intValue();
	}
	
	/**
	 * Retrieve primary focus index
	 * 
	 * @return step value for position in generic context
	 */
	public int getFirstIndex() {
		// The four plain index fields are separate from the name maps, and each stays -1 until it
		// is set.
		return firstIndex;
	}

	/**
	 * Retrieve secondary focus index
	 * 
	 * @return sub step value for position in generic context
	 */
	public int getSecondIndex() {
		return secondIndex;
	}

	/**
	 * Retrieve tertiary focus index
	 * 
	 * @return sub sub step value for position in generic context
	 */
	public int getThirdIndex() {
		return thirdIndex;
	}

	/**
	 * Retrieve quaternary focus index
	 * 
	 * @return sub sub sub step value for position in generic context
	 */
	public int getFourthIndex() {
		return fourthIndex;
	}

	/**
	 * Save focus index first index
	 * 
	 * @param val
	 *            value to assign to primary focus index
	 */
	public void setFirstIndex(int val) {
		this.firstIndex = val;
	}

	/**
	 * Save secondary context focus index reference
	 * 
	 * @param val
	 *            value to assign to secondary focus index
	 */
	public void setSecondIndex(int val) {
		this.secondIndex = val;
	}

	public void setThirdIndex(int val) {
		this.thirdIndex = val;
	}

	/**
	 * Save quaternary context focus index reference
	 * 
	 * @param val
	 *            value to assign to quaternary focus index
	 */
	public void setFourthIndex(int val) {
		this.fourthIndex = val;
	}

	/**
	 * Primary index name
	 * 
	 * @param index
	 *            index value for retrieving name
	 */
	public String nameOfFirstIndex(int index) {
		// Linear scan over all entries. If several names share an index, which one is returned
		// depends on HashMap iteration order.
		try {
			for (Iterator i = firstIndexMap.keySet().iterator(); i.hasNext();) {
				String name = (String) i.next();
				int i2 = ((Integer) firstIndexMap.get(name)).intValue();
				if (i2 == index) {
					return name;
				}
			}
		} catch (Exception exc) {
		}
		// Reached when nothing matches, and also when the scan throws, since the exception is
		// swallowed.
		return null;
	}

	/**
	 * Secondary index name
	 * 
	 * @param index
	 *            index value for retrieving name
	 */
	public String nameOfSecondIndex(int index) {
		try {
			for (Iterator i = secondIndexMap.keySet().iterator(); i.hasNext();) {
				String name = (String) i.next();
				int i2 = ((Integer) secondIndexMap.get(name)).intValue();
				if (i2 == index) {
					return name;
				}
			}
		} catch (Exception exc) {
		}
		return null;
	}
}
