/*
 * Wraps one transceiver Session held in an SXConnectionPool and tracks when it was handed out and
 * returned and how often it was used. SXConnectionPool calls resetGetConnection on each checkout
 * and resetReleaseConnection on each return, then asks isReuseCountOver whether to discard it,
 * while its inspecting job uses isIdleTimeout. close gives the connection back to the pool named
 * in its property. The send methods build a Message on the session and send it either
 * synchronously or asynchronously.
 */
package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.util.TimeSupport;

/**
 * <pre>
 * SXConnection : SXConnectionPool 의 하나인 Messaing Pool 에 담긴 개별 Connection 을 나타내는 클래스
 * </pre>
 */
public class SXConnection extends AbstractResource
{
    /**
     * The pooled session; its session ID is also the resource name shown for this connection.
     */
    private Session                   session         = null;
    private SXConnectionProperty      property        = null;
    /**
     * <pre>
     * createTime    : Connection 의 생성시간
     * getTime       : Connection을 최근 요청가져간 시간
     * releaseTime   : Connection을 최근 반환한 시간
     * useCount      : Connection 사용 횟수
     * inUse         : Connection을 사용하는 중이면 true
     * </pre>
     */
    private long                      createTime      = System.currentTimeMillis();
    private long                      getTime         = 0;
    private long                      releaseTime     = 0;
    private long                      useCount        = 0;
    /**
     * Set by resetGetConnection and cleared by resetReleaseConnection; isIdleTimeout and the Using
     * and Idling time resources read it to decide which clock applies.
     */
    private boolean                   inUse           = false;
    
    public static String SXCONN_SEND_REQUEST_ASYNC = "_SXConnection_of_sendRequestAsync_";
    public static String SXCONN_SEND_REQUEST_ASYNC_XGEN = "_SXConnection_of_sendRequestAsyncXgen_";

    /**
     * Registers the monitoring entries once at construction; each entry reads the fields again
     * every time it is displayed.
     */
    public SXConnection(Session session, SXConnectionProperty property) {
        this.session = session;
        this.property = property;
        addResources();
    }
    
    public String getResourceName() {
    	return session.getSessionID();
    }
    
    public String getResourceType() {
    	return "connection";
    }
    
    public Session getSession() {
        return session;
    }

    public SXConnectionProperty getProperty() {
        return property;
    }

    /**
     * Connection 을 사용자에게 전달시켜 사용되기 하기 위한 설정
     */
    public void resetGetConnection() {
        getTime = System.currentTimeMillis();
        inUse = true;
        // Counted on checkout rather than on release, so isReuseCountOver sees a count that
        // includes the current use.
        useCount++;
    }

    /**
     * Connection 을 pool 에 반환시 설정
     */
    public void resetReleaseConnection() {
        releaseTime = System.currentTimeMillis();
        inUse = false;
    }

    /**
     * Connection 설정(reuseCount) 을 사용횟수를 초과 했으면 true 를 반환
     * @return reuseCount 를 사용횟수를 초과 했으면 true
     */
    public boolean isReuseCountOver() {
    	// A reuse count of -1 means no limit.
    	if (property.getReuseCount() == -1)
    		return false;
        // Strictly greater: with a reuse count of 3, useCount is 3 after the third checkout (3 < 3
        // is false, kept) and 4 after the fourth (3 < 4 is true, removed by the pool on release),
        // so the connection serves four uses.
        return property.getReuseCount() < useCount ? true : false;
    }

    /**
     * 유휴 상태 시간이 Idle Timeout 시간을 지난 시점을 반환
     * @return Idling 중이면서 유휴상태시간이 지났으면 true
     */
    public boolean isIdleTimeout() {
    	// A connection in use is never idle, and an idle timeout of 0 turns the check off.
    	if (isInUse() || 
    		property.getIdleTimeout() == 0l)
    		return false;
    	// Idle timeout is in seconds: with 30, a connection released at time T counts as timed out
    	// once the clock passes T + 30000 ms.
    	return (releaseTime+(property.getIdleTimeout()*1000) < System.currentTimeMillis()) ? true : false;
    }

    /**
     * 사용자에게 Connection 이 전달되어 사용 중인지를 반환
     * @return 사용 중이면 true
     */
    public boolean isInUse() {
        return inUse;
    }

    public void close() {
        // When no pool is registered under this name, the static releaseConnection closes the
        // session instead of pooling it.
        SXConnectionPool.releaseConnection(property.getConnectionName(), this);
    }
    
    private void addResources() {
        // 일반 속성
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Session Id";
            }

            public String getValue() {
                return session.getSessionID();
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Create Time";
            }

            public String getValue() {
                return TimeSupport.toString(createTime);
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Last Get Time";
            }

            public String getValue() {
            	// A time of 0 means the event has not happened yet and is shown as an empty value.
            	return getTime==0? "" : TimeSupport.toString(getTime);
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Last Release Time";
            }

            public String getValue() {
            	return releaseTime==0? "" : TimeSupport.toString(releaseTime);
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Use Count";
            }

            public String getValue() {
                return String.valueOf(useCount);
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Is in use";
            }

            public String getValue() {
                return String.valueOf(inUse ? "yes" : "no");
            }
        });

        // 계산 속성
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Using time";
            }

            public String getValue() {
            	// Only one of Using time and Idling time has a value at any moment, chosen by
            	// inUse.
            	return inUse ?
            			TimeSupport.timePassed(getTime, System.currentTimeMillis()) :
            			"";
            }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() {
                return "Idling time";
            }

            public String getValue() {
                return inUse ? 
                        "" : 
                        TimeSupport.timePassed(releaseTime, System.currentTimeMillis());
            }
        });
    }

	public void sendRequestAsync(byte[] data, String channel, long ttl, Object hint) throws TrxException {
		// The session creates the message, and the hint is passed straight to the session's
		// sendRequestAsync.
		Message message = session.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putData(data);
		session.sendRequestAsync(message, hint);
	}
	
	public Message sendRequestXgen(byte[] data, String channel, long ttl, String moudleVersion,
			String moduleName,
			String interfaceName, String operation) throws TrxException {
		Message message = session.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putProperty("VERSION", moudleVersion);
		message.putProperty("MODULE", moduleName);
		message.putProperty("INTERFACE", interfaceName);
		message.putProperty("OPERATION", operation);
		message.putData(data);
		// Blocks in the session's sendRequest and returns its reply Message; the four properties
		// carry the module version, module, interface and operation names.
		return session.sendRequest(message);
	}
	
	public void sendRequestAsyncXgen(byte[] data, String channel, long ttl,
			String moudleVersion, String moduleName,
			String interfaceName, String operation, Object callback) throws TrxException {
		Message message = session.createMessage();
		message.putChannel(channel);
		message.putTTL(ttl);
		message.putProperty("VERSION", moudleVersion);
		message.putProperty("MODULE", moduleName);
		message.putProperty("INTERFACE", interfaceName);
		message.putProperty("OPERATION", operation);
		message.putData(data);
		// Same message layout as sendRequestXgen, but sent without waiting, with the callback
		// handed to the session.
		session.sendRequestAsync(message, callback);
	}
}
