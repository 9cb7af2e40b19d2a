package com.quavotia.oneoone.stationx.transport;

/**
 * 전송시 발생하는 에러 코드
 */
public class ResponseCode {
	
	//0xx 0- 1 
	public final static int IOIX_SUCCESS = 0;
	/**
	 * Session id codes (40x)
	 */
	//Session ID required
	public final static int IOIX_SESSION_ID_REQUIRED = 401;
	//sessionId 허용하지 않음
	public final static int IOIX_SESSION_NOT_ALLOWED = 402;
	//sessionId 중복
	public final static int IOIX_SESSION_ID_DUPLICATED = 403;
	


    //Std channel(42x)
    public final static int IOIX_CHANNEL_ID_INVALID = 421;
    //Channel ID 중복
    public final static int IOIX_CHANNEL_ID_DUPLICATED = 422;
    //Channel이 존재하지 않음.
    public final static int IOIX_CHANNEL_NOT_EXIST = 423;
    
    
    //Stream Message or Handler(43x)
	public final static int IOIX_STREAM_MESSAGE_REQUIRED = 431;
	/**
	 * Each 4xx code's text sits at msg_400[code % 100], so a new code needs its message placed at
	 * that index.
	 */
	public final static int IOIX_STREAM_MESSAGE_HANDLER_REQUIRED = 432;    
    
    // 46x
          
	//Guaranteed channel 
	/**
	 * Guaranteed Unicast queue Require
	 */
	public final static int IOIX_GUARANTEED_UNICAST_QUEUE_REQUIRED = 461;
	/**
	 * Guaranteed Multicast queue Require
	 */
	public final static int IOIX_GUARANTEED_MULTICAST_QUEUE_REQUIRED = 462;
	/**
	 * Guaranteed Unicast queue Exist
	 */
	public final static int IOIX_GUARANTEED_UNICAST_QUEUE_EXIST = 463;
	/**
	 * Guaranteed Multicast queue Exist
	 */
	public final static int IOIX_GUARANTEED_MULTICAST_QUEUE_EXIST = 464;


	//Result code message
	//0XX
	public final static String[] msg_0 = { "Success",
											""};

	//400, indexed by code % 100
	public final static String[] msg_400 = {
        "", "Session Id Requested", "Session Not Allowed", "Duplicated Session ID", "", "", "", "", "" , "",//	400 ~ 409
        "", "", "", "", "", "", "", "", "", "",	//	410 ~ 419 
        "","Invalid channel ID", "Duplicated Channel ID", "Request channel not exist",	// 	420 ~ 423
        "","","","","","","",	//	424 ~ 430
        "IOI Stream Message Rquired", "IOI Stream Message Handler Rquired",	// 431 ~ 432
        "","","","","","","",	//	433 ~ 439
        "","","","","","","","","","",	//	440 ~ 449
        "","","","","","","","","","",	//	450 ~ 459
        "",	//	460
        "Guaranteed Unicast Queue Rquired",
        "Guaranteed Multicast Queue Rquired",
        "Guaranteed Unicast Queue Exist", 
        "Guaranteed Multicast Queue Exist",
        "","","","","","","" }; //465 ~ 471
	

	/**
	 * getCodeMessage Method
	 * @param code int
	 * @return String
	 */
	public static String getCodeMessage(int code) {
		// Hundreds pick the table and the remainder the entry, e.g. 432 gives msg_400[32]. Codes
		// from 100 to 399 and from 500 up give "".
		switch(code / 100) {
		case 0:
			// msg_0 has only two entries, so in this range only codes 0 and 1 have an index.
			return msg_0[code % 100];
		case 4:
			// msg_400 holds indices 0 to 71, so only codes 400 to 471 have an entry.
			return msg_400[code % 100];
		default:
			return "";
		}
	}
}
