/*
 * Builds a component whose view comes from host-supplied native view creators. It tries the
 * page-specific creator first, then the common one, then the default LAComponent view.
 */
package com.synerel.lightart.component;

import android.content.Context;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LANativeComponentProtocol;
import com.synerel.lightart.protocol.LAProtocol;

class NativeComponent extends LAComponent {
    public NativeComponent(LAView container, LAProtocol protocol) {
        super(container, protocol);
    }

    /**
     * Calls inflateViewByName again on each available creator with the current name and params.
     * The returned views are not assigned to view, and any exception is printed and swallowed.
     */
    @Override
    public void update(LAProtocol itemLAProtocol) {
        super.update(itemLAProtocol);
        try {
            if (laView.getNativeViewCreator() != null)
                laView.getNativeViewCreator().inflateViewByName(laView.getContext(), ((LANativeComponentProtocol)protocol).getName(), ((LANativeComponentProtocol)protocol).getParams());
            if (laView.getCommonNativeViewCreator() != null)
                laView.getCommonNativeViewCreator().inflateViewByName(laView.getContext(), ((LANativeComponentProtocol)protocol).getName(), ((LANativeComponentProtocol)protocol).getParams());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void createView(Context context) {
        // The page-specific creator has priority; the common creator is consulted only when the
        // first is absent or returns null.
        if (this.laView.getNativeViewCreator() != null){
            view =  this.laView.getNativeViewCreator().inflateViewByName(context, ((LANativeComponentProtocol)protocol).getName(), ((LANativeComponentProtocol)protocol).getParams());
        }

        if (view == null) {
            if (this.laView.getCommonNativeViewCreator() != null)
                view = this.laView.getCommonNativeViewCreator().inflateViewByName(context, ((LANativeComponentProtocol)protocol).getName(), ((LANativeComponentProtocol)protocol).getParams());
        }

        if(view == null){//如果都为NULL,走兜底机制，使用通用实现
            super.createView(context);
        }
    }
}
