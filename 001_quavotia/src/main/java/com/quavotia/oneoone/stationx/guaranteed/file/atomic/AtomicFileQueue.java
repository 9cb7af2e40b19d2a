/*
 * Persists a guaranteed message queue on disk as three sub-queues (input, output,
 * confirm_required) and feeds its files one at a time to the broker's guaranteed queue managers.
 * add() and tune() store or register, then call delivery(), which moves files from input to output
 * and calls sendNextMessage() to turn the head of output into the single in-flight message held in
 * current. Confirmations arrive asynchronously as ConfirmJobs that drop the file or return it to
 * input, and retries come back through serve(). start() must run first: every loop checks for
 * STATUS_STARTED, and start() sets it.
 */
package com.quavotia.oneoone.stationx.guaranteed.file.atomic;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobException;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.AbstractPersistentFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeSet;

public class AtomicFileQueue extends AbstractPersistentFileQueue implements JobHost
{
	private String name;
	private String storage;
	/**
	 * Index into FileQueue.confirmModes chosen by the constructor; sendNextMessage compares it
	 * with FileQueue.CONFIRM_MODE_AUTO to stamp each outgoing key as auto or manual confirm.
	 */
	private int confirmMode;
	/**
	 * Index into FileQueue.domainModes; sendNextMessage uses it to decide which delivery types are
	 * accepted and whether a file is dispatched at all.
	 */
	private int domainMode;
	private boolean logOnTrace;
	private int startMode;
	private String desc;

	private int status;
	private long startTime;
	protected long inCount;
	protected long outCount;
	protected long deleteCount;
	protected long expiredCount;

	/**
	 * Sub-queues addressed by file name; a file moves input to output to confirm_required, and
	 * retries or negative confirms send it back to input.
	 */
	protected AbstractFileQueue inputQueue;
	protected AbstractFileQueue outputQueue;
	protected AbstractFileQueue confirmRequiredQueue;

	/**
	 * Set by start() to the larger of the last file names in input and confirm_required, parsed as
	 * numbers, or 0 when both are empty.
	 */
	protected long lastSequence;

	private FileQueueManager parent;

	/**
	 * Sorted set of tuner names, so a duplicate name is stored once; its size caps how many files
	 * delivery() lets build up in output.
	 */
	private TreeSet tuners = new TreeSet(new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			return ((String) o1).compareTo((String) o2);
		}

