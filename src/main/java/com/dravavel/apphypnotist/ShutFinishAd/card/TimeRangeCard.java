/*
 * Card holding a start time, an end time and a settable type code. The two-argument constructor
 * sets the type to 0, and the empty constructor leaves every field at its default.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card;

public class TimeRangeCard extends Card {
    private int type;
    private long startTime;
    private long endTime;

    public TimeRangeCard() {
    }

    public TimeRangeCard(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        setType(0);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
