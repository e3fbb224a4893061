package style.flex;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LAProtocol;

/**
 * A light-art group laid out with flexbox (Yoga). Its component keeps the view it renders in, and
 * flexChildEnabled turns on the children's own flex item styles.
 */
public class FlexGroupProtocol extends LAGroupProtocol {

    public LAView laView;

    public boolean flexChildEnabled;

    private boolean smartOverflow;

    public boolean isSmartOverflow() {
        return smartOverflow;
    }

    public void setSmartOverflow(boolean smartOverflow) {
        this.smartOverflow = smartOverflow;
    }

    /** "flex", then each child's signature in brackets, e.g. "flex[A][B]". */
    @Override
    public void sign() {
        StringBuilder sb = new StringBuilder("flex");
        for (LAProtocol component : mComponents) {
            if (component != null) {
                sb.append("[").append(component.getSignature()).append("]");
            }
        }
        mSignature = sb.toString();
        super.sign();
    }
}
