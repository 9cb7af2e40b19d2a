/*
 * Fault-tolerant consumer demo that joins a group through an FTSessionPool, prints its role
 * changes, and prints the payload of each unicast message on one channel. start builds the pool
 * from connectionURL and registers this object for membership events. It then hands that pool,
 * rather than a URL, to a MultiChannelConsumer, with this object as the message callback.
 * parseArguments must run before start, as main does, because start reads both fields. The class
 * matches FTStandbyConsumer except for the numeric argument to newFTSessionPool, which is 100 here
 * and 1 there.
 */
package com.quavotia.oneoone.transceiverx.util.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.MultiChannelConsumer;
import com.quavotia.oneoone.transceiverx.util.SessionPoolFactory;
import com.quavotia.oneoone.transceiverx.util.ft.FTMemberListener;
import com.quavotia.oneoone.transceiverx.util.ft.FTSessionPool;

public class FTActiveConsumer implements FTMemberListener, MessageConsumer
{

    private String connectionURL;
    private String channelName;

    public void start() throws TrxException, InterruptedException
    {
        SessionPoolFactory poolFactory = SessionPoolFactory.newInstance();
        // The cast assumes the factory returns an FTSessionPool; any other type would throw
        // ClassCastException here.
        FTSessionPool pool = (FTSessionPool) poolFactory.newFTSessionPool("QuavotiaGroup", 100, connectionURL);
        pool.addFTMemberListener(this);

        MultiChannelConsumer multiConsumer = new MultiChannelConsumer();
        // The consumer gets the pool instead of a connection URL, so it works through the pool's
        // sessions.
        multiConsumer.setSessionPool(pool);
        multiConsumer.setChannelName(channelName);
        multiConsumer.addMessageConsumer(this);

        multiConsumer.start();
    }

    @Override
    public void onMasterFail()
    {
        System.out.println("Master Down detected!!");
    }

    @Override
    public void onBecomeActive()
    {
        System.out.println("I am the One!!");
    }

    @Override
    public void onPrepareToBecomeStandby() {
        System.out.println("Prepare to going stand by");
    }

    @Override
    public void onBecomeStandby()
    {
        System.out.println("Be stand by");
    }

    public void parseArguments(String[] args)
    {
        if (args.length != 2)
        {
            printHelp();
            System.exit(1);
        }
        connectionURL = args[0];
        channelName = args[1];
    }

    @Override
    public void onMulticast(Session ss, Message msg)
    {

    }

    @Override
    public void onUnicast(Session ss, Message msg)
    {
        try
        {
            // The payload is assumed to be a byte array and is decoded with the platform charset.
            // A TrxException from getData is swallowed and the message is skipped; other
            // exceptions are not caught here.
            System.out.println(new String((byte[]) msg.getData()));
        }
        catch (TrxException ignore)
        {
        }
    }

    @Override
    public void onGMulticast(Session ss, Message msg)
    {
    }

    @Override
    public void onGUnicast(Session ss, Message msg)
    {
    }

    @Override
    public void onRequest(Session ss, Message msg)
    {
    }

    @Override
    public void onReply(Session ss, Message req, Message reply, Object hint)
    {
    }

    @Override
    public void onTimeout(Session ss, Message req)
    {
    }


    private void printHelp()
    {
        System.out.println("Usage: progname connectionURL channelName");
    }

    public static void main(String[] args)
    {
        FTActiveConsumer demo = new FTActiveConsumer();
        demo.parseArguments(args);
        try
        {
            demo.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
