package com.quavotia.oneoone.bridge.soap.threadpool;

import com.quavotia.oneoone.bridge.soap.engine.ISOAPThread;
import com.quavotia.oneoone.bridge.soap.engine.SimpleAxisWorker;
import com.quavotia.oneoone.framework.threadpool.DefaultJobAgent;

/**
 * SOAP Client를 생성하는 ThreadPool 관리
 */
public class SOAPThread implements ISOAPThread {
	/**
	 * Job 설정
	 */
	private DefaultJobAgent agent;
	private int maxThread = 128;

	public SOAPThread(int maxThread) {
		this.maxThread = maxThread;
	}

	/**
	 * Job 초기화
	 */
	public void init() {
		agent = new DefaultJobAgent(5, maxThread);
		agent.init();
	}

	/**
	 * Job 실행
	 * 
	 * @param worker
	 *            작업자
	 */
	public void run(SimpleAxisWorker worker) {
		// init must run first; before init and after stop, agent is null and this call throws
		// NullPointerException.
		SOAPClientJob job = new SOAPClientJob(worker);
		agent.handle(job);
	}

	/**
	 * Job 중지
	 * 
	 */
	public void stop() {
		if (agent != null) {
			agent.term();
		}
		// Clearing agent makes a second stop a no-op; run needs init again after this.
		agent = null;
	}

	/**
	 * Job Agent Handle
	 */
	public DefaultJobAgent getAgent() {
		return agent;
	}
}
