/*
 * A black, clickable overlay that consumes every touch so views beneath it get none. Calling
 * dismiss fires the registered callback once and then clears it.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截一切触摸事件的布局，支持通过dismiss移除
 */
public class BlockingFrameLayout extends FrameLayout {

    private DismissCallback listener;

    public BlockingFrameLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        // Clearing the listener makes later dismiss calls do nothing until setListener is called
        // again.
        listener = null;
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including ACTION_DOWN, keeps the whole gesture here.
        return true;
    }

    public interface DismissCallback {

        void onDismiss();
    }
}
