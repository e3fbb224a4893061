/*
 * Lays out the children of an LABlockProtocol inside an LAFrameLayout, placing each by margins
 * taken from its coordinates or by start, center or end gravity. buildChildren creates each child
 * through ComponentFactory, attaches it and measures it. onProtocolApplied and
 * onParentBoundsChanged re-run the gravity rules on the existing child views; the latter also
 * pushes this block's bounds down, re-measures wrap content and re-stretches the background image.
 * applyParentSize fills in unresolved sizes from the parent and recomputes percent-sized children,
 * and a first child that is an image is stretched to fill the block when the block has a
 * background.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABlockProtocol;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAImageProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.LAFrameLayout;

import java.util.Iterator;

import util.BoundsHelper;

public class BlockComponent extends GroupComponent {
    public BlockComponent(LAView LAView, LAProtocol protocol) {
        super(LAView, protocol);
    }
    /**
     * Recomputes a percent-sized child against this block's bounds. Only positive resolved values
     * overwrite the existing params, so a zero or negative coordinate or size keeps its earlier
     * value. When the child has a wrapper, the params of the child's view also get the same width
     * and height.
     */
    private void adjustChildLayout(LAComponent c) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)c.getRenderView().getLayoutParams();
        if (params != null) {
            LAProtocol p = c.protocol;
            BoundsHelper.resolveBounds(laView,this.protocol.getBounds(),p.getBounds());
            if (c.protocol.getBounds().mCoordinateX > 0) {
                params.leftMargin = p.getBounds().mCoordinateX;
            }

            if (p.getBounds().mCoordinateY > 0) {
                params.topMargin = p.getBounds().mCoordinateY;
            }

            ViewGroup.LayoutParams parentParams = null;
            if (c.wrapper != null) {
                parentParams = c.view.getLayoutParams();
            }

            if (p.getBounds().mWidth > 0) {
                params.width = p.getBounds().mWidth;
                if (parentParams != null) {
                    parentParams.width = params.width;
                }
            }

            if (p.getBounds().mHeight > 0) {
                params.height = p.getBounds().mHeight;
                if (parentParams != null) {
                    parentParams.height = params.height;
                }
            }

            c.getRenderView().setLayoutParams(params);
            if (parentParams != null) {
                c.view.setLayoutParams(parentParams);
            }

        }
    }

    /**
     * Maps gravity strings per axis: "start", "center" and "end" become LEFT/TOP,
     * CENTER_HORIZONTAL/CENTER_VERTICAL and RIGHT/BOTTOM, and any other value, including null,
     * gives no gravity on that axis and falls back to the coordinate margin. Centering zeroes the
     * margin on its axis, while start and end leave it as it was. For example, horizontal "center"
     * with vertical unset gives gravity CENTER_HORIZONTAL, leftMargin 0 and topMargin
     * mCoordinateY.
     */
    private void applyGravity(FrameLayout.LayoutParams layoutParams, LAProtocol p) {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(p.getBounds().mWidth, p.getBounds().mHeight);
        }

        String horizontalGravity = p.getLayoutGravity().horizontalGravity;
        String verticalGravity = p.getLayoutGravity().verticalGravity;
        int horizontalValue;
        if ("start".equals(horizontalGravity)) {
            horizontalValue = Gravity.LEFT;
        } else if ("center".equals(horizontalGravity)) {
            horizontalValue = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = 0;
        } else if ("end".equals(horizontalGravity)) {
            horizontalValue = Gravity.RIGHT;
        } else {
            horizontalValue = 0;
            layoutParams.leftMargin = p.getBounds().mCoordinateX;
        }

        int verticalValue;
        if ("start".equals(verticalGravity)) {
            verticalValue = Gravity.TOP;
        } else if ("center".equals(verticalGravity)) {
            verticalValue = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = 0;
        } else if ("end".equals(verticalGravity)) {
            verticalValue = Gravity.BOTTOM;
        } else {
            verticalValue = 0;
            layoutParams.topMargin = p.getBounds().mCoordinateY;
        }

        layoutParams.gravity = horizontalValue | verticalValue;
    }

    /**
     * True if either axis has a negative size and a percent string ending in "%"; && binds tighter
     * than ||, so each axis is tested as a whole. For example mWidth -1 with mWidthPercent "50%"
     * is true, while mWidth 200 with "50%" is false.
     */
    private boolean hasPercentSize(LAComponent c) {
        LAProtocol p = c.protocol;
        LABounds bounds = p.getBounds();
        return p.getBounds().mWidth < 0 && !TextUtils.isEmpty(bounds.mWidthPercent) && bounds.mWidthPercent.endsWith("%") || p.getBounds().mHeight < 0 && !TextUtils.isEmpty(bounds.mHeightPercent) && bounds.mHeightPercent.endsWith("%");
    }

    /**
     * Acts only when the block has a background and its first child protocol is an image; that
     * first child's view is then set to MATCH_PARENT in both directions, with new params if it had
     * none.
     */
    private void stretchFirstChildBackground() {
        if (this.protocol.hasBackground() && !((LABlockProtocol)this.protocol).getComponents().isEmpty() && ((LABlockProtocol)this.protocol).getComponents().get(0) instanceof LAImageProtocol) {
            if (this.childComponents.size() > 0) {
                ViewGroup.LayoutParams params = ((LAComponent)this.childComponents.get(0)).getRenderView().getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    ((ViewGroup.LayoutParams)params).width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ((ViewGroup.LayoutParams)params).height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                ((LAComponent)this.childComponents.get(0)).getRenderView().setLayoutParams((ViewGroup.LayoutParams)params);
            }
        }

    }

    /**
     * The background stretch runs after the base measurement here, and again at the end of
     * onParentBoundsChanged.
     */
    @Override
    public void measureIntrinsicBounds(LAProtocol protocol) {
        super.measureIntrinsicBounds(protocol);
        this.stretchFirstChildBackground();
    }

    /**
     * After the base layout pass, each child is given this block's bounds as its parent bounds.
     */
    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();

        Iterator it = this.childComponents.iterator();

        while(it.hasNext()) {
            LAComponent c = (LAComponent)it.next();
            c.onParentBoundsChanged(this.protocol.getBounds());
        }

    }

    /**
     * For each child, this block's bounds are propagated and gravity is re-applied to its current
     * params, which are built from its bounds if it has none. measureWrapContent and the
     * background stretch run once, after every child has been updated.
     */
    @Override
    public void onParentBoundsChanged(LABounds bounds) {
        super.onParentBoundsChanged(bounds);

        Iterator it = this.childComponents.iterator();

        while(it.hasNext()) {
            LAComponent c = (LAComponent)it.next();
            c.onParentBoundsChanged(this.protocol.getBounds());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)c.getRenderView().getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(c.getProtocol().getBounds().mWidth, c.getProtocol().getBounds().mHeight);
            }

            this.applyGravity(layoutParams, c.getProtocol());
            c.getRenderView().setLayoutParams(layoutParams);
        }

        this.measureWrapContent();
        this.stretchFirstChildBackground();
    }

    /**
     * Inserts the new view at the old one's index so child order, and with it FrameLayout's
     * drawing order, is kept. Bounds are resolved against this block before the params are built,
     * and the same WRAP_CONTENT rule as buildChildren applies. If the old view is not a child,
     * indexOfChild gives -1, removeViewAt throws, and the catch prints the exception without
     * adding the new view.
     */
    @Override
    protected void replaceChildView(LAComponent oldComponent, LAComponent newComponent) {
        try {
            int index = ((FrameLayout)this.view).indexOfChild(oldComponent.getRenderView());
            ((FrameLayout)this.view).removeViewAt(index);
            LABounds bounds = newComponent.getProtocol().getBounds();
            BoundsHelper.resolveBounds(this.laView,this.protocol.getBounds(),bounds);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.mWidth, bounds.mHeight);
            this.applyGravity(layoutParams, newComponent.getProtocol());
            if (TextUtils.isEmpty(bounds.mWidthPercent)) {
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            if (TextUtils.isEmpty(bounds.mHeightPercent)) {
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            ((FrameLayout)this.view).addView(newComponent.getRenderView(), index, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Children follow the protocol's list order, so later ones draw above earlier ones in the
     * frame. Each is initialised, parented to this block and given its layout params before it is
     * added, and is measured only once it is in the view tree. A child without a percent width or
     * height gets WRAP_CONTENT on that axis, replacing the fixed size; for example mWidth 200 with
     * an empty mWidthPercent gives a WRAP_CONTENT width.
     */
    @Override
    protected void buildChildren(Context context) {
        if (this.protocol instanceof LABlockProtocol) {
            Iterator childProtocolIterator = ((LABlockProtocol)this.protocol).getComponents().iterator();

            while (childProtocolIterator.hasNext()) {
                LAProtocol childProtocol = (LAProtocol) childProtocolIterator.next();
                LAComponent m = ComponentFactory.createComponent(this.laView, childProtocol);

                if (m != null) {
                    m.initView();
                    this.childComponents.add(m);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childProtocol.getBounds().mWidth, childProtocol.getBounds().mHeight);
                    this.applyGravity(layoutParams, childProtocol);

                    if (TextUtils.isEmpty(childProtocol.getBounds().mWidthPercent)) {
                        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }

                    if (TextUtils.isEmpty(childProtocol.getBounds().mHeightPercent)) {
                        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }

                    m.setParentComponent(this);
                    m.adjustLayoutParams(layoutParams);
                    ((FrameLayout)this.view).addView(m.getRenderView(), layoutParams);
                    m.measureIntrinsicBounds(childProtocol);
                }
            }
        }

    }

    /**
     * Reports this block first, then each child in list order.
     */
    @Override
    public void reportExpose() {
        super.reportExpose();
        Iterator it = this.childComponents.iterator();

        while (it.hasNext()) {
            LAComponent m = (LAComponent) it.next();
            m.reportExpose();
        }
    }

    /**
     * The frame keeps a back-reference to this block through setBlock.
     */
    @Override
    protected void createView(Context context) {
        LAFrameLayout parentView = new LAFrameLayout(context);
        this.view = parentView;
        parentView.setBlock(this);
    }

    /**
     * Pairs protocol children with existing child components by index, up to the shorter of the
     * two lists; it only re-applies gravity to existing params and never creates, removes or
     * re-measures children.
     */
    @Override
    protected void onProtocolApplied(LAProtocol protocol) {
        for(int i = 0; i < ((LABlockProtocol)protocol).getComponents().size() && i < this.childComponents.size(); ++i) {
            LAProtocol childProtocol = ((LAProtocol)((LABlockProtocol)protocol).getComponents().get(i));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)((LAComponent)this.childComponents.get(i)).getRenderView().getLayoutParams();
            if (layoutParams != null) {
                this.applyGravity(layoutParams, childProtocol);
                ((LAComponent)this.childComponents.get(i)).getRenderView().setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Fills in only unresolved sizes: a negative width or height is replaced by the parent's and
     * written into this block's bounds object, so mWidth -1 with parentWidth 1080 becomes 1080
     * while mWidth 300 stays. Children with percent sizes are then recomputed against the updated
     * bounds.
     */
    public void applyParentSize(int parentWidth, int parentHeight) {
        LABounds bounds = protocol.getBounds();
        if (bounds.mWidth < 0) {
            bounds.mWidth = parentWidth;
        }

        if (bounds.mHeight < 0) {
            bounds.mHeight = parentHeight;
        }

        for(int i = 0; i < this.childComponents.size(); ++i) {
            LAComponent m = (LAComponent)this.childComponents.get(i);
            if (this.hasPercentSize(m)) {
                this.adjustChildLayout(m);
            }
        }

    }
}
