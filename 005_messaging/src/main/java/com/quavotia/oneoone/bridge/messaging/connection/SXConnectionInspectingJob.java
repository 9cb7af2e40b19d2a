package com.quavotia.oneoone.bridge.messaging.connection;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

/**
 * <pre>
 * SXConnectionPool 의 Connection 들을 주기적으로 검사하는 Job.
 * Job 이 완료되면 다시 등록되어 재 실행되는 Job 이다
 * </pre>
 */
public class SXConnectionInspectingJob extends Job
{
    /**
     * The 60 s default is replaced by the constructor argument.
     */
    private long   interval       = 60 * 1000l;
    private String suffixSubject  = null;
    private boolean stop          = false;

    /**
     * 생성자. JobHost 의 serve() 함수를 실행하도록 등록한다.
     * 
     * @param jobHost Job 을 처리하는 JobHost
     * @param interval Job 의 스케줄링 간격
     * @param suffixSubject Job 의 subject 뒤에 붙일 connection pool name
     */
    public SXConnectionInspectingJob(JobHost jobHost, long interval, String suffixSubject) {
        super(null, interval);
        addJobHost(jobHost);
        this.interval = interval;
        this.suffixSubject = suffixSubject;
    }

    /* (non-Javadoc)
     * Job의 스케줄 시간을 현재시간에서 interval 만큼 지난 후에 실행되도록 초기화 하는 함수
     */
    public void reset() {
        // The next run is interval ms after this call, so runs are spaced from the end of the
        // previous one. serve calls this before each put.
        setJobSchedule(System.currentTimeMillis() + interval);
    }

    /* (non-Javadoc)
     * 등록되는 Job 으로 할당되는 subject명을 나타낸다.
     */
    public String getJobSubject() {
        // The pool name makes the subject unique per pool.
        return "/StationxConnection/InspectingJob/" + suffixSubject;
    }

    /**
     * Job을 stop으로 설정한다. stop 상태이면 serve()에서 Job을 재등록 하지 않는다.
     * @param stop true=Job을 중지
     */
	public void setStop(boolean stop) {
		// SXConnectionPool.serve checks this flag before requeueing. Once it is true, the job is
		// not put again.
		this.stop = stop;
	}

	/**
     * Job을 멈출지 여부를 검사한다.
	 * @return true=Job을 중지(stop)시킨 상태
	 */
	public boolean isStop() {
		return stop;
	}
}
