package com.selririx.bluray.bdjive.image;

import java.util.ArrayList;

import com.selririx.bluray.bdjive.jivetree.Timeline;

/**
 * BaseEntry: Abstract superclass for resource entries such as ImageEntry.
 */

abstract public class BaseEntry
{
	/* Definitions */
	public static final int		PRIORITY_NONE = -1;
	public static final int		PRIORITY_0 = 0;
	public static final int		PRIORITY_1 = 1;
	public static final int		PRIORITY_2 = 2;
	public static final int		PRIORITY_3 = 3;
	
	public static final int		STATE_0 = 0;
	public static final int		STATE_1 = 1;
	public static final int		STATE_2 = 2;
	public static final int		STATE_3 = 3;
	public static final int		STATE_4 = 4;
	public static final int		LAST_STATE = STATE_4;
	
	/* Members */
	final String				name;	//	Resource id or name
	private ArrayList			references;// Objects (e.g. Timeline) that are using this resource, if any

	int							priority;
	int							depth;
	
	/* Constructor */
	BaseEntry( String name )
	{
		this.name = name;
		// New entries start at PRIORITY_1 and depth 0 until a caller changes them.
		priority = PRIORITY_1;
		depth = 0;
	}
	
	/* Accessors */
	public final String getName()
	{
		return name;
	}
	
	/* Package Accessors */
	final int getPriority()
	{
		return priority;
	}

	/* Package Mutators */
	void setPriority( int priority )
	{
		this.priority = priority;
	}
	
	/* Package Accessors */
	int getDepth()
	{
		return depth;
	}
	
	/* Mutators */
	final void setDepth( int depth )
	{
		this.depth = depth;
	}

	/* Reference methods */
	/**
	 * Determines if this entry is currently used by one or more arbitrary
	 *  objects.
	 * @return	True if a reference object has been attached, false otherwise
	 */
	final boolean hasReferences()
	{
		// False both before the first reference is added and after every reference has been
		// removed.
		return (references != null) && (references.size() > 0);
	}

	/**
	 * Accesses the array list of reference objects currently bound to this entry.
	 * @return	References object (or null if no references have been added)
	 */
	final ArrayList getReferences()
	{
		return references;
	}

	/**
	 * Adds an object to the list of references that use this entry.
	 * @param object	Reference object
	 */
	public final void addReference( Object object )
	{
		// The list is created lazily, so getReferences() returns null until the first add.
		// Duplicates are kept as separate entries.
		if (references == null) references = new ArrayList();
		references.add( object );
		
		/* If object is a timeline, notifies it of this entry */
		if (object instanceof Timeline)
			((Timeline)object).enableByName( this );
	}
	
	/**
	 * Dereferences an object currently mapped to this entry.
	 * @param object	Reference object
	 * @return	True if the reference was found and removed, false otherwise
	 */
	public final boolean removeReference( Object object )
	{
		boolean removed = false;
		if (references != null)
		{	
			// Walks backwards so that removing index i never shifts an element still to be
			// visited. Every equal occurrence is removed, and each removed Timeline is notified
			// once per occurrence.
			int i = references.size() - 1;
			while (i >= 0)
			{
				if (references.get( i ).equals( object ))
				{
					references.remove( i );
					if (object instanceof Timeline)
						((Timeline)object).disableByName( this );
					removed = true;
				}
				i--;
			}
		}
		return removed;
	}
	
	/**
	 * Clears all references currently mapped to this entry.
	 * @return	True if any references were nullified, false otherwise
	 */
	final boolean clearReferences()
	{
		boolean removed = false;
		if (references != null)
		{	
			int i = references.size() - 1;
			while (i >= 0)
			{
				// Each Timeline is told to disable this entry before the whole list is dropped, so
				// getReferences() returns null afterwards.
				removed = true;
				
				Object object = references.get( i );
				if (object instanceof Timeline)
					((Timeline)object).disableByName( this );
				i--;
			}
			references = null;
		}
		return removed;
	}
}
