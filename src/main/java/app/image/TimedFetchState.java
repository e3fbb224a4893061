/*
 * Extends Fresco's FetchState with timing data. The constructor creates a RequestTiming and marks
 * its dispatch time immediately, each instance owns its own LoadTimer, and startTime stays 0 until
 * setStartTime is called.
 */
package app.image;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.jalsalia.vswxk.commons.utils.LoadTimer;
import com.jalsalia.vswxk.commons.utils.RequestTiming;

/**
 * 计时的FetchState
 */
public class TimedFetchState extends FetchState {

    private long startTime;



    public RequestTiming metrics;
    public LoadTimer timer = new LoadTimer();

    public TimedFetchState(Consumer consumer, ProducerContext producerContext) {
        super(consumer, producerContext);
        metrics = new RequestTiming();
        metrics.markDispatchTime();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
