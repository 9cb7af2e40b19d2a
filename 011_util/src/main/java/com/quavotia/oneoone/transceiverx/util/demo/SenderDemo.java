/*
 * Sender demo that sends up to 100000 "Hello i" unicast messages through a MultiChannelSender. The
 * sender is given the channel and URL from the command line and is started before the loop begins.
 * Messages go out about every 100 ms, ten times the rate of FTSender.
 */
package com.quavotia.oneoone.transceiverx.util.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.MultiChannelSender;

public class SenderDemo
{
    String connectionURL;
    String channelName;
    MultiChannelSender sender;

    public void start() throws TrxException
    {
        this.sender = new MultiChannelSender();
        this.sender.setChannelName(channelName);
        this.sender.setConnectionURL(connectionURL);

        this.sender.start();
        for (int i = 0; i < 100000; i++)
        {
            // Messages are created by the sender rather than by a session, and unlike FTSender
            // this loop sets no channel or TTL on them.
            Message msg = this.sender.createMessage();
            msg.putData(("Hello " + i).getBytes());
            sender.sendUnicast(msg);

            try
            {
                // An interrupted pause is ignored and sending simply continues.
                Thread.sleep(100);
            }
            catch (Exception ignore)
            {
            }
        }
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

    private void printHelp()
    {
        System.out.println("Usage: progname connectionURL channelName");
    }

    public static void main(String[] args)
    {
        SenderDemo demo = new SenderDemo();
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
