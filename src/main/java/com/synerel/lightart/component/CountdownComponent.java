/*
 * Drives a template-based countdown on the main thread. bindProtocol creates the handler and the
 * time holder, reads the start and end times through refreshRemainTime, and posts a tick that
 * repeats every 100 ms while the countdown runs. Each tick recomputes the remaining time from the
 * time provider and fills countDownTime. When the hour or state changes, the data goes through
 * LightArtBridge to transform the template, and the child views are rebuilt from the result.
 * Otherwise only the tagged minute, second and tenth-second text views are rewritten. tickRunnable
 * guards the loop, so at most one tick chain from this component is pending.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.lightart.LAView;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.protocol.LACountDownTime;
import com.synerel.lightart.protocol.LACountdownProtocol;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAProtocolParser;
import com.synerel.lightart.utils.LightArtBridge;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CountdownTicker;

/**
 * 倒计时组件
 * 每100ms刷新一次剩余时间，小时或状态变化时重新渲染模板
 */
class CountdownComponent extends BlockComponent {

    /**
     * Filled in place by CountdownTicker.calculate on every tick, and read by buildCountdownData
     * and the three update methods; bindProtocol must create it before the first tick runs.
     */
    private LACountDownTime countDownTime;

    /**
     * Milliseconds left, set by refreshRemainTime and recomputed from the clock on each running
     * tick; before the start time it holds the whole span, for example start 1000 and end 61000
     * give 60000.
     */
    private long remainMillis = 0;

    /**
     * Bound to the main looper in bindProtocol, so every tick runs on the UI thread.
     */
    private Handler handler;

    /**
     * Non-null while a tick chain exists; startTicking posts a new chain only when it is null, and
     * stopTicking clears it. The not-running branch of the tick leaves it set, so a later
     * startTicking does nothing until stopTicking runs.
     */
    private Runnable tickRunnable;

    /**
     * Set only by refreshRemainTime: true only when the current time is at or after the start and
     * before the end.
     */
    private boolean running;

    /**
     * -1 never equals a real hour, so the first running tick always reloads the template. update
     * resets it to -1 for the same reason.
     */
    private int lastHour = -1;

    /**
     * Compared with the state computed on each tick; a change forces a template reload even when
     * the hour is the same.
     */
    private String lastState = "before_start";

    /**
     * Set when a tick requests a template load, before the asynchronous transform has finished.
     */
    private boolean hasRendered = false;

