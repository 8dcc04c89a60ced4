/*
 * Image view that handles service results. For product 90, request 7 posts a task through the
 * shared core handler that removes the current image, and request 99 only synchronizes on the view
 * itself. All other results are ignored.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.service.CoreServices;

public class LptImageView extends ImageView implements ILptServiceListener {

    private ILptServiceListener listener;

    public LptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LptImageView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    public void setListener(ILptServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceResult(int productID, int requestID, final Object data) {
        if (productID == 90) {
            if (requestID == 99) {
                // Waits until no other thread holds this view's monitor.
                synchronized (this) {

                }
            } else if (requestID == 7) {
                // The image is cleared later on the handler's thread, not on the thread that
                // delivered the result, so it may still show briefly after this method returns.
                CoreServices.instance.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageDrawable(null);
                    }
                });
            }
        }
    }
}
