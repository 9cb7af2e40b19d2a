package com.quavotia.common;

/**
 * @File: ThreadUtil.java
 * @Package: com.quavotia.common
 * @Description: 
 * This is ThreadUtility Class.
 *
 */
public class ThreadUtil
{
    /**
     * An interrupt ends the sleep early and returns normally, with the thread's interrupt flag
     * left cleared. A negative time throws IllegalArgumentException, which is not caught here.
     */
    public static void sleep(long pTime)
    {
        try
        {
            Thread.sleep(pTime);
        }
        catch (InterruptedException e)
        {
        }
    }
}
