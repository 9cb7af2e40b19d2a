/*
 * Keeps one shared registry from display names to BeanInformation or GroupShape objects so that
 * each registered object has a distinct name. insertObjectName renames a newcomer whose name is
 * taken by appending counter digits, deleteObjectName drops an entry by the object's current name,
 * and updateObjectName moves an entry to a new key and repaints the design panel. Objects of any
 * other type are ignored by all three. The key must match the object's name, so renames should go
 * through updateObjectName.
 */
package com.quavotia.oneoone.workflow.designer;

import java.util.Hashtable;

public class NameGenerator {

	private static NameGenerator ng;
	/**
	 * Shared by every insert and only ever incremented; clearNameInfo does not reset it, so
	 * suffixes keep rising across clears.
	 */
	private static int count = 0;
	private Hashtable nameInfo = new Hashtable();
	
	public static NameGenerator getNameGenerator()
	{
		if( ng == null )
			ng = new NameGenerator();
		return ng;
	}
	
	private NameGenerator()
	{

	}

	public void clearNameInfo()
	{
		nameInfo.clear();
	}
	
	public boolean hasObjectName(String name)
	{
		return nameInfo.containsKey(name);
	}
	
	public void insertObjectName( Object object )
	{
		if( object instanceof BeanInformation )
		{
			BeanInformation bi = (BeanInformation)object;
			String name = bi.getName();
			
			// Example: with "Task" registered and count at 3, the name becomes "Task3" and count
			// 4; if "Task3" is also taken it grows to "Task34", appending rather than replacing
			// the suffix.
			if ( nameInfo.containsKey( name ) ) 
			{
				name += new Integer(count).toString();
				count++;
				while ( nameInfo.containsKey( name ) )
				{
					name += new Integer(count).toString();
					count++;
				}
				bi.setName(name);
			}
			
			// A name not yet in use is stored unchanged, without touching the object.
			nameInfo.put( name, object );
		}
		
		else if( object instanceof GroupShape )
		{
			GroupShape gs = (GroupShape)object;
			String name = gs.getName();
			
			if ( nameInfo.containsKey( name ) ) 
			{
				name += new Integer(count).toString();
				count++;
				while ( nameInfo.containsKey( name ) )
				{
					name += new Integer(count).toString();
					count++;
				}
				gs.setName(name);
			}
			
			nameInfo.put( name, object );
		}
		
	}
	
	public void deleteObjectName( Object object )
	{
		if( object instanceof BeanInformation )
		{
			BeanInformation bi = (BeanInformation)object;
			String name = bi.getName();
			
			// Looks up by the name the object holds now, so the object must not have been renamed
			// outside this class since insertion.
			nameInfo.remove( name );
		}
		
		else if( object instanceof GroupShape )
		{
			GroupShape gs = (GroupShape)object;
			String name = gs.getName();
			
			nameInfo.remove( name );
		}
		
	}
	
	public void updateObjectName( String newName, Object object )
	{
		// A taken name, including the object's own current name, makes the call do nothing: no
		// rename and no repaint.
		if( nameInfo.containsKey( newName ) )
			return;
		
		if( object instanceof BeanInformation )
		{
			BeanInformation bi = (BeanInformation)object;
			// The old key is removed before the new one is added so the object stays under exactly
			// one key.
			nameInfo.remove( bi.getName() );
			nameInfo.put( newName, object );
			bi.setName( newName );
			(DesignPanel.getDesignPanel()).repaint();
			
		}
		
		else if( object instanceof GroupShape )
		{
			GroupShape gs = (GroupShape)object;
			nameInfo.remove( gs.getName() );
			nameInfo.put( newName, object );
			gs.setName( newName );
			(DesignPanel.getDesignPanel()).repaint();
		}
	}
}
