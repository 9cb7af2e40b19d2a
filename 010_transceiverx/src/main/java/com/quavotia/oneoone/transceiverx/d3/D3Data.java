package com.quavotia.oneoone.transceiverx.d3;

/**
 * One D3 base payload with the time it was stored, the tuning it came through and its status
 * (D3.D3_STATUS_INIT, BUILDING or COMPLETE).
 */
public class D3Data {
    private long time;
    private Object data;
    private D3TunningInfo tunningInfo;
    private int status;

    public D3Data(long time, Object data, Object tunningInfo, int status) {
        this.time = time;
        this.data = data;
        this.tunningInfo = (D3TunningInfo) tunningInfo;
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public D3TunningInfo getTunningInfo() {
        return tunningInfo;
    }

    public int getStatus() {
        return status;
    }
}
