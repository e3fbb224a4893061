package com.jalsalia.vswxk.flutter.pigeon;

import androidx.annotation.NonNull;

import com.jalsalia.flutter.wxk_flutter_module.pigeons.ScLoggerSenderPigeon;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.statistics.CpEvent;

import app.monitor2.MonitorLog;

/** Sends the logs of the Flutter pages through the app's own loggers. */
public class ScLoggerSenderPigeonHandler implements ScLoggerSenderPigeon.ScLoggerSenderApi {

    @Override
    public void sendCpEvent(@NonNull ScLoggerSenderPigeon.CpEventMessage message) {
        if (message.getParams() == null) {
            CpEvent.trig(message.getEventName());
        } else {
            CpEvent.trig(message.getEventName(), message.getParams());
        }
    }

    @Override
    public void sendCpPage(@NonNull ScLoggerSenderPigeon.CpPageMessage message) {
        CpPage page = new CpPage(message.getPageName());
        if (message.getParams() != null) {
            CpPage.property(page, message.getParams());
        }
        CpPage.enter(page);
    }

    @Override
    public void sendUserMonitor(@NonNull ScLoggerSenderPigeon.UserMonitorMessage message) {
        MonitorLog.send(message.getName(), message.getData(), message.getExt());
    }
}