		public boolean equals(Object obj)
		{
			return this == obj;
		}
	});

	/**
	 * The one message handed to a queue manager and not yet moved to confirm_required or retried;
	 * while it is non-null, sendNextMessage dispatches nothing.
	 */
	private Message current;

	public AtomicFileQueue(String name, String storage, String confirmMode, String domainMode, String logOnTrace,
	        String startMode, long confirmTTL, int boundWarning, String desc, FileQueueManager parent)
	        throws QueueException
	{
		super();
		this.name = name;
		this.parent = parent;
		setMessageBroker(parent.getMessageBroker());

		// getStorage() reads this.storage, which is still null here, so it returns the default
		// path built from name; that is why name is assigned first.
		this.storage = (null == storage || storage.equals("")) ? getStorage() : storage;
		FileQueue.checkStorage(this.storage);

		// Mode strings become array positions; if nothing matches, the loop leaves i at the array
		// length and the exception follows. For example, a value equal to confirmModes[1] stores
		// 1.
		int i = 0;
		for (i = 0; i < FileQueue.confirmModes.length; i++)
		{
			if (FileQueue.confirmModes[i].equals(confirmMode))
			{
				this.confirmMode = i;
				break;
			}
		}
		if (i >= FileQueue.confirmModes.length)
		{
			throw new QueueException(confirmMode + " is unexpected value for confirm mode");
		}

		for (i = 0; i < FileQueue.domainModes.length; i++)
		{
			if (FileQueue.domainModes[i].equals(domainMode))
			{
				this.domainMode = i;
				break;
			}
		}
		if (i >= FileQueue.domainModes.length)
		{
			throw new QueueException(domainMode + " is unexpected value for domain mode");
		}

		// Only a case-insensitive "true" enables trace logging; any other text gives false.
		this.logOnTrace = logOnTrace.equalsIgnoreCase("true");

		for (i = 0; i < Service.startModes.length; i++)
		{
			if (Service.startModes[i].equals(startMode))
			{
				this.startMode = i;
				break;
			}
		}
		if (i >= Service.startModes.length)
		{
			throw new QueueException(startMode + " is unexpected value for start mode");
		}

		this.confirmTTL = confirmTTL;
		this.boundWarning = boundWarning;

		this.desc = desc;

		// The sub-queue directories sit under this queue's storage as $input, $output and
		// $confirm_required, with types 0, 1 and 2.
		inputQueue = new AtomicSubFileQueue("input", this.storage + File.separator + "$input", this);
		inputQueue.setSubQueueType(0);

		outputQueue = new AtomicSubFileQueue("output", this.storage + File.separator + "$output", this);
		outputQueue.setSubQueueType(1);

		confirmRequiredQueue = new AtomicSubFileQueue("confirm_required", this.storage + File.separator
		        + "$confirm_required", this);
		confirmRequiredQueue.setSubQueueType(2);

		addElement(inputQueue);
		addElement(outputQueue);
		addElement(confirmRequiredQueue);
	}

	public synchronized void delivery() throws QueueException
	{
		String fileName;
		// Condition order matters: sendNextMessage() runs only when started and tuned, and its
		// return value is the output size after a send attempt. With 2 tuners, a file moves while
		// output holds 0 or 1 entries and stops at 2.
		while (getStatus() == Service.STATUS_STARTED && null != getTuners() && getTuners().length > sendNextMessage()
		        && inputQueue.size() > 0)
		{
			fileName = (String) inputQueue.getFirst();

			try
			{
				inputQueue.move(fileName, outputQueue);
			} catch (Exception e)
			{
				Tracker.error("UAFQ211E", e);
				logger.error("Move to output queue fail!", e);
			}
		}
	}

	/**
	 * Tries to dispatch the head of output unless a message is already in flight, and returns the
	 * output size for delivery()'s bound.
	 */
	private synchronized int sendNextMessage()
	{
		refreshState();

		while (getStatus() == Service.STATUS_STARTED && (null == current) && (!outputQueue.isEmpty()))
		{
			setLastProcessedTime(System.currentTimeMillis());
			String fileName = (String) outputQueue.getFirst();
			try
			{
				File f = new File(outputQueue.getStorage(), fileName + ".msg");

				// Missing or directory entries are dropped from output and the loop goes on to the
				// next file.
				if (!f.exists())
				{
					outputQueue.remove(fileName);
					Tracker.error("UAFQ101E", "AtomicFileQueue", "sendNextMessage", "'" + fileName + "' is not exist");
					logger.error("AtomicFileQueue - '" + fileName + "' is not exist");
					continue;
				}

				if (f.isDirectory())
				{
					outputQueue.remove(fileName);
					Tracker.error("UAFQ102E", "AtomicFileQueue", "sendNextMessage", "'" + fileName
					        + "' is a directory");
					logger.error("AtomicFileQueue - '" + fileName + "' is a directory");
					continue;
				}

				StreamSendMessage msg = (StreamSendMessage) createMessageFromFile(f);
				IOIStreamMessageKey key = msg.getMessageKey();
				
				// On a domain mismatch it returns without touching the file, so the file stays at
				// the head of output.
				if (domainMode == FileQueue.DOMAIN_MODE_INNER)
				{
					if (!DeliveryType.isInnerMessage(key.getDeliveryType()))
					{
						return outputQueue.size();
					}
				} else
				{
					if (!DeliveryType.isInterMessage(key.getDeliveryType()))
					{
						return outputQueue.size();
					}
				}

				key.setSenderStationAddress(getMessageBroker().getBrokerNodeID());
				// The sequence comes from the file name, so a non-numeric name throws here and the
				// catch below removes the file.
				key.setMessageSequence(Long.parseLong(fileName));
				key.setSessionID("guaranteed" + getMessageBroker().getBrokerNodeID());
				if (confirmMode == FileQueue.CONFIRM_MODE_AUTO)
				{
					key.setDeliveryType(DeliveryType.setAutoConfirmMessage(key.getDeliveryType()));
				} else
				{
					key.setDeliveryType(DeliveryType.setManualConfirmMessage(key.getDeliveryType()));
				}

				long lastModified = f.lastModified();
				// The TTL is added to the file's last-modified milliseconds: written at 1000 with
				// TTL 500, it is due at 1500 and expires if the clock reads 1600.
				long due = lastModified + msg.getTtl();

				if (due < System.currentTimeMillis())
				{
					outputQueue.expire(fileName);
					if (logOnTrace)
					{
						String[] names = new String[2];
						String[] values = new String[2];

						names[0] = "Input  time";
						names[1] = "Expire time";

						values[0] = (new Date(lastModified)).toString();
						values[1] = (new Date(System.currentTimeMillis())).toString();

						Tracker.info("UAFQ101L", "message " + key.getMessageSequence(), names, values);
						logger.info("AtomicFileQueue - Message Sequence is " + key.getMessageSequence());
					}
					continue;
				}

				// Only the inner domain dispatches; in the inter domain the method returns the
				// output size and the file stays in place.
				if (domainMode == FileQueue.DOMAIN_MODE_INNER)
				{
					current = new InnerGUAutomicStreamMessage(msg, due);
					try
					{
						if (DeliveryType.isGuaranteedMulticast(key.getDeliveryType()))
						{
							// every tuner of a multicast gets its own copy: handed on, the file is done
							Message sent = current;
							getMessageBroker().getGuaranteedMulticastMsgQueueManager().putMessage(sent);
							sent.confirmMakeReady();
							sent.confirm(this, true);
						} else
						getMessageBroker().getGuaranteedUnicastMsgQueueManager().putMessage(current);
					} catch (MsgConsumerNotFoundException nfe)
					{
						// The message equals current, so retry() schedules a delayed RetryJob
						// instead of moving the file.
						retry(current);
					}
				} else
				{
					return outputQueue.size();
				}
			} catch (Exception e)
			{
				logger.error("File is abnormal created!", e);
				try
				{
					current = null;
					outputQueue.remove(fileName);
				} catch (Exception ex)
				{
					Tracker.error("UAFQ104E", "AtomicFileQueue", "sendNextMessage", ex);
					logger.error("AtomicFileQueue", ex);
				}
			}
		}
		return outputQueue.size();
	}

	/**
	 * Acts only when the sequence matches the in-flight message, so a stale call does nothing; the
	 * file name is rebuilt with FileQueue.format.
	 */
	public synchronized void moveToConfirmQueue(Message job)
	{
		if (null != current && current.getMessage().getMessageKey().getMessageSequence() == job.getMessage().getMessageKey().getMessageSequence())
		{
			try
			{
				this.outputQueue.move(FileQueue.format.format(job.getMessage().getMessageKey().getMessageSequence()), this.confirmRequiredQueue);
				current = null;
			} catch (QueueException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Run by a RetryJob: if the message is still current, clearing it makes sendNextMessage resend
	 * the same head file of output.
	 */
	public synchronized void serve(Job job)
	{
		try {
			RetryJob rjob = ((RetryJob)job);
			if (!(rjob.getMessage().equals(current)))
				return;
			
			current = null;
			this.sendNextMessage();
		} catch (Exception e) {
			logger.error("RetryFail", e);
		}
	}

	public synchronized void add(Object o) throws QueueException
	{
		// Only IOIStreamMessage objects are stored; the input sub-queue persists the message
		// before delivery() is attempted.
		if (!(o instanceof IOIStreamMessage))
		{
			throw new QueueException("Not a message");
		}
		refreshState();
		inputQueue.add(o);
		this.delivery();
	}

	/**
	 * Single-item removal is not supported; clear() is the only way to discard stored messages.
	 */
	public void remove(Object o) throws QueueException
	{
		throw new UnsupportedOperationException("Method remove() not yet implemented.");
	}

	public void removeAll(Object objs[]) throws QueueException
	{
		throw new UnsupportedOperationException("Method removeAll() not yet implemented.");
	}

	public synchronized void clear() throws QueueException
	{
		inputQueue.clear();
		outputQueue.clear();
		confirmRequiredQueue.clear();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String s)
	{
		name = s;
	}

	public String getStorage()
	{
		// Default path when none is configured: persistent storage, then unicast, then the name
		// with '/' replaced by '$', so "a/b" ends in unicast/a$b.
		return (null == storage || storage.equals("")) ? IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PERSISTENT_STORAGE) + File.separator
		        + "unicast" + File.separator + name.replace('/', '$') : storage;
	}

	public void setStorage(String s)
	{
		storage = s;
	}

	/**
	 * Does nothing if already started. Files left in output from an earlier run go back to input,
	 * so they are re-sent in order.
	 */
	public synchronized void start() throws QueueException
	{
		if (getStatus() == Service.STATUS_STARTED)
		{
			return;
		}
		setStartTime(System.currentTimeMillis());

		current = null;
		// output must be started for moveAll and is stopped again so all three sub-queues then
		// start together.
		outputQueue.start();
		outputQueue.moveAll(inputQueue);
		outputQueue.stop();

		inputQueue.start();
		outputQueue.start();
		confirmRequiredQueue.start();

		inCount = 0;
		// File names are numeric sequences: an input last of 12 and a confirm_required last of 9
		// give 12.
		long inLast = inputQueue.isEmpty() ? 0 : Long.parseLong((String) inputQueue.getLast());
		long outLast = confirmRequiredQueue.isEmpty() ? 0 : Long.parseLong((String) confirmRequiredQueue.getLast());
		lastSequence = inLast > outLast ? inLast : outLast;

		try
		{
			// The path uses the name with '/' as '$'; stop() unregisters the same path.
			JobEnvironment.register("/stationx/confirm/" + (getName()).replace('/', '$'), this);
		} catch (JobException je)
		{
			throw new QueueException(je);
		}

		// Status is set before delivery() because every delivery loop requires STATUS_STARTED.
		setStatus(Service.STATUS_STARTED);

		this.delivery();
	}

	public synchronized void stop() throws QueueException
	{
		if (this.getStatus() == Service.STATUS_STOPPED)
		{
			return;
		}
		// Setting STOPPED first makes any later delivery or send loop exit at once.
		setStatus(Service.STATUS_STOPPED);
		try
		{
			JobEnvironment.unregister("/stationx/confirm/" + (getName()).replace('/', '$'), this);
		} catch (JobException je)
		{
			throw new QueueException(je);
		}

		current = null;
		inCount = 0;
		outCount = 0;
		deleteCount = 0;
		expiredCount = 0;

		inputQueue.stop();
		outputQueue.stop();
		confirmRequiredQueue.stop();
	}

	public void restart() throws QueueException
	{
		this.stop();
		this.start();
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int i)
	{
		status = i;
	}

	public String getSubject()
	{
		return FileQueue.subjects[0];
	}

	public int getDomainMode()
	{
		return domainMode;
	}

	public void setDomainMode(int i)
	{
		domainMode = i;
	}

	public void moveout(Object o) throws QueueException
	{
		throw new UnsupportedOperationException("Method confirm() not yet implemented.");
	}

	public void expire(Object o) throws QueueException
	{
		throw new UnsupportedOperationException("Method expire() not yet implemented.");
	}

	/**
	 * A new tuner can raise the output bound, so delivery is tried at once; errors are logged, not
	 * thrown.
	 */
	public synchronized void tune(String tuner)
	{
		tuners.add(tuner);

		try
		{
			if (!tuners.isEmpty())
			{
				this.delivery();
			}
		} catch (QueueException qe)
		{
			AtomicFileQueue.logger.error("AtomicFileQueue", qe);
		}
	}

	public synchronized void untune(String tuner)
	{
		// Removing a tuner does not move back files already in output.
		tuners.remove(tuner);
	}

	public boolean isTune(String tunerName)
	{
		// A stopped queue reports no tuner as tuned.
		return ((Service.STATUS_STOPPED == getStatus()) ? false : tuners.contains(tunerName));
	}

	public Object[] getTuners()
	{
		return tuners.toArray();
	}

	public int getStartMode()
	{
		return startMode;
	}

	public void getStartMode(int i)
	{
		startMode = i;
	}

	public int getConfirmMode()
	{
		return confirmMode;
	}

	public void setConfirmMode(int i)
	{
		confirmMode = i;
	}

	public boolean getLogOnTrace()
	{
		return logOnTrace;
	}

	public void setLogOnTrace(boolean b)
	{
		logOnTrace = b;
	}

	public void setStartMode(int i)
	{
		startMode = i;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String s)
	{
		desc = s;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long start)
	{
		startTime = start;
	}

	public long getStoragedCount()
	{
		return inputQueue.getStoragedCount() + outputQueue.getStoragedCount() + confirmRequiredQueue.getStoragedCount();
	}

	public long getInCount()
	{
		return inCount;
	}

	public void setInCount(long i)
	{
		inCount = i;
	}

	public long getOutCount()
	{
		return outCount;
	}

	public void setOutCount(long i)
	{
		outCount = i;
	}

	public long getPendingCount()
	{
		// Counts the files in all three sub-queues, including those awaiting confirmation.
		return inputQueue.size() + outputQueue.size() + confirmRequiredQueue.size();
	}

	public long getDeleteCount()
	{
		return deleteCount;
	}

	public void setDeleteCount(long i)
	{
		deleteCount = i;
	}

	public long getExpiredCount()
	{
		return expiredCount;
	}

	public void setExpiredCount(long i)
	{
		expiredCount = i;
	}

	class DeliveryJob extends Job
	{

		public DeliveryJob(JobHost host)
		{
			super(null);
			addJobHost(host);
		}
	}

	/**
	 * Job host that runs delivery() on the outer queue when it receives a DeliveryJob; other job
	 * types are ignored.
	 */
	class DeliveryJobHost implements JobHost
	{

		public void serve(Job job)
		{
			if (job instanceof DeliveryJob)
			{
				try
				{
					AtomicFileQueue.this.delivery();
				} catch (QueueException qe)
				{
					logger.error("AtomicFileQueue$DeliveryJobHost", qe);
				}
			}
		}
	}

	/**
	 * Delayed job carrying the in-flight message; retry() registers the queue itself as host, so
	 * it ends in serve().
	 */
	class RetryJob extends Job
	{

		public static final String SUBJECT = "/UnicastSequenceFileQueue$RetryJob";

		private Message msg;

		public RetryJob(Message msg)
		{
			// Default delay of 10000 passed to Job.
			this(msg, 10000);
		}

		public RetryJob(Message msg, int delay)
		{
			super(null, delay);
			this.msg = msg;
		}

		public Message getMessage()
		{
			return msg;
		}

		public String getJobSubject()
		{
			IOIStreamMessageKey k = msg.getMessage().getMessageKey();
			return SUBJECT + " (" + k.getDestinationChannel() + " : " + k.getMessageSequence() + " seq" + ")";
		}
	}

	/**
	 * Carries a sequence and a confirm outcome from confirm() to a ConfirmJobHost.
	 */
	class ConfirmJob extends Job
	{

		private long sequence;
		private boolean confirmed;

		public ConfirmJob(long sequence, boolean confirmed, JobHost host)
		{
			super(null);
			this.sequence = sequence;
			this.confirmed = confirmed;
			addJobHost(host);
		}

		public long getSequence()
		{
			return sequence;
		}

		public boolean getConfirmed()
		{
			return confirmed;
		}
	}

	class ConfirmJobHost implements JobHost
	{

		public void serve(Job job)
		{
			ConfirmJob cjob = (ConfirmJob) job;
			// The file name is rebuilt from the sequence with the same format used for moves
			// elsewhere.
			String fileName = FileQueue.format.format(cjob.getSequence());

			try
			{

				if (cjob.getConfirmed())
				{
					// A positive confirm removes the file from confirm_required for good, then
					// delivery resumes.
					AtomicFileQueue.this.confirmRequiredQueue.moveout(fileName);

					long lastModified = System.currentTimeMillis();
					// get Current time

					if (logOnTrace)
					{
						String[] names = new String[2];
						String[] values = new String[2];

						names[0] = "Input  time";
						names[1] = "Output time";

						values[0] = (new Date(lastModified)).toString();
						values[1] = (new Date(System.currentTimeMillis())).toString();

						Tracker.info("UFQP311L", "message " + cjob.getSequence(), names, values);
						logger.info("AtomicFileQueue - Message Sequence is " + cjob.getSequence());
					}

					AtomicFileQueue.this.delivery();
				} else
				{
					// A negative confirm waits 3000 ms on the job thread, puts the file back in
					// input for a later send, then runs delivery.
					Thread.sleep(3000);
					AtomicFileQueue.this.confirmRequiredQueue.move(fileName, AtomicFileQueue.this.inputQueue);
					AtomicFileQueue.this.delivery();
				}
			} catch (Exception ex)
			{
				logger.error("AtomicFileQueue$ConfirmJobHost", ex);
			}
		}
	}

	/**
	 * For the in-flight message, schedules a RetryJob; for any other message, moves its file from
	 * output back to input and runs delivery, ignoring failures.
	 */
	public synchronized void retry(Message job)
	{
		if (job.equals(current))
		{
			RetryJob rjob = new RetryJob(job);
			rjob.addJobHost(this);
			rjob.put();
		} else {
			try {
				String fileName = FileQueue.format.format(job.getMessage().getMessageKey().getMessageSequence());
				this.outputQueue.move(fileName, this.inputQueue);
				delivery();
			} catch (Exception ex) {}
		}
	}

	public void confirm(long sequence, boolean confirmed) throws QueueException
	{
		// Each call queues a ConfirmJob with a new host, so the file moves later on a job thread,
		// not in the caller.
		new ConfirmJob(sequence, confirmed, new ConfirmJobHost()).put();
	}

	public Message getCurrent()
	{
		return current;
	}
}
