package com.dev.anybox.common.assist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AveragerTest {

    @Test
    public void averagesWhatWasAddedAndIsZeroWhenEmpty() {
        Averager averager = new Averager();
        assertEquals(0, averager.getAverage());

        averager.add(1);
        averager.add(2.5f);
        averager.add(4L);
        assertEquals(2.5f, averager.getAverage().floatValue(), 0.0001f);
        assertEquals(3, averager.size());

        averager.clear();
        assertEquals(0, averager.getAverage());
    }
}
