/*
 * Extends the native component for views that the host's native view creator builds from a
 * signature attached to the protocol. It keeps the list position and parent group given at
 * construction for use in that call.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LANativeComponentProtocol;
import com.synerel.lightart.protocol.LANativeViewSign;
import com.synerel.lightart.protocol.LAProtocol;

public class SignedNativeComponent extends NativeComponent {
    private int position;
    private ViewGroup container;
    public SignedNativeComponent(LAView container, LAProtocol protocol, ViewGroup viewGroup, int position) {
        super(container, protocol);
        this.position = position;
        this.container = viewGroup;
    }

    /**
     * With a non-empty signature and a creator present, the new protocol is adopted and the
     * creator receives the current view, the protocol's row and the stored container; its result
     * replaces view. Otherwise the name-based update of NativeComponent runs.
     */
    @Override
    public void update(LAProtocol itemLAProtocol) {
        LANativeViewSign lanativeViewSign = ((LANativeComponentProtocol)itemLAProtocol).getNativeSign();
        if (lanativeViewSign != null && !TextUtils.isEmpty(lanativeViewSign.mSignature)
                && this.laView.getNativeViewCreator() != null) {
            protocol = itemLAProtocol;
            view =  this.laView.getNativeViewCreator().inflateView(this.laView.getContext(),
                    view,
                    lanativeViewSign.mViewType,
                    itemLAProtocol.getRow(),
                    container,
                    lanativeViewSign.data);
        } else {
            super.update(itemLAProtocol);
        }
    }

    @Override
    protected void createView(Context context) {
        // Only the signature object's presence is checked here, not its text. A null result from
        // the creator falls back to NativeComponent's creator chain.
        if (((LANativeComponentProtocol)protocol).getNativeSign() != null
                && this.laView.getNativeViewCreator() != null){
            view =  this.laView.getNativeViewCreator().inflateView(context,null, ((LANativeComponentProtocol)protocol).getNativeSign().mViewType, position, container, ((LANativeComponentProtocol)protocol).getNativeSign().data);
        }
        if (view == null){
            super.createView(context);
        }
    }


}
