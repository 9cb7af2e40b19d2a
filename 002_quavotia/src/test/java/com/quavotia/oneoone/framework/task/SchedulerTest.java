package com.quavotia.oneoone.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.framework.threadpool.JobEnvironment;

import java.io.File;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task scheduler runs a schedule's program and queues it for its next time.
 */
public class SchedulerTest {

	@BeforeClass
	public static void jobSystem() {
		if (JobEnvironment.getDefaultQueue() == null)
			JobEnvironment.initialize(2, 10);
	}

	/** A month given by name is kept as Calendar keeps it, shown back by name and used for the next run. */
	@Test
	public void monthByNameRunsInThatMonth() throws Exception {
		TaskSchedule schedule = new TaskSchedule("march", "/bin/true", "", "March", "*", "*", "10", "30");
		try {
			assertEquals(Calendar.MARCH, schedule.getSchedule().getMonth());
			assertTrue(schedule.getXMLString(true).contains("key=\"Month\" value=\"March\""));
			Calendar next = schedule.getSchedule().getCalendarOfNext();
			assertEquals(Calendar.MARCH, next.get(Calendar.MONTH));
			assertEquals(10, next.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, next.get(Calendar.MINUTE));
			assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
		} finally {
			schedule.cancelSchedule();
		}
	}

	/** An impossible date never comes. */
	@Test
	public void impossibleDateHasNoNextRun() throws Exception {
		TaskSchedule schedule = new TaskSchedule("never", "/bin/true", "", "February", "31", "*", "*", "*");
		try {
			assertEquals(null, schedule.getSchedule().getCalendarOfNext());
			assertEquals(Long.MAX_VALUE, schedule.getSchedule().getSchedule());
		} finally {
			schedule.cancelSchedule();
		}
	}

	@Test
	public void servingTheJobRunsTheProgramAndRequeues() throws Exception {
		File marker = File.createTempFile("scheduler", ".ran");
		marker.delete();
		Scheduler scheduler = new Scheduler();
		TaskSchedule schedule = new TaskSchedule("touch", "touch", marker.getAbsolutePath(), "*", "*", "*", "*", "*");
		try {
			long before = System.currentTimeMillis();
			// As when the queue hands the due job over: it is off the queue while served.
			schedule.getTaskScheduleJob().cancel();
			scheduler.serve(schedule.getTaskScheduleJob());
			long end = System.currentTimeMillis() + 5000;
			while (!marker.exists() && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertTrue("program did not run", marker.exists());
			long next = schedule.getTaskScheduleJob().getJobSchedule();
			assertTrue(next > before && next <= before + 61000);
		} finally {
			schedule.cancelSchedule();
			marker.delete();
		}
	}
}
