/*
 * Shows up to three child components stacked in a FrameLayout as a button's normal, selected and
 * highlighted looks, and switches between them by changing their visibility in setState.
 * createView builds the frame, creates each child from the button protocol through
 * ComponentFactory and adds its render view. A touch listener shows the highlighted child on press
 * and the normal child on release or cancel. Bound changes are passed on to every existing child,
 * with the button's own bounds as their parent bounds.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAButtonProtocol;
import com.synerel.lightart.protocol.LAProtocol;

public class LAButton extends LAComponent {

    /**
     * A state component is null when the factory returns none for its protocol, or when the
     * protocol is not a button protocol, so every use checks for null.
     */
    private LAComponent normalComponent;
    private LAComponent highLightedComponent;
    private LAComponent selectedComponent;


    /**
     * Adds a child only when it has a render view. Each dimension keeps its pixel size from the
     * bounds only when the matching percent string is set, and otherwise falls back to
     * WRAP_CONTENT: mWidth 200 with an empty mWidthPercent gives a wrap-content width.
     */
    private void addComponentView(LAComponent laComponent){
        if(laComponent.getRenderView()!=null){
            LABounds bounds = laComponent.getProtocol().getBounds();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(bounds.mWidth,bounds.mHeight);
            if(TextUtils.isEmpty(bounds.mWidthPercent) ){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if(TextUtils.isEmpty(bounds.mHeightPercent) ){
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ((FrameLayout)view).addView(laComponent.getRenderView(),layoutParams);
        }
    }
    public LAButton(LAView laView, LAProtocol protocol) {
        super(laView, protocol);

    }

    @Override
    protected void bindProtocol(LAProtocol laProtocol){
        super.bindProtocol(laProtocol);
        // Binding a protocol resets the button to the normal look.
        setState(0);
    }

    @Override
    public void onParentBoundsChanged(LABounds parentBounds){
        super.onParentBoundsChanged( parentBounds);
        // Children are laid out against this button's bounds, read after the super call, not
        // against the parent bounds passed in.
        if(normalComponent!=null){
            normalComponent.onParentBoundsChanged(protocol.getBounds());
        }
        if(highLightedComponent!=null){
            highLightedComponent.onParentBoundsChanged(protocol.getBounds());
        }
        if(selectedComponent!=null){
            selectedComponent.onParentBoundsChanged(protocol.getBounds());
        }
    }

    /**
     * 0 normal  1 selected  2 highlighted
     */
    public void setState(int state){
        // Each case changes visibility only when the component for the requested state exists, and
        // otherwise every view keeps its current visibility. Any other state value does nothing.
        switch(state){
            case 0:
                if(normalComponent!=null){
                    normalComponent.getRenderView().setVisibility(View.VISIBLE);
                    if(highLightedComponent!=null) {
                        highLightedComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                    if(selectedComponent!=null) {
                        selectedComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                if(selectedComponent!=null){
                    selectedComponent.getRenderView().setVisibility(View.VISIBLE);
                    if(normalComponent!=null) {
                        normalComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                    if(highLightedComponent!=null) {
                        highLightedComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 2:
                if(highLightedComponent!=null){
                    highLightedComponent.getRenderView().setVisibility(View.VISIBLE);
                    if(normalComponent!=null) {
                        normalComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                    if(selectedComponent!=null) {
                        selectedComponent.getRenderView().setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }

    }

    @Override
    public void createView(Context context){
        view = new FrameLayout(context);
        // Touch only switches between normal and highlighted. The selected look is never set from
        // here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
                    setState(0);
                }
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    setState(2);
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still run.
                return false;
            }
        });
        // Children are added as normal, selected, then highlighted, and FrameLayout draws later
        // children on top, so the highlighted view is uppermost. Without a button protocol the
        // frame stays empty.
        if(protocol instanceof LAButtonProtocol){
            normalComponent = ComponentFactory.createComponent(laView,((LAButtonProtocol)protocol).getNormalProtocol());
            if(normalComponent!=null){
                normalComponent.initView();
                addComponentView(normalComponent);
            }
            selectedComponent = ComponentFactory.createComponent(laView,((LAButtonProtocol)protocol).getSelectedProtocol());
            if(selectedComponent!=null){
                selectedComponent.initView();
                addComponentView(selectedComponent);
            }
            highLightedComponent = ComponentFactory.createComponent(laView,((LAButtonProtocol)protocol).getHighLightedProtocol());
            if(highLightedComponent!=null) {
                highLightedComponent.initView();
                addComponentView(highLightedComponent);
            }
        }
    }
}
