/*
 * Button protocol holding separate child protocols for its normal, selected and highlighted
 * states. Its signature combines the signatures of the states that are set.
 */
package com.synerel.lightart.protocol;

public class LAButtonProtocol extends LAProtocol {
    /**
     * 正常态
     */
    private LAProtocol mNormalProtocol;

    /**
     * 选中态
     */
    private LAProtocol mSelectedProtocol;

    /**
     * 高亮态（按下态）
     */
    private LAProtocol mHighLightedProtocol;

    public LAProtocol getHighLightedProtocol() {
        return mHighLightedProtocol;
    }

    public LAProtocol getNormalProtocol() {
        return mNormalProtocol;
    }

    public LAProtocol getSelectedProtocol() {
        return mSelectedProtocol;
    }

    public void setHighLightedProtocol(LAProtocol highLightedProtocol) {
        mHighLightedProtocol = highLightedProtocol;
    }

    public void setNormalProtocol(LAProtocol normalProtocol) {
        mNormalProtocol = normalProtocol;
    }

    public void setSelectedProtocol(LAProtocol selectedProtocol) {
        mSelectedProtocol = selectedProtocol;
    }

    /**
     * Null states add nothing. A button with only normal "n" and highlighted "h" signs as
     * "btn:n:h", the same as one with normal "n" and selected "h".
     */
    @Override
    public void sign() {
        StringBuilder sb = new StringBuilder("btn");
        if (mNormalProtocol != null) {
            sb.append(":");
            sb.append(mNormalProtocol.getSignature());
        }
        if (mSelectedProtocol != null) {
            sb.append(":");
            sb.append(mSelectedProtocol.getSignature());
        }
        if (mHighLightedProtocol != null) {
            sb.append(":");
            sb.append(mHighLightedProtocol.getSignature());
        }
        mSignature = sb.toString();
        super.sign();
    }
}