    public CountdownComponent(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    /**
     * Builds the template data {"$countdown": {day, hour, full_hour, state}}; full_hour folds days
     * into hours, so 1 day and 3 hours gives 27. Minutes and seconds are left out and are written
     * into tagged text views by the update methods instead. A JSONException is only logged, and
     * the partly filled object is still returned.
     */
    private JSONObject buildCountdownData(LACountDownTime countDownTime) {
        JSONObject data = new JSONObject();
        JSONObject $countdown = new JSONObject();
        try {
            $countdown.put("day", countDownTime.mDay);
            $countdown.put("hour", countDownTime.mHour);
            $countdown.put("full_hour", countDownTime.mHour + countDownTime.mDay * 24);
            $countdown.put("state", countDownTime.state);
            data.put("$countdown", $countdown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Derives remainMillis and running from the time provider and the protocol's start and end.
     * Before the start the whole span is kept and the countdown is idle; from the start on the
     * time left to the end is used, clamped to 0 with running false once the end is reached.
     * Example: start 0 and end 10000 with now 4000 give 6000 and running true; now 12000 gives 0
     * and running false.
     */
    private void refreshRemainTime() {
        long curTime = LightArtManager.getInstance().getTimeProvider().getCurrentTime();
        if (curTime < ((LACountdownProtocol)protocol).getStartTime()) {
            //返回倒计时总时长
            remainMillis = ((LACountdownProtocol)protocol).getEndTime() - ((LACountdownProtocol)protocol).getStartTime();
            running = false;
        } else {
            remainMillis = ((LACountdownProtocol)protocol).getEndTime() - curTime;
            if (remainMillis <= 0) {
                //倒计时已至0，禁用倒计时
                running = false;
                remainMillis = 0;
            } else {
                running = true;
            }
        }
    }

    /**
     * Removes any pending tick and drops the runnable so startTicking can create a fresh chain.
     */
    private void stopTicking() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
    }

    /**
     * Posts the first tick at once; later ticks repost themselves with a 100 ms delay.
     */
    private void startTicking() {
        if (tickRunnable == null) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    // The tick never sets running to true, so a chain posted before the start time
                    // renders once with zeros and does not repost.
                    if (running) {
                        long curTime = LightArtManager.getInstance().getTimeProvider().getCurrentTime();
                        // Recomputed from the clock rather than decremented, so late ticks do not
                        // add up to drift.
                        remainMillis = ((LACountdownProtocol)protocol).getEndTime() - curTime;
                        //减去一个刷新周期（100ms）
                        remainMillis -= 100;
                        // With the 100 ms offset, 5050 ms to the end is calculated as 4950, and 80
                        // ms becomes -20, which stops the chain below.
                        CountdownTicker.calculate(remainMillis, countDownTime);
                        // Text-only path: same hour and state as the last tick and a template
                        // already requested, so the existing views only need new digits. Any other
                        // case requests a full template transform, which also writes the digits
                        // when it succeeds.
                        if (lastHour == countDownTime.mHour && hasRendered && lastState.equals(countDownTime.state)) {
                            updateTenthSecond();
                            updateSecond();
                            updateMinute();
                        } else {
                            hasRendered = true;
                            loadTemplate(buildCountdownData(countDownTime),((LACountdownProtocol)protocol).getTemplate());
                        }
                        // Recorded after both branches, so the next tick compares against what was
                        // just shown or requested.
                        lastHour = countDownTime.mHour;
                        lastState = countDownTime.state;
                        // The final tick, at or below 0, clears tickRunnable instead of reposting.
                        if (remainMillis <= 0) {
                            stopTicking();
                        } else {
                            handler.postDelayed(tickRunnable, 100);
                        }
                    } else {
                        // Not running (not started yet or already ended): renders the template
                        // once with a zeroed time and does not repost.
                        CountdownTicker.calculate(0, countDownTime);
                        loadTemplate(buildCountdownData(countDownTime),((LACountdownProtocol)protocol).getTemplate());
                    }
                }
            };
            handler.post(tickRunnable);
        }
    }

    /**
     * Sends the data and template to LightArtBridge.transformAsync. On success the protocol's
     * child list is replaced by the parsed components, laid out against this component's bounds,
     * and the views are rebuilt before the digits are written. A null result leaves the current
     * views as they are.
     */
    private void loadTemplate(JSONObject data, String template) {
        LightArtBridge.transformAsync(view.getContext(), new LightArtBridge.TransformCallback() {
            @Override
            public void onSuccess(JSONObject protocolJson) {
                if (protocolJson != null) {
                    ((LACountdownProtocol)CountdownComponent.this.protocol).getComponents().clear();
                    JSONArray components = protocolJson.optJSONArray("components");
                    for (int i = 0; i < components.length(); i++) {
                        ((LACountdownProtocol)CountdownComponent.this.protocol).getComponents().add(LAProtocolParser.parse(laView, components.optJSONObject(i), CountdownComponent.this.protocol.getBounds()));
                    }
                    // The new children take their inherited traits from this group protocol before
                    // views are built from them.
                    inheritTraits((LAGroupProtocol) protocol);
                    rebuildViews();
                    updateTenthSecond();
                    updateSecond();
                    updateMinute();
                }
            }

            // Failures are ignored, so the previously rendered views and child list stay in place.
            @Override
            public void onFail(int httpCode, String errorMsg) {
            }
        }, data, template);
    }

    /**
     * Clears the container and the child list, then builds children with BlockComponent's
     * implementation, which this class's own buildChildren override skips.
     */
    private void rebuildViews() {
        FrameLayout container = (FrameLayout) view;
        container.removeAllViews();
        childComponents.clear();
        super.buildChildren(view.getContext());
    }

    /**
     * Left empty so initView creates no children; they appear only after a successful template
     * transform calls rebuildViews.
     */
    @Override
    protected void buildChildren(Context context) {
    }

