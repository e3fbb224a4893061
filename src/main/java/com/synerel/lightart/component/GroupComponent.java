/*
 * Base for components that own child components. initView builds the view and then calls
 * buildChildren. update rebuilds the Yoga tree of a FlexYogaLayout view, runs the
 * onProtocolApplied hook, updates children by list index and ends with the base update. Animation,
 * style and click flag changes are passed down the child list. replaceComponent swaps a child in
 * two steps: the view through replaceChildView, then the entries in childComponents and the
 * protocol's component list.
 */
package com.synerel.lightart.component;

import android.content.Context;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.synerel.lightart.LAView;
import com.synerel.lightart.flex.view.FlexYogaLayout;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.RCRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import style.flex.FlexGroupProtocol;
import style.flex.YogaStyleMapper;

/**
 * Component that can hold other components and perform layout using Yoga nodes.
 */
abstract class GroupComponent extends LAComponent {
    /**
     * Raw list of LAComponent. update and updateChildList map it to the protocol's component list
     * by index.
     */
    protected List childComponents = new ArrayList<>();

    public GroupComponent(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
    }

    @Override
    public void update(LAProtocol protocol) {
        // Any exception ends the update with only a log. Later steps, including super.update, are
        // then skipped.
        try {
            // When this protocol or its parent is a flex protocol and the view's parent is not a
            // FlexYogaLayout, a FlexYogaLayout view gets a fresh default root node carrying this
            // component's style.
            if((protocol instanceof FlexGroupProtocol || protocol.getParentProtocol() instanceof FlexGroupProtocol) && !(view.getParent() instanceof FlexYogaLayout) ) {
                if (view instanceof FlexYogaLayout) {
                    ((FlexYogaLayout) this.view).mYogaNode = YogaStyleMapper.createDefaultNode();
                    applyNodeStyle(((FlexYogaLayout) this.view).mYogaNode, this);

                }
            }
            // Rebuilds the layout's node tree from the current children, using the node set above
            // when one was made.
            if(view instanceof FlexYogaLayout) {
                //刷新Yoga布局树
                ((FlexYogaLayout)view).reInitYogaNode(((FlexYogaLayout)view).mYogaNode, childComponents);
            }
            onProtocolApplied(protocol);
            if (protocol instanceof LAGroupProtocol) {
                // Children are matched to protocol entries by index; protocol entries past the end
                // of childComponents are skipped, and children past the end of the protocol list
                // are not updated.
                for (int i = 0; i < ((LAGroupProtocol)protocol).getComponents().size(); i++) {
                    if(childComponents.size() > i) {
                        ((LAComponent)this.childComponents.get(i)).update((LAProtocol)((LAGroupProtocol)protocol).getComponents().get(i));
                    }
                }
            }
            // The base update runs last, after the children.
            super.update(protocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由 update 调用，子类可重写
     */
    protected void onProtocolApplied(LAProtocol protocol) {
        // 默认空实现，子类重写
    }

    @Override
    public void startAnimations() {
        super.startAnimations();
        for (LAComponent childComponent : (List<LAComponent>) childComponents) {
            if(childComponent != null) {
                childComponent.startAnimations();
            }
        }
    }

    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);
        // Each child is refreshed with its own protocol, not the one passed in.
        for (LAComponent childComponent : (List<LAComponent>) childComponents) {
            if(childComponent != null) {
                childComponent.refreshStyle(childComponent.getProtocol());
            }
        }
    }

    @Override
    public void stopAnimations() {
        super.stopAnimations();
        for (LAComponent childComponent : (List<LAComponent>) childComponents) {
            if(childComponent != null) {
                childComponent.stopAnimations();
            }
        }
    }

    /**
     * No-op here, so replaceComponent only updates the lists unless a subclass moves the views.
     */
    protected void replaceChildView(LAComponent oldComponent, LAComponent newComponent) {}

    /**
     * Empty by default, so initView adds no children unless a subclass overrides it.
     */
    protected void buildChildren(Context context) {}

    /**
     * Returns the field itself, so callers see and change the same list.
     */
    public List getChildComponents() {
        return childComponents;
    }

    /**
     * Runs only the base update, skipping the Yoga rebuild and the child updates in update.
     */
    public void applyProtocol(LAProtocol protocol) {
        super.update(protocol);
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView because it reads view for its context.
        buildChildren(view.getContext());
    }

    /**
     * Sets this group's flag directly. With recursive true, nested groups recurse and other
     * children get setClickEnabled; null children are skipped. With recursive false, only this
     * group changes.
     */
    public void setFlagRecursive(boolean clickEnabled, boolean recursive) {
        this.clickEnabled = clickEnabled;
        if (childComponents != null && recursive) {
            for (LAComponent child : (List<LAComponent>) childComponents) {
                if (child instanceof GroupComponent) {
                    ((GroupComponent) child).setFlagRecursive(clickEnabled, true);
                } else if (child != null) {
                    child.setClickEnabled(clickEnabled);
                }
            }
        }
    }

    /**
     * Replaces a child component with another component.
     */
    protected void replaceComponent(LAComponent oldComponent, LAComponent newComponent) {
        // The view swap comes first; an exception from it is logged and the list update is
        // skipped. FlexGroupComponent's replaceChildView catches its own errors, so there the
        // lists are updated even when the view swap failed.
        try {
            // Replace the child view in the layout
            replaceChildView(oldComponent, newComponent);

            // Update childComponents and protocol list
            updateChildList(oldComponent, newComponent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新childComponents对应成员的指向。
     */
    protected void updateChildList(LAComponent oldComponent, LAComponent newComponent) {
        int containerIndex = -1;
        // Matches by identity and replaces every occurrence; containerIndex keeps the last match.
        // Example: children a, b, c with old b give index 1, and slot 1 of the protocol list gets
        // the new protocol.
        for (int i = 0; i < childComponents.size(); i++) {
            if (childComponents.get(i) == oldComponent) {
                containerIndex = i;
                //替换
                childComponents.set(i, newComponent);
            }
        }

        // With no match nothing changes; with a match past the end of the protocol list only
        // childComponents was changed.
        if (containerIndex >= 0 && containerIndex < ((LAGroupProtocol)protocol).getComponents().size()) {
            ((LAGroupProtocol)protocol).getComponents().set(containerIndex, newComponent.getProtocol());
        }
    }

    /**
     * Same border and padding reset as FlexGroupComponent.applyYogaStyle, but the RCRelativeLayout
     * check looks at the node's data instead of a view argument; a null node is skipped.
     */
    private void applyNodeStyle(YogaNode yogaNode, LAComponent component) {
        // 应用样式到 YogaNode
        if (yogaNode != null) {
            yogaNode.copyStyle(component.getYogaNode());
            if (yogaNode.getData() instanceof RCRelativeLayout) {
                // 去除边框的影响
                yogaNode.setBorder(YogaEdge.LEFT, 0);
                yogaNode.setBorder(YogaEdge.RIGHT, 0);
                yogaNode.setBorder(YogaEdge.TOP, 0);
                yogaNode.setBorder(YogaEdge.BOTTOM, 0);
                yogaNode.setPadding(YogaEdge.LEFT, 0);
                yogaNode.setPadding(YogaEdge.RIGHT, 0);
                yogaNode.setPadding(YogaEdge.TOP, 0);
                yogaNode.setPadding(YogaEdge.BOTTOM, 0);
            }
        }
    }
}
