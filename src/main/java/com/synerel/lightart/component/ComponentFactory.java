/*
 * Maps a protocol's type string to the component that renders it, with unknown types falling back
 * to a plain LAComponent and a null protocol giving null. createComponentInGroup skips type
 * dispatch and always builds a SignedNativeComponent for a given group and position.
 */
package com.synerel.lightart.component;

import android.view.ViewGroup;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LAGallaryrotocol;
import com.synerel.lightart.protocol.LAProtocol;

public abstract class ComponentFactory {

    /**
     * Type strings are compared exactly and case-sensitively. Each call returns a new component,
     * and a null or unlisted type gets the base LAComponent.
     */
    public static LAComponent createComponent(LAView parentView, LAProtocol protocol) {
            if (null != protocol) {
                if ("label".equals(protocol.getType())) {
                    return new TextComponent(parentView, protocol);
                } else if ("html".equals(protocol.getType())) {
                    return new LAHTMLView(parentView, protocol);
                } else if ("image".equals(protocol.getType())) {
                    return new ImageComponent(parentView, protocol);
                } else if ("block".equals(protocol.getType())) {
                    return new BlockComponent(parentView, protocol);
                } else if ("flow".equals(protocol.getType())) {
                    return new LAFlow(parentView, protocol);
                } else if ("countdown".equals(protocol.getType())) {
                    return new CountdownComponent(parentView, protocol);
                } else if ("button".equals(protocol.getType())) {
                    return new LAButton(parentView, protocol);
                } else if ("segment".equals(protocol.getType())) {
                    return new LASegment(parentView, protocol);
                } else if ("async_box".equals(protocol.getType())) {
                    return new AsyncBoxComponent(parentView, protocol);
                } else if ("tab".equals(protocol.getType())) {
                    return new TabComponent(parentView, protocol);
                } else if ("section_list".equals(protocol.getType())) {
                    return new LASectionList(parentView, protocol);
                } else if ("native".equals(protocol.getType())) {
                    return new NativeComponent(parentView, protocol);
                } else if ("marquee".equals(protocol.getType())) {
                    return new MarqueeComponent(parentView, protocol);
                } else if ("slider".equals(protocol.getType())) {
                    return new SliderComponent(parentView, protocol);
                } else if ("gallary".equals(protocol.getType())) {
                    // A "gallary" protocol must be an LAGallaryrotocol or the cast throws
                    // ClassCastException; its isStackGallery flag picks the stacked variant over
                    // LAGallary.
                    LAGallaryrotocol gallaryProtocol = (LAGallaryrotocol) protocol;
                    if (gallaryProtocol.isStackGallery()) {
                        return new LAStackGallery(parentView, protocol);
                    }
                    return new LAGallary(parentView, protocol);
                }else if ("flex".equals(protocol.getType())) {
                    return new FlexGroupComponent(parentView, protocol);
                } else {
                    return new LAComponent(parentView, protocol);
                }
            }
        return null;
    }

    /**
     * The group and index are passed to the component unchanged, and the protocol's type is not
     * checked.
     */
    public static NativeComponent createComponentInGroup(LAView laView , LAProtocol protocol, ViewGroup group, int index) {
        return new SignedNativeComponent(laView,protocol,group,index);
    }

}
