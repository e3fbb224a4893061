/*
 * Lays out child components in a StepView along one direction, with spacing derived from the
 * protocol distance. bindProtocol sets the direction, resolves the spacing using that orientation
 * and then rebuilds the children. createView must have created the StepView first.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LASliderProtocol;
import com.synerel.lightart.view.StepView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.BoundsHelper;

public class SliderComponent extends GroupComponent {

    private StepView stepView;
    /**
     * Shared across all instances, so each slider created in the process gets a distinct content
     * description: slider0, slider1 and so on.
     */
    private static int sequence = 0;
    public SliderComponent(LAView container, LAProtocol protocol) {
        super(container, protocol);
    }

    /**
     * Clears existing children and views before rebuilding, so rebinding does not duplicate them.
     * getComponents() must be non-null. Negative bound sizes become WRAP_CONTENT.
     */
    private void populateSteps(LASliderProtocol protocol) {
        if (stepView.getChildCount() > 0) {
            childComponents.clear();
            stepView.removeAllViews();
        }
        if (protocol.getComponents().size() == 0) {
            return;
        }
        List componentData = new ArrayList(protocol.getComponents());
        Iterator iterator = componentData.iterator();
        while (iterator.hasNext()) {
            LAProtocol component = (LAProtocol) iterator.next();
            LAComponent laComponent = ComponentFactory.createComponent(laView, component);
            laComponent.initView();
            childComponents.add(laComponent);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(component
.getBounds().mWidth, component.getBounds().mHeight);
            if (component.getBounds().mWidth < 0) {
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            if (component.getBounds().mHeight < 0) {
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            stepView.addView(laComponent.getRenderView(), lp);
            laComponent.measureIntrinsicBounds(component);
        }
    }

    @Override
    protected void bindProtocol(LAProtocol item) {
        super.bindProtocol(item);
        LASliderProtocol protocol = (LASliderProtocol) item;
        // The direction is set first because isHorizontally reads it, and its result is passed to
        // resolveDistance along with the bounds.
        stepView.setDirection(protocol.getDirection());
        boolean isStepHorizontally = stepView.isHorizontally();
        int itemSpacing = BoundsHelper.resolveDistance(laView, item.getBounds(), protocol.getDistance(), isStepHorizontally);
        stepView.setDistance(itemSpacing);
        populateSteps((LASliderProtocol) item);
    }

    @Override
    protected void createView(Context context) {
        stepView = new StepView(context);
        stepView.setContentDescription("slider" + sequence ++);
        view = stepView;
    }
}
