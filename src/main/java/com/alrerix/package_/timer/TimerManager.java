/*
 * Lazily created singleton holding one Timer and one TimerJob. cancelTimers stops both and clears
 * the fields, so new ones can be assigned afterwards.
 */
package com.alrerix.package_.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器管理
 */
public class TimerManager {
	public static TimerManager instance;
	/**
	 * 定时器
	 */
	public Timer timer;
	/**
	 * JOB
	 */
	public TimerJob timerTask;

	public static TimerManager getInstance() {
		if (instance == null) {
			synchronized (TimerManager.class) {
				if (instance == null) {
					instance = new TimerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 定时器工作内容
	 */
	public class TimerJob extends TimerTask {
		@Override
		public void run() {
		}
	}

	public void cancelTimers() {
		try {
			if (timer != null) {
                timer.cancel();
                timer = null;
            }
			// Each field is set to null after cancel, so a second call does nothing; any exception
			// is printed rather than passed on.
			if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
