/*
 * Holds a table column's name, numeric type code and current value, and fills in the zero value of
 * the matching type when no default is given.
 */
package com.quavotia.oneoone.transceiverx.parser;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.TableTransformer;
import com.quavotia.oneoone.transceiverx.TrxException;

public class ColumnInformation 
{
	private String name;
	private short type;
	private Object value;
	
	/**
	 * A null name or a negative type throws INVALID_ARGUMENT. A type code outside the eight listed
	 * cases, combined with a null default, leaves value null.
	 */
	public ColumnInformation( String name , short type , Object defaultvalue ) throws TrxException
	{
		if ( name == null || type < 0 ) 
			throw new TrxException( ErrorCode.INVALID_ARGUMENT );
		
		this.name = name;
		this.type = type;
		this.value = defaultvalue;
				
		// Without a default value, use the zero value of the column type
		if ( value == null )
		switch ( type )
		{
		case TableTransformer.BYTE:
			value = new Byte( (byte)0x00 );
			break;
		case TableTransformer.CHAR:
			value = new Character( (char)0x00 );
			break;
		case TableTransformer.SHORT:
			value = new Short( (short)0x00 );
			break;
		case TableTransformer.INT:
			value = new Integer( 0 );
			break;
		case TableTransformer.LONG:
			value = new Long( (long)0 );
			break;
		case TableTransformer.FLOAT:
			value = new Float( 0.0f );
			break;
		case TableTransformer.DOUBLE:
			value = new Double( 0.0 );
			break;
		case TableTransformer.STRING:
			value = new String( "" );
			break;
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public short getType()
	{
		return type;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Does no type check, so any object, including null, replaces the value.
	 */
	public void setValue( Object value )
	{
		this.value = value;
	}
}
