/*
 * Runnable that sends one message through the session of the D3 it was built with. setMessage must
 * be called before run, otherwise run does nothing, and a TrxException from the send is printed,
 * not rethrown.
 */
package com.quavotia.oneoone.transceiverx.d3;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;

public class D3Request implements Runnable
{
    private D3 d3 = null;
    private Message message = null;
    D3Request(D3 d3)
    {
        this.d3 = d3;
    }
    
    public void setMessage(Message msg)
    {
        message = msg;
    }
    
    public void run()
    {
        if( message != null )
        {
            try 
            {
                d3.getSession().sendRequest(message);
            } 
            catch (TrxException e) 
            {
                e.printStackTrace();
            }
        }
    }
}
