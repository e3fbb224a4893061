/*
 * A text view that, when drawn onto a zero-height canvas, schedules a layout refresh callback 30ms
 * later, and otherwise resets a refresh counter held on an LAHtmlViewProtocol; both are supplied
 * together through setLayoutRefresh.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.synerel.lightart.protocol.LAHtmlViewProtocol;

public class MyTextView extends androidx.appcompat.widget.AppCompatTextView {

    private RefreshCallback refreshImpl;
    private LAHtmlViewProtocol laHtmlViewProtocol;



    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Retries run only while refreshCount is under 3; this class reads that counter and resets
        // it to 0 on a non-empty draw but never raises it.
        if(canvas.getHeight()==0&&refreshImpl!=null&&laHtmlViewProtocol.refreshCount<3) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the callback can be replaced through setLayoutRefresh
                    // before the delayed task runs.
                    if(refreshImpl!=null) {
                        refreshImpl.refresh();
                    }
                }
            },30);
        } else {
            if(laHtmlViewProtocol!=null) {
                laHtmlViewProtocol.refreshCount = 0;
            }
        }
    }

    public void setLayoutRefresh(RefreshCallback refreshImpl, LAHtmlViewProtocol laHtmlViewProtocol) {
        this.refreshImpl = refreshImpl;
        this.laHtmlViewProtocol = laHtmlViewProtocol;
    }

    public interface RefreshCallback {
        void refresh();
    }
}
