package com.dravavel.apphypnotist.apprecommend;

/**
 * Builds the frame animation for the range start to end.
 */
class ComputeResultTask implements Runnable {

	final GameAdHelper helper;

	final int start;

	final int end;

	ComputeResultTask(GameAdHelper helper, int start, int end) {
		this.helper = helper;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		// The field is written on whatever thread runs this task.
		helper.frameAnimation = helper.buildFrameAnimation(start, end);
	}
}
