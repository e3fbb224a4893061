package com.ralvevo.acsdk;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** A report that goes through keeps the events queued after its batch was taken, for the next send. */
@RunWith(StandInRunner.class)
public class EventReporterTest {

    @Test
    @StandInData("ac-report")
    public void anEventQueuedWhileAReportIsSentIsKept() {
        AcSdkReportEvent late = new AcSdkReportEvent("error", "late", 1L);
        EventReporter.INSTANCE.getPendingEvents().add(late);
        EventReporter.INSTANCE.sendReport("{}", 1);
        assertTrue(EventReporter.INSTANCE.getPendingEvents().remove(late));
    }
}
