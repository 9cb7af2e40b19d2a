/*
 * Base for identifiers that serialize to bytes. It caches a hash of those bytes and the result of
 * the subclass's validity check. Both caches are filled on first use and cleared by setChanged,
 * which subclasses call after changing their contents.
 */
package com.quavotia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Identity {

	private static final int INVALID	= 0;
	private static final int VALID		= 1;
	private static final int UNKNOWN	= -1;

	private int hash						= 0;
	private int validation					= UNKNOWN;

	public abstract boolean	checkValidation();
	public abstract byte[]	getBytes() throws InvalidIdentityException;
	public abstract int		getLength();

	@Override
	public int hashCode(){

		// 0 doubles as "not computed", so a real hash of 0, or a failed getBytes (which prints the
		// trace and leaves hash at 0), is retried on every call.
		if ( 0 == hash ){

			try{
				byte[] bytes = this.getBytes();
				hash = makeHashCode(bytes);

			}catch ( InvalidIdentityException e ){

				e.printStackTrace();
			}
		}

		return hash;
	}

	public boolean isValid(){

		if ( UNKNOWN != validation )
			return validation == VALID? true : false;

		validation = checkValidation() ? VALID : INVALID;
		return validation == VALID? true : false;
	}

	public static int makeHashCode(byte[] value) {
		int hashcode = 0;

		// Sums each signed byte times 31, so byte order does not matter: {1, 2} and {2, 1} both
		// give 93.
		for (int i = 0; i < value.length; i++)
			hashcode += value[i] * 31;

		return hashcode;
	}

	public abstract int readFrom(InputStream input) throws IOException, InvalidIdentityException;

	protected final void setChanged(){
		hash = 0;
		validation = UNKNOWN;
	}

	public abstract int writeTo(OutputStream output) throws IOException, InvalidIdentityException;
}
