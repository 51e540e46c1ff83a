/*
 * Checks that Averager gives the mean of mixed Number values and zero when empty or cleared, and
 * that TimeAverager gives the mean of the consecutive intervals it measured.
 */
package com.dev.anybox.common.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AveragerTest {

    @Test
    public void averagesWhatWasAddedAndIsZeroWhenEmpty() {
        Averager averager = new Averager();
        assertEquals(0, averager.getAverage());

        averager.add(1);
        averager.add(2.5f);
        // Int, float and long values mix: (1 + 2.5 + 4) / 3 = 2.5, with three entries counted.
        averager.add(4L);
        assertEquals(2.5f, averager.getAverage().floatValue(), 0.0001f);
        assertEquals(3, averager.size());

        averager.clear();
        assertEquals(0, averager.getAverage());
    }

    @Test
    public void timeAveragerAveragesMeasuredIntervals() throws Exception {
        TimeAverager averager = new TimeAverager();
        averager.start();
        Thread.sleep(60);
        long first = averager.endAndRestart();
        Thread.sleep(5);
        long second = averager.end();
        // endAndRestart starts the next interval: the second one does not include the first
        assertTrue(first >= 60 && second >= 5 && second < 60);
        // The average is the plain mean of the two interval lengths returned above.
        assertEquals((first + second) / 2f, averager.average().floatValue(), 0.0001f);
    }
}
