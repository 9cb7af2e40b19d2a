package com.quavotia.util.uuid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * <p>
 * To generate UUID, first call <b>initialize</b> class method once then 
 * <b>createUUID</b> anytime later.
 */

public class UUIDGenerator {
	////////////////////////////////////////////////////////////////////////////////////
	//private static variable 
    ////////////////////////////////////////////////////////////////////////////////////
	private static final int UUIDS_PER_TICK = 1024;
	private static int MAX_COMPUTERNAME_LENGTH = 256;
	private static State st = null;
	private static String path = null;
	////////////////////////////////////////////////////////////////////////////////////
	//test main 
	////////////////////////////////////////////////////////////////////////////////////
	public static void main(String[] args) throws Exception {
		initialize("abc.txt");
		for (int i = 0; i < 10000; i++) {
			UUID uuid = createUUID();
			System.out.println(uuid.getStaticConstFormat());
		}
	}
    /**
     * @param path String path of the file holding the node identifier
     * @throws UUIDException 
     */
	public static synchronized void initialize(String path) throws UUIDException {
		try {
			UUIDGenerator.path = path;
			get_ieee_node_identifier();
		} catch(Exception e) {
			throw new UUIDException(e.getMessage());
		}
	}
    /**
     * @return com.quavotia.util.uuid.UUID 
     * @throws UUIDException 
     */
	public static synchronized UUID createUUID() throws UUIDException {
		// s_gini_saved_node is set only by initialize, so null means initialize has not run.
		if (s_gini_saved_node == null)
			throw new UUIDException("UUID uninitialized");
		UUID uuid = new UUID();		
		long timestamp = 0;
		short clockseq = 0;
		
		timestamp = get_current_time(timestamp);
		
		// clockseq starts at 0 on each call, so it is 1 only when the timestamp does not exceed
		// the previous one.
		if (timestamp <= s_last_time)
			clockseq++;
		
		format_uuid_v1(uuid, clockseq, timestamp, s_gini_saved_node);
		
		s_last_time = timestamp;
		return uuid;
	}
	//private static methods
	private static State read_state() throws IOException {
		// Uses a file named state in the working directory, not the node file path.
		File fd = new File("state");
		if (!fd.exists()) {
			fd.createNewFile();
		}
		FileInputStream fi = new FileInputStream(fd);
		// A file shorter than one 16-byte record yields null.
		if (fd.length() < st.getByteSize()) {
			return null;
		}
		
		// The file is read only on the first call; later calls return the values already in st.
		if (read_state_inited == 0) {
			st.read(fi);
			fi.close();
			read_state_inited = 1;
		}
		// A zero clock sequence or timestamp is replaced with a random sequence and the current
		// time in milliseconds.
		if (st.cs == 0 || st.ts == 0) {
			st.cs = true_random(); 
			st.ts = System.currentTimeMillis();
		}
		return st;
	}
	/**
	 * MD5 digest of OS-provided information
	 * @return byte[] 
	 */
	private static byte[] get_random_info(byte[] seed) throws NoSuchAlgorithmException {
		String buffer = new String();

		buffer = buffer + System.getProperty("os.name");
		buffer = buffer + System.getProperty("os.arch");
		buffer = buffer + System.getProperty("os.version");
		buffer = buffer + System.getProperty("java.vendor");
		buffer = buffer + System.getProperty("java.class.version");
		buffer = buffer + System.getProperty("java.version");
		buffer = buffer + System.getProperty("file.separator");
		buffer = buffer + System.getProperty("path.separator");
		buffer = buffer + System.getProperty("line.separator");
		buffer = buffer + System.currentTimeMillis();
		try {
			InetAddress inet = InetAddress.getLocalHost();
			buffer = buffer + inet.getHostName();
		} catch(UnknownHostException e) {
			//ignore
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		return md.digest(buffer.getBytes());
	}
	/**
	 * @param clockseq short  
	 * @param timestamp long 
	 * @param node com.quavotia.util.uuid.Node 
	 */
	private static void write_state(short clockseq, long timestamp, Node node) {
		try {
			File fd = new File("state");
			if (!fd.exists()) {
				fd.createNewFile();
			}
			FileOutputStream fo = new FileOutputStream("state");
			
			if (s_ws_inited == 0) {
				s_ws_next_save = timestamp;
				s_ws_inited = 1;
			}
			
			st.cs = clockseq;
			st.ts = timestamp;
			st.node.copy(node);
			
			// The record is written only when timestamp reaches the next save point, then at most
			// once per 100000000 units of timestamp.
			if (timestamp >= s_ws_next_save) {
				st.wirte(fo);
				fo.close();
				s_ws_next_save = timestamp + 100000000L;
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param uuid com.quavotia.util.uuid.UUID 
	 * @param clockseq short 
	 * @param timestamp long 
	 * @param node com.quavotia.util.uuid.Node 
	 */
	private static void format_uuid_v1(UUID uuid, short clockseq, long timestamp, Node node) {
		// Low 32 bits go to time_low, bits 32-47 to time_mid and bits 48-59 to
		// time_hi_and_version.
		uuid.time_low = (int)(timestamp & 0xFFFFFFFF);
		uuid.time_mid = (short)((timestamp >>> 32) & 0xFFFF);
		uuid.time_hi_and_version = (short)((timestamp >>> 48) & 0x0FFF);
		// Sets the version to 1 in the top four bits.
		uuid.time_hi_and_version |= (1 << 12);
		uuid.clock_seq_low = (byte)(clockseq & 0xFF);
		// Only 14 bits of clockseq are kept; 0x80 sets the top two bits to 10, so clockseq 1 gives
		// bytes 0x80 and 0x01.
		uuid.clock_seq_hi_and_reserved = (byte)((clockseq & 0x3F00) >> 8);
		uuid.clock_seq_hi_and_reserved |= 0x80;
		System.arraycopy(node.getBytes(), 0, uuid.node, 0, node.getByteSize());
	}
	/**
	 * get the current system time in 100-nanosecond ticks plus a fixed offset.
	 * @param uuid_time long 
	 * @return long 
	 */
	public static long get_system_time(long uuid_time) {
		FileTime time = new FileTime();
		time.setLong(System.currentTimeMillis() * 10000L);
		// Adds the fixed offset 5748192000000000 (in 100-nanosecond ticks) to the clock; one
		// millisecond is 10000 ticks, more than the UUIDS_PER_TICK values handed out within it.
		time.setLong(time.getLong() + 5748192000000000L); 
		uuid_time = time.getLong();
		return uuid_time;
	}
	/**
	 * @return short 
	 */
	private static short true_random() {
		long time_now = 0L;
		if (s_tr_inited == 0) {
			time_now = get_system_time(time_now);
			// Seeds the generator once from the clock divided by UUIDS_PER_TICK; later calls
			// continue that sequence and keep its low 16 bits.
			time_now = (time_now / UUIDS_PER_TICK);
			s_tr_random = new Random(time_now);
			s_tr_inited = 1;
		}
		return (short)s_tr_random.nextInt();
	}
	/**
	 * get current time. 
	 * @param timestamp long 
	 * @return long 
	 */
	private static long get_current_time(long timestamp) {
		long time_now = 0L;
		if (s_gct_inited == 0) {
			time_now = get_system_time(time_now);
			s_gct_uuids_this_tick = UUIDS_PER_TICK;
			s_gct_inited = 1;
		}
		// Within one clock reading, up to UUIDS_PER_TICK extra values are handed out by adding a
		// counter; once these are used up, it spins until the clock changes. With clock T,
		// successive calls return T, T+1, T+2 and so on.
		while (true) {
			time_now = get_system_time(time_now);
			
			if (s_gct_time_last != time_now) {
				s_gct_uuids_this_tick = 0;
				break;
			}
			
			if (s_gct_uuids_this_tick < UUIDS_PER_TICK) {
				s_gct_uuids_this_tick++;
				break;
			}
		}
		
		s_gct_time_last = time_now;
		timestamp = time_now;
		timestamp += s_gct_uuids_this_tick;
		return timestamp;
	}
	/**
	 * read the node identifier from the file at path, or create one from
	 * random info and save it there
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 */
	private static void get_ieee_node_identifier() throws IOException, NoSuchAlgorithmException {
		byte[] seed = new byte[16];
		s_gini_saved_node = new Node();
		
		//if the node file exists, use its contents
		File fd = new File(new String(path));
		// An existing readable file of at least 6 bytes supplies the node from its first 6 bytes.
		if (fd.exists() && fd.canRead() && fd.length() >= s_gini_saved_node.getByteSize()) {
			FileInputStream fi = new FileInputStream(fd); 
			fi.read(s_gini_saved_node.getBytes(), 0, s_gini_saved_node.getByteSize());
			fi.close();
		} else {
			fd.createNewFile();
			new FileInputStream(fd).close(); 
			seed = get_random_info(seed);
			// The node is the first 6 bytes of an MD5 digest of system properties, the time and
			// the host name, with the high bit of the first byte set.
			seed[0] |= 0x80;
			s_gini_saved_node.copy(seed);
			// If the file cannot be written, the generated node is used only for this run.
			if (fd.canWrite()) {
				FileOutputStream fo = new FileOutputStream(path);
				fo.write(s_gini_saved_node.getBytes(), 0, s_gini_saved_node.getByteSize());
				fo.flush();
				fo.close();
			}
		}
	}
    //private static variable in method get_current_time
    private static long s_gct_time_last = 0L;
    private static short s_gct_uuids_this_tick = 0;
    private static int s_gct_inited = 0;
    
    private static Node s_gini_saved_node = null; 

    //private static variable in method read_state 
    private static int read_state_inited = 0;
    
    //private static variable in method write_state 
    private static int s_ws_inited = 0;
    private static long s_ws_next_save = 0;
    
    //private static variable in method true_random 
    private static int s_tr_inited = 0; 
    private static long s_last_time = 0L;
    private static Random s_tr_random = new Random();
}
