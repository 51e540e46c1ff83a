/*
 * Times intervals with a TimeCounter and feeds each measured duration into an Averager, so
 * average() gives the mean of all intervals recorded since the last clear().
 */
package com.dev.anybox.common.assist;

public class TimeAverager {

    private TimeCounter tc = new TimeCounter();
    private Averager av = new Averager();

    public long start() {
        return tc.start();
    }

    public long end() {
        long lTime = tc.duration();
        av.add(lTime);
        return lTime;
    }

    public long endAndRestart() {
        long lTime = tc.durationRestart();
        av.add(lTime);
        return lTime;
    }

    public Number average() {
        return av.getAverage();
    }

    public void print() {
        av.print();
    }

    public void clear() {
        av.clear();
    }

}
