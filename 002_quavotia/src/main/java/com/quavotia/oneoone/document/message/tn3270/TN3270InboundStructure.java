/*
 * Builds a field list from a TN3270 screen, reading a byte of 1 in displayData as a field
 * delimiter. Only modified fields are listed, each named by the text gathered since the last
 * reset. getFields returns null until setTN3270 runs.
 */
package com.quavotia.oneoone.document.message.tn3270;

import java.util.List;
import java.util.Vector;

public class TN3270InboundStructure implements ITN3270Structure {
	String name;
	List fields;
	
	public TN3270InboundStructure(String _name)
	{
		name = _name;
	}

	public void setTN3270(TN3270 tn) {
		fields = new Vector();
		
		byte[] buf = new byte[2048];
		int i, j, addr, size;
		String fieldName;
		TN3270Field field;
		
		if((addr = tn.displayFindNextFA(0)) == -1)
		{
			field = new TN3270Field("filler", TN3270Field.TYPE_CHAR, 1920, 0, true, 0, "");
			fields.add(field);
			return;
		}
		
		for(i=addr, j=0; i<tn.displaySize; ++i)
		{
			if(tn.displayData[i] != 1)
			{
				buf[j++] = (byte)(0xFF & (int)tn.displayData[i]);
				continue;
			}
			
			// Unmodified fields are not listed, and clearing buf lets their content name the next
			// modified field.
			if(!tn.displayIsFieldModified(i) )
			{
				j = 0;
				continue;
			}
			if(++i == tn.displaySize)
				return;
			for(size=0; tn.displayData[i] != 1; )
			{
				++size;
				++i;
				if(i == tn.displaySize)
					break;
			}
			fieldName = null;
			if(j > 0)
			{
				fieldName = Util.fillerSpecialChar(new String(buf, 0, j));
			}
			if(fieldName == null || fieldName.length() == 0)
			{
				// A field spanning offsets 101 to 105 has size 5, and without a label it becomes
				// FILLER_101.
				fieldName = "FILLER_" + String.valueOf(i-size);
			}
			int dataType;
			dataType = TN3270Field.TYPE_CHAR;
			field = new TN3270Field(fieldName.trim(), dataType, size, 0, true, i-size, "");
			
			fields.add(field);
			// Steps back so the outer ++i revisits the delimiter that ended the count.
			--i;
			j = 0;
		}
		
	}	
	
	public List getFields() {
		return fields;
	}

	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.tn3270.ITN3270Structure#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see com.quavotia.oneoone.document.message.tn3270.ITN3270Structure#setName(java.lang.String)
	 */
	public void setName(String _name) {
		name = _name;
	}
}
