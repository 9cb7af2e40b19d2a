/*
 * Sends each outgoing payload as a byte-level difference from one registered base payload, and
 * rebuilds incoming differenced payloads from a base kept per channel in a Hashtable of D3Data
 * entries. On the send side, diffMessage registers the first payload it sees as the base. It
 * rewrites later messages into a 12-byte header followed by offset and byte entries. On the
 * receive side, unDiffMessage looks up the base by correlation session; when there is none,
 * reflushRegistry marks the channel BUILDING and sends a request, and the peer answers through
 * sendBaseMessage with its base. A Session must be set before either control message can be sent.
 */
package com.quavotia.oneoone.transceiverx.d3;

import com.quavotia.oneoone.transceiverx.ErrorCode;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.message.MessageImpl;
import com.quavotia.oneoone.transceiverx.parser.DeliveryType;
import com.quavotia.oneoone.transceiverx.parser.ResAck;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class D3 {
    public static final int D3_STATUS_INIT = 0;
    public static final int D3_STATUS_BUILDING = 1;
    public static final int D3_STATUS_COMPLETE = 2;

    /**
     * Shared instance created without a session, so setSession must be called before
     * sendBaseMessage or reflushRegistry can send anything; the field is public and not final.
     */
    public static D3 uniqueInstance = new D3();


    //---------------------- send, recv data
    private Hashtable recvSourceDataList = new Hashtable();
    private Vector buf_sourceList = null;
    /**
     * The single base for outgoing diffs; once set, nothing in this class replaces it.
     */
    private D3Data sendSourceData = null;

    //--------------------- relay session
    private Session session;
    private Thread d3_thread;

    public D3() {
        this.session = null;
        this.d3_thread = null;
    }

    public D3(Session s) {
        this.session = s;
    }

    public void setSession(Session s) {
        this.session = s;
    }

    /**
     * A missing key leaves data null, so the NullPointerException is caught and INIT is returned;
     * callers cannot tell a missing channel from one in INIT.
     */
    public int getD3Status(String key) {
        try {
            D3Data data = (D3Data) recvSourceDataList.get(key);
            return data.getStatus();
        } catch (Exception exc) {
            exc.printStackTrace();
            return D3_STATUS_INIT;
        }

    }


    public Session getSession() {
        return session;
    }

    /**
     * Only the first registration takes effect and later calls are ignored, so the base stays the
     * one peers may already hold.
     */
    public void registSrcSendData(Object obj) {
        if (this.sendSourceData != null)
            return;
        this.sendSourceData = new D3Data(System.currentTimeMillis(), obj, null, D3_STATUS_INIT);
    }

    /**
     * Returns null when the key has no entry, because dereferencing the null lookup result throws
     * and is caught.
     */
    public Object getTunningInfo(String key) {
        try {
            D3Data data = (D3Data) recvSourceDataList.get(key);
            return data.getTunningInfo();
        } catch (NullPointerException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the previous D3Data for the key, as Hashtable.put does, or null; a null key makes
     * Hashtable throw, which is caught and also yields null.
     */
    public Object putRecvSrcData(String key, Object obj, Object tunning_info, int status) {
        try {
            return recvSourceDataList.put(key, new D3Data(System.currentTimeMillis(), obj, tunning_info, status));
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the stored payload, not the D3Data; null covers a null key, a missing key, and an
     * entry still BUILDING with no data.
     */
    public Object getRecvSrcData(String key) {
        D3Data recvData;
        try {
            recvData = (D3Data) recvSourceDataList.get(key);
        } catch (NullPointerException exc) {
            recvData = null;
            return null;
        }
        if (recvData == null)
            return null;
        return recvData.getData();
    }

    /**
     * Returns the removed D3Data wrapper rather than its payload, or null when nothing was stored
     * or the key is null.
     */
    public Object removeRecvSrcData(String key) {
        try {
            return this.recvSourceDataList.remove(key);
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Rewrites msg in place and returns 0 both when it diffed and when it fell back to D3_NO_DIFF
     * with the data untouched; only failed writes return INVALID_MESSAGE.
     */
    public int diffMessage(StreamSendMessage msg) {
        if (msg == null)
            return ErrorCode.INVALID_MESSAGE;

        // With no base yet, this payload becomes the base, so the first message diffs against
        // itself and encodes as a bare 12-byte header with no entries.
        if (this.sendSourceData == null)
            this.registSrcSendData(msg.getData());

        if (this.session != null) {
            msg.setCorrelationSession(this.session.getReplyChannel());
        }

        byte[] datas = msg.getData();
        byte[] temp = new byte[datas.length];
        byte[] sources = null;
        byte[] result = null;

        result = new byte[datas.length];
        sources = (byte[]) this.sendSourceData.getData();

        // Entries start after the header, which is three ints written at offsets 0, 4 and 8.
        int res_off = 12;
        int diff_cnt = 0;
        // Only the common prefix is compared; bytes past the shorter array are handled after the
        // loop.
        int len = (datas.length < sources.length) ? datas.length : sources.length;

        int i = 0;
        for (i = 0; i < len; i++) {

            temp[i] = (byte) (datas[i] ^ sources[i]);

            if (temp[i] != 0) {
                // Falls back to sending the full payload when the next 3-byte entry would make the
                // encoding longer than the original, or when the offset no longer fits a short.
                // Example: a 14-byte payload with one changed byte needs 12 + 3 = 15 bytes, so it
                // is sent undiffed, while a 20-byte one shrinks to 15.
                if (res_off + 3 > datas.length || i > Short.MAX_VALUE) {
                    msg.putDiffMode(Message.D3_NO_DIFF);
                    return 0;
                }
                try {
                    StreamTransformerImpl.writeShort(result, res_off, (short) i);
                } catch (Exception exc) {
                    exc.printStackTrace();
                    msg.putDiffMode(Message.D3_NO_DIFF);
                    return ErrorCode.INVALID_MESSAGE;
                }

                // Each entry is a 2-byte offset followed by the XOR of the new byte and the base
                // byte, which the receiver XORs back onto its own base.
                res_off += 2;
                result[res_off] = temp[i];
                res_off++;
                diff_cnt++;
                // When the payload is longer than the base, its raw tail must still fit after the
                // entries, so this gives up as soon as it cannot.
                if (datas.length > sources.length) {
                    if (res_off + (datas.length - sources.length) > datas.length) {
                        msg.putDiffMode(Message.D3_NO_DIFF);
                        return 0;
                    }
                }
            }
        }

        // Here i equals the compared length. A longer payload's remaining bytes are appended
        // unencoded, and a shorter payload needs nothing more because its length goes in the
        // header.
        if (datas.length > sources.length) {
            if (res_off + (datas.length - i) > datas.length) {
                msg.putDiffMode(Message.D3_NO_DIFF);
                return 0;
            }
            System.arraycopy(datas, i, result, res_off, datas.length - i);
            res_off += (datas.length - i);
        }

        try {
            // Header: original length, entry count and a zero third int; the receiver reads only
            // the first two.
            StreamTransformerImpl.writeInt(result, 0, datas.length);
            StreamTransformerImpl.writeInt(result, 4, diff_cnt);
            StreamTransformerImpl.writeInt(result, 8, 0);
        } catch (Exception exc) {
            exc.printStackTrace();
            msg.putDiffMode(Message.D3_NO_DIFF);
            return ErrorCode.INVALID_MESSAGE;
        }

        msg.putDiffMode(Message.D3_DEFAULT_DIFF);
        // Trims the working buffer to the bytes actually written.
        byte[] outData = new byte[res_off];
        System.arraycopy(result, 0, outData, 0, outData.length);
        msg.setData(outData);
        return 0;
    }

    /**
     * Returns D3_STATUS_BUILDING while the channel's base is being fetched, INVALID_MESSAGE for a
     * malformed diff or any exception, and 0 otherwise; messages whose __d3__ property is zero
     * pass through unchanged.
     */
    public int unDiffMessage(Message message) {
        String key = ((StreamSendMessage) message.getStreamMessage()).getCorrelationSession();

        // An entry still waiting for the peer's base means a request is already out, so no second
        // request is sent.
        if (this.getD3Status(key) == D3.D3_STATUS_BUILDING) {
            // tunning wait
            return ErrorCode.D3_STATUS_BUILDING;
        }

        byte[] sources = (byte[]) this.getRecvSrcData(key);

        try {
            // With no base yet, reflushRegistry records the channel as BUILDING and asks the peer
            // for it; if that throws, the catch below returns INVALID_MESSAGE, and any entry
            // reflushRegistry made has been removed, so the next message retries.
            if (sources == null) {
                this.reflushRegistry((StreamSendMessage) message.getStreamMessage());
                return ErrorCode.D3_STATUS_BUILDING;
            }

            int diffMode = (((Integer) message.getProperty("__d3__")).intValue() & ~0);
            if (diffMode != 0) {

                byte[] datas = ((StreamSendMessage) message.getStreamMessage()).getData();

                int data_len = StreamTransformerImpl.readInt(datas, 0);
                int data_cnt = StreamTransformerImpl.readInt(datas, 4);

                // Rejects headers diffMessage could not produce: the length bound is computed in
                // long to avoid int overflow, and each entry needs 3 bytes after the 12-byte
                // header, so a 30-byte message allows at most 6 entries.
                if (data_len < 0 || data_cnt < 0
                        || (long) data_len > (long) sources.length + (long) datas.length
                        || data_cnt > (datas.length - 12) / 3) {
                    return ErrorCode.INVALID_MESSAGE;
                }

                byte[] diffData = new byte[data_len];
                byte[] resultData = new byte[data_len];
                int diff_cnt = 12;
                int tmp = 0;

                Arrays.fill(diffData, (byte) 0);

                for (int i = 0; i < data_cnt; i++) {
                    tmp = (StreamTransformerImpl.readShort(datas, diff_cnt));
                    // An offset outside the rebuilt payload would index past diffData.
                    if (tmp < 0 || tmp >= data_len) {
                        return ErrorCode.INVALID_MESSAGE;
                    }
                    diff_cnt += 2;
                    diffData[tmp] = datas[diff_cnt];
                    diff_cnt++;
                }

                // XOR over the common prefix restores changed bytes and leaves the others equal to
                // the base, since offsets with no entry stay zero.
                int len = (diffData.length < sources.length) ? diffData.length : sources.length;

                for (int i = 0; i < len; i++) {
                    resultData[i] = (byte) (diffData[i] ^ sources[i]);
                }

                // diff_cnt now points just past the last entry, where diffMessage appended the raw
                // tail of a payload longer than the base.
                if (diffData.length > sources.length)
                    System.arraycopy(datas, diff_cnt, resultData, sources.length, diffData.length - sources.length);

                // A diff with no entries and the base's length is exactly the base, so sources is
                // passed instead of the rebuilt copy.
                if (data_cnt == 0 && data_len == sources.length)
                    message.putData(sources);
                else
                    message.putData(resultData);

                message.putDeliveryMode(DeliveryType.resetD3Message(message.getDeliveryMode()));

                Hashtable info = ((StreamSendMessage) message.getStreamMessage()).getInformation();
                info.remove("__d3__");
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            return ErrorCode.INVALID_MESSAGE;
        }
        return 0;
    }

    /**
     * Answers a peer's registry request by sending the registered base to the request's
     * correlation session with a REFLUSH_REGISTRY_REPLY control property. A base must already be
     * registered, since sendSourceData is read without a check, and only TrxException is turned
     * into a return code.
     */
    public int sendBaseMessage(StreamSendMessage message) {
        if (this.session == null)
            return ErrorCode.SESSION_NOT_INITIALIZED;
        try {
            // create reply message
            Message reply_msg = session.createMessage();
            new MessageImpl(message);
            reply_msg.putChannel(message.getCorrelationSession());
            reply_msg.putProperty("__control__", new Integer(ControlType.REFLUSH_REGISTRY_REPLY));
            ((StreamSendMessage) reply_msg.getStreamMessage()).setCorrelationSession(session.getReplyChannel());
            reply_msg.putTTL(300000L);
            reply_msg.putData(this.sendSourceData.getData());

            reply_msg.putDeliveryMode((short) (0x2001 | (this.session.isInnerStationDeliveryMode() ? DeliveryType.DT_INNER_MESSAGE : DeliveryType.DT_INTER_MESSAGE)));

            reply_msg.getStreamMessageKey().setSessionID(this.session.getSessionID());

            //sendDirect
            this.session.sendMessage(reply_msg.getStreamMessage());

        } catch (TrxException exc) {
            exc.printStackTrace();
            return exc.getErrorCode();
        }
        return 0;
    }

    /**
     * Records the channel as BUILDING before sending, with tuning info built from the masked
     * delivery type and destination channel of the triggering message. Then it sends a
     * REFLUSH_REGISTRY_REQUEST whose reply is addressed to this session's reply channel.
     */
    public void reflushRegistry(StreamSendMessage message) throws TrxException {
        String channel = message.getCorrelationSession();

        if (channel == null)
            throw new TrxException(ErrorCode.INVALID_CHANNEL);

        this.putRecvSrcData(
                channel,
                null,
                new D3TunningInfo(DeliveryType.setSendTypeMasking(message.getMessageKey().getDeliveryType()), message.getMessageKey().getDestinationChannel()),
                D3_STATUS_BUILDING);

        // With no session, no request can go out, so the BUILDING entry is removed; leaving it
        // would keep unDiffMessage returning BUILDING for this channel.
        if (this.session == null) {
            this.removeRecvSrcData(channel);
            throw new TrxException(ErrorCode.SESSION_NOT_INITIALIZED);
        }

        // create request message
        Message req_msg = session.createMessage();

        req_msg.putChannel(channel);
        req_msg.putProperty("__control__", new Integer(ControlType.REFLUSH_REGISTRY_REQUEST));
        ((StreamSendMessage) req_msg.getStreamMessage()).setCorrelationSession(session.getReplyChannel());
        req_msg.putTTL(300000L);

        req_msg.putData("d3_message");

        req_msg.getStreamMessageKey().setSessionID(this.session.getSessionID());

        req_msg.putDeliveryMode((short) (0x2001 | (this.session.isInnerStationDeliveryMode() ? DeliveryType.DT_INNER_MESSAGE : DeliveryType.DT_INTER_MESSAGE)));

        System.out.println("send.. reflush channel : " + channel);
        //sendDirect

        try {
            this.session.sendMessage(req_msg.getStreamMessage());
        } catch (TrxException exc) {
            System.out.println("reflush request not acknowledged");
            removeRecvSrcData(channel);
            throw new TrxException(ErrorCode.INVALID_MESSAGE);
        }


    }

    public static D3 getUniqueInstance() {
        return uniqueInstance;
    }
}
