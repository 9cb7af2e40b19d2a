/*
 * Lists every field of a TN3270 screen, modified or not, reading a byte of 1 in displayData as a
 * field delimiter. Each field's content is kept as the name for the field after it, so the first
 * field is always named FILLER_ plus its start offset. getFields returns null until setTN3270
 * runs.
 */
package com.quavotia.oneoone.document.message.tn3270;

import java.util.List;
import java.util.Vector;

public class TN3270OutboundStructure implements ITN3270Structure {
	String name;
	List fields;
	
	public TN3270OutboundStructure(String _name)
	{
		name = _name;
	}

	public void setTN3270(TN3270 tn) {
		fields = new Vector();
		
		byte[] buf = new byte[2048];
		int i, j, addr, size;
		String fieldName = null;
		String prevFieldName = null;
		TN3270Field field;
		
		// With no delimiter, the whole screen becomes one 1920-character filler at position 0.
		if((addr = tn.displayFindNextFA(0)) == -1)
		{
			field = new TN3270Field("filler", TN3270Field.TYPE_CHAR, 1920, 0, true, 0, "");
			fields.add(field);
			return;
		}
		
		for(i=addr, j=0; i<tn.displaySize; ++i)
		{
			if(tn.displayData[i] == 1)
			{
				if(++i == tn.displaySize)
					return;
				
				for(size=0; tn.displayData[i] != 1; )
				{
					buf[j++] = (byte)(0xFF & (int)tn.displayData[i]);
					++size;
					++i;
					if(i == tn.displaySize)
						break;
				}
				// the text preceding a field names the next field
				if(prevFieldName != null && prevFieldName.length() != 0)
				{
					fieldName = prevFieldName;
				}
				else
				{
					fieldName = "FILLER_" + String.valueOf(i-size);
				}
				// An empty field leaves prevFieldName unchanged, so the field after it gets the
				// same name the empty field got.
				if(j > 0)
				{
					prevFieldName = Util.fillerSpecialChar(new String(buf, 0, j));
				}
				int dataType;
				dataType = TN3270Field.TYPE_CHAR;
				field = new TN3270Field(fieldName.trim(), dataType, size, 0, true, i-size, "");
				
				fields.add(field);
				// Steps back so the outer ++i revisits the delimiter that ended the field.
				--i;
				j = 0;
			}
			else
			{
				buf[j++] = (byte)(0xFF & (int)tn.displayData[i]);
			}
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
