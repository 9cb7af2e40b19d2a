package com.quavotia.util.queue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The files of one queue: each message is a file named by its sequence number (".msg"), written
 * under a temporary name and renamed into place, so a crash never leaves half a message. A
 * message taken by a transaction stays on disk until the commit deletes it, so an uncommitted
 * take comes back after a rollback or a restart.
 */
class QueueStore {
	private static final String SUFFIX = ".msg";
	private final DurableQueueEnvironment env;
	private final File dir;
	private final boolean sync;
	private final TreeSet ready = new TreeSet();
	private final Set held = new HashSet();
	private long nextSequence;

	QueueStore(DurableQueueEnvironment env, File dir, boolean sync) throws DurableQueueException {
		this.env = env;
		this.dir = dir;
		this.sync = sync;
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new DurableQueueException("cannot create " + dir);
		String[] names = dir.list();
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			if (names[i].endsWith(SUFFIX)) {
				long seq = Long.parseLong(names[i].substring(0, names[i].length() - SUFFIX.length()));
				ready.add(Long.valueOf(seq));
				nextSequence = Math.max(nextSequence, seq + 1);
			} else {
				// a temporary file from a write that never finished
				new File(dir, names[i]).delete();
			}
		}
	}

	/** Writes the message under a temporary name; publish makes it visible. */
	synchronized File write(byte[] data) throws DurableQueueException {
		File tmp = new File(dir, String.format("%020d.tmp", Long.valueOf(nextSequence++)));
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(data == null ? new byte[0] : data);
			if (sync)
				out.getFD().sync();
		} catch (IOException e) {
			tmp.delete();
			throw new DurableQueueException("cannot write " + tmp, e);
		}
		return tmp;
	}

	synchronized void publish(File tmp) throws DurableQueueException {
		String name = tmp.getName();
		long seq = Long.parseLong(name.substring(0, name.length() - 4));
		try {
			Files.move(tmp.toPath(), fileOf(seq).toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new DurableQueueException("cannot publish " + tmp, e);
		}
		ready.add(Long.valueOf(seq));
		notifyAll();
	}

	/**
	 * Takes the oldest message, waiting up to timeout ms for one; null when none came or the
	 * environment shut down.
	 */
	synchronized DurableMessage take(long timeout) throws DurableQueueException {
		long due = System.currentTimeMillis() + timeout;
		while (ready.isEmpty()) {
			long remain = due - System.currentTimeMillis();
			if (remain <= 0 || !env.isRunning())
				return null;
			try {
				wait(remain);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		Long seq = (Long) ready.pollFirst();
		held.add(seq);
		DurableMessage dm = new DurableMessage();
		dm.file = fileOf(seq.longValue());
		try {
			dm.setByteArray(Files.readAllBytes(dm.file.toPath()));
		} catch (IOException e) {
			release(dm);
			throw new DurableQueueException("cannot read " + dm.file, e);
		}
		return dm;
	}

	synchronized void remove(DurableMessage dm) {
		held.remove(sequenceOf(dm.file));
		dm.file.delete();
	}

	synchronized void release(DurableMessage dm) {
		Long seq = sequenceOf(dm.file);
		if (held.remove(seq)) {
			ready.add(seq);
			notifyAll();
		}
	}

	synchronized long size() {
		return ready.size() + held.size();
	}

	synchronized void wakeAll() {
		notifyAll();
	}

	private File fileOf(long seq) {
		return new File(dir, String.format("%020d", Long.valueOf(seq)) + SUFFIX);
	}

	private Long sequenceOf(File f) {
		String name = f.getName();
		return Long.valueOf(name.substring(0, name.length() - SUFFIX.length()));
	}
}
