/*
 * A group protocol holding a slide direction, "left" unless set, and a distance string, and
 * signing itself from its children.
 */
package com.synerel.lightart.protocol;

public class LASliderProtocol extends LAGroupProtocol {

    private String direction = "left";
    
    private String distance;

    public String getDirection() {
        return direction;
    }

    public String getDistance() {
        return distance;
    }
    
    public void setDirection(String direction) {
        this.direction = direction;
    }
    
    public void setDistance(String distance) {
        this.distance = distance;
    }
    
    /**
     * Builds "sli" followed by each child's getSignature() in brackets, so children signed "a" and
     * "b" give "sli[a][b]", stores it in mSignature, then calls super.sign(); with no children it
     * is just "sli".
     */
    @Override
    public void sign() {
        int size = mComponents.size();
        StringBuilder builder = new StringBuilder();
        builder.append("sli");
        for(int i=0;i<size;++i) {
            LAProtocol protocol = mComponents.get(i);
            builder.append("[");
            builder.append(protocol.getSignature());
            builder.append("]");
        }
        mSignature = builder.toString();
        super.sign();
    }
}