    /**
     * Posted to the view's queue, so it runs after the current rebuild, if any. The view is found
     * by its template placeholder tag and is written only when shown and when its text differs.
     */
    private void updateTenthSecond() {
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = (FrameLayout) view;
                TextView tenthSecond = (TextView)container.findViewWithTag("{{$countdown.tenth_second}}");
                if (tenthSecond != null && tenthSecond.isShown()) {
                    String shownText = tenthSecond.getText().toString();
                    String newText = String.valueOf(countDownTime.mHundredMills);
                    if (!shownText.equals(newText)) {
                        tenthSecond.setText("" + countDownTime.mHundredMills);
                    }
                }

            }
        });
    }

    /**
     * Updates the minute view and its two digit views; minute_parts[0] is the ones digit and
     * minute_parts[1] the tens digit, so 47 shows 7 and 4.
     */
    private void updateMinute() {
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = (FrameLayout) view;
                TextView minute = (TextView)container.findViewWithTag("{{$countdown.minute}}");
                if (minute != null && minute.isShown()) {
                    String shownText = minute.getText().toString();
                    String newText = String.valueOf(countDownTime.mMinute);
                    if (!shownText.equals(newText)) {
                        minute.setText("" + countDownTime.mMinute);
                    }
                }
                TextView minute_parts_0 = (TextView)container.findViewWithTag("{{$countdown.minute_parts[0]}}");
                if (minute_parts_0 != null && minute_parts_0.isShown()) {
                    String shownText = minute_parts_0.getText().toString();
                    String newText = String.valueOf(countDownTime.mMinute % 10);
                    if (!shownText.equals(newText)) {
                        minute_parts_0.setText("" + (countDownTime.mMinute % 10));
                    }
                }
                TextView minute_parts_1 = (TextView)container.findViewWithTag("{{$countdown.minute_parts[1]}}");
                if (minute_parts_1 != null && minute_parts_1.isShown()) {
                    String shownText = minute_parts_1.getText().toString();
                    String newText = String.valueOf(countDownTime.mMinute / 10);
                    if (!shownText.equals(newText)) {
                        minute_parts_1.setText("" + (countDownTime.mMinute / 10));
                    }
                }
            }
        });
    }

    /**
     * Same scheme as updateMinute for seconds: 9 seconds shows 9 in second_parts[0] and 0 in
     * second_parts[1].
     */
    private void updateSecond() {
        view.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = (FrameLayout) view;
                TextView second = (TextView)container.findViewWithTag("{{$countdown.second}}");
                if (second != null && second.isShown()) {
                    String shownText = second.getText().toString();
                    String newText = String.valueOf(countDownTime.mSecond);
                    if (!shownText.equals(newText)) {
                        second.setText("" + countDownTime.mSecond);
                    }
                }
                TextView second_parts_0 = (TextView)container.findViewWithTag("{{$countdown.second_parts[0]}}");
                if (second_parts_0 != null && second_parts_0.isShown()) {
                    String shownText = second_parts_0.getText().toString();
                    String newText = String.valueOf(countDownTime.mSecond % 10);
                    if (!shownText.equals(newText)) {
                        second_parts_0.setText("" + (countDownTime.mSecond % 10));
                    }
                }
                TextView second_parts_1 = (TextView)container.findViewWithTag("{{$countdown.second_parts[1]}}");
                if (second_parts_1 != null && second_parts_1.isShown()) {
                    String shownText = second_parts_1.getText().toString();
                    String newText = String.valueOf(countDownTime.mSecond / 10);
                    if (!shownText.equals(newText)) {
                        second_parts_1.setText("" + (countDownTime.mSecond / 10));
                    }
                }
            }
        });
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);

        // Must exist before startTicking below posts the first tick.
        this.handler = new Handler(Looper.getMainLooper());

        // Without a component id, the component is registered with the LAView under a random UUID;
        // the protocol's id itself stays empty.
        if (TextUtils.isEmpty(protocol.getComponentId())) {
            String componentId = UUID.randomUUID().toString();
            laView.setComponent(componentId, this);
        }
        // Created before the first tick, which writes into it.
        this.countDownTime = new LACountDownTime();

        // Sets running and remainMillis, which decide the branch the first tick takes.
        refreshRemainTime();
        startTicking();
    }

    @Override
    public void update(LAProtocol protocol) {
        // Swaps the protocol and forces a template reload on the next tick. It restarts the tick
        // loop so the next tick is posted at once.
        this.protocol = protocol;
        lastHour = -1;
        refreshRemainTime();
        // stopTicking must come first, because startTicking does nothing while an old runnable is
        // still set.
        stopTicking();
        startTicking();
    }

    @Override
    public void onDetach() {
        // Recomputes running and remainMillis, then starts a tick chain if none exists.
        refreshRemainTime();
        startTicking();
    }

    @Override
    public void onAttach() {
        // Removes the pending tick, ending the chain until startTicking is called again.
        stopTicking();
    }

}
