/*
 * Command-line consumer that subscribes to one channel and prints each unicast message it
 * receives. main calls parseArguments first, so connectionURL and channelName are set before start
 * passes them to a MultiChannelConsumer. start also registers this object as that consumer's
 * callback and then starts it. Only onUnicast does any work; every other MessageConsumer callback
 * is empty, so those deliveries are dropped.
 */
package com.quavotia.oneoone.transceiverx.util.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.MultiChannelConsumer;

public class ConsumerDemo implements MessageConsumer
{

    private String connectionURL;
    private String channelName;
    /**
     * Built in start; it stays null until start runs.
     */
    private MultiChannelConsumer consumer;

    public void start() throws TrxException, InterruptedException
    {
        consumer = new MultiChannelConsumer();
        consumer.setConnectionURL(connectionURL);
        consumer.setChannelName(channelName);
        consumer.addMessageConsumer(this);

        consumer.start();
    }

    @Override
    public void onMulticast(Session ss, Message msg)
    {

    }

    /**
     * Counts printed messages, starting at 1. It is only changed inside the synchronized
     * onUnicast, so concurrent deliveries never print the same number.
     */
    private long seq = 1;

    @Override
    public synchronized void onUnicast(Session ss, Message msg)
    {
        try
        {
            // For the first message the line reads "1Received ID: " followed by the MLTCHNL_MSGID
            // property. The payload comes next, on its own line, decoded with the platform
            // charset.
            System.out.print(seq + "Received ID: ");
            System.out.println(msg.getProperty("MLTCHNL_MSGID"));
            System.out.println(new String((byte[]) msg.getData()));
            // Incremented only after both prints succeed, so a message whose property read or
            // byte-array cast throws does not advance the count.
            ++seq;
        }
        catch (Exception e)
        {
            e.printStackTrace();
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

    public void parseArguments(String[] args)
    {
        // Any argument count other than exactly two prints the usage line and exits with status 1.
        if (args.length != 2)
        {
            printHelp();
            System.exit(1);
        }
        connectionURL = args[0];
        channelName = args[1];
    }

    private void printHelp()
    {
        System.out.println("Usage: progname connectionURL channelName");
    }

    public static void main(String[] args)
    {
        ConsumerDemo demo = new ConsumerDemo();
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
