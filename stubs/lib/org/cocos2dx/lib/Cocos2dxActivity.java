// Stand-in for the cocos2d-x engine's activity (the engine itself is not rebuilt): an Activity with
// one GL thread of its own that runs what runOnGLThread is given, in order.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Cocos2dxActivity extends Activity {
	private static final BlockingQueue<Runnable> glQueue = new LinkedBlockingQueue<Runnable>();
	private static Thread glThread;

	public void runOnGLThread(Runnable runnable) {
		synchronized (glQueue) {
			if (glThread == null) {
				glThread = new Thread(new Runnable() {
					public void run() {
						while (true) {
							try {
								glQueue.take().run();
							} catch (InterruptedException e) {
								return;
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
				}, "GLThread");
				glThread.setDaemon(true);
				glThread.start();
			}
		}
		glQueue.add(runnable);
	}
}
