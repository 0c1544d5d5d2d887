/*
 * Runnable that builds the helper's frame animation at the requested size and stores it in
 * helper.frameAnimation.
 */
package com.dravavel.apphypnotist.apprecommend;

/**
 * Builds the frame animation for the requested width and height.
 */
class FrameAnimationTask implements Runnable {

	final GameAdHelper helper;

	final int reqWidth;

	final int reqHeight;

	FrameAnimationTask(GameAdHelper helper, int reqWidth, int reqHeight) {
		this.helper = helper;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	@Override
	public void run() {
		// The field is written on whatever thread runs this task.
		helper.frameAnimation = helper.buildFrameAnimation(reqWidth, reqHeight);
	}
}
