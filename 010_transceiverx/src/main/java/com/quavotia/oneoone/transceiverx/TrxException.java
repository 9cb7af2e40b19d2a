/*
 * Exception carrying a numeric code; the parent receives "TRX" plus the code, for example "TRX8",
 * and the text ErrorCode.getDescription gives for it.
 */
package com.quavotia.oneoone.transceiverx;

public class TrxException extends IOIException
{
  private int errorCode = 12;

    public TrxException(int errorCode)
    {
        this(errorCode, null);
    }

    public TrxException(int errorCode, Throwable nested)
    {
        super("TRX" + errorCode, ErrorCode.getDescription(errorCode), nested);
	this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
      return errorCode;
    }
}
