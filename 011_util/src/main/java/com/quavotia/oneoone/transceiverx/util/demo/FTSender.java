/*
 * Plain sender that opens one session directly, without a pool, and sends a numbered unicast text
 * message to a channel about once per second, up to 100000 messages. parseArguments must run first
 * so that connect and putChannel receive the command-line values.
 */
package com.quavotia.oneoone.transceiverx.util.demo;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.Transceiver;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.util.MultiChannelSender;

public class FTSender
{
    String connectionURL;
    String channelName;
    MultiChannelSender sender;

    public void start() throws TrxException
    {
        Session session = Transceiver.createSession("FTSender", Session.SESSION_PULL_DELIVERY_MODE);
        session.connect(this.connectionURL);
        // Message i carries the bytes of "Hello " plus i, so the first is "Hello 0" and the last
        // is "Hello 99999".
        for (int i = 0; i < 100000; i++)
        {
            Message msg = session.createMessage();
            msg.putData(("Hello " + i).getBytes());
            msg.putChannel(this.channelName);
            msg.putTTL(1000000);
            session.sendUnicast(msg);

            // The pause is best effort; if it is interrupted, the exception is ignored and the
            // loop moves on to the next message.
            try
            {
                Thread.sleep(1000);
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
        FTSender demo = new FTSender();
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
