/*
 * Block protocol for a countdown, carrying start and end times and a template string. Its
 * signature lists children like a block's but starts with "cd".
 */
package com.synerel.lightart.protocol;

public class LACountdownProtocol extends LABlockProtocol {
    private long mEndTime;
    private long mStartTime;
    private String mTemplate;

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setTemplate(String template) {
        mTemplate = template;
    }
    /**
     * Unlike the block signature, no background marker is added. A countdown with children "x" and
     * "y" signs as "cd[x][y]", and null children are skipped.
     */
    @Override
    public void sign() {
        StringBuilder sb = new StringBuilder("cd");
        for (LAProtocol component : mComponents) {
            if(null!=component) {
                sb.append("[");
                sb.append(component.getSignature());
                sb.append("]");
            }
        }
        mSignature = sb.toString();
        super.sign();
    }
}
