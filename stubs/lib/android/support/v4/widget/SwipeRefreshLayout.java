// Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout: a
// framework FrameLayout with the members this app calls (OnRefreshListener,
// setOnRefreshListener, setRefreshing) plus isRefreshing for tests. Pulling its child down
// while the child is scrolled to the top, further than REFRESH_DISTANCE_DP, and letting go sets
// it refreshing and calls the listener. While pulled or refreshing it draws a small ring.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int REFRESH_DISTANCE_DP = 64;
    private static final int RING_RADIUS_DP = 16;

    private final int touchSlop;
    private final float refreshDistance;
    private final float ringRadius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private OnRefreshListener listener;
    private boolean refreshing;

    /** A gesture is being tracked from its ACTION_DOWN. */
    private boolean tracking;
    /** The tracked gesture has turned into a pull of this layout. */
    private boolean pulling;
    private float downX;
    private float downY;
    private float pullDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = REFRESH_DISTANCE_DP * density;
        ringRadius = RING_RADIUS_DP * density;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    /** Not called by the app; tests read the state with it. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** True if a visible child can still scroll towards its top. */
    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private boolean canStartPull() {
        // Unlike the support library's layout, no pull starts until a listener is set.
        return isEnabled() && !refreshing && listener != null && !canChildScrollUp();
    }

    /** Starts tracking on ACTION_DOWN; on ACTION_MOVE tells whether the gesture became a pull. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = canStartPull();
                pulling = false;
                pullDistance = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !pulling) {
                    float dy = ev.getY() - downY;
                    float dx = Math.abs(ev.getX() - downX);
                    if (dy > touchSlop && dy > dx && canStartPull()) {
                        pulling = true;
                    }
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            pulling = false;
            return false;
        }
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture if it may become a pull.
                track(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                if (pulling) {
                    // The finger's full travel counts here. The support library halves the drag,
                    // so its release needs about twice this travel.
                    pullDistance = Math.max(0, ev.getY() - downY);
                    invalidate();
                }
                return tracking;
            case MotionEvent.ACTION_UP: {
                boolean wasTracking = tracking;
                boolean release = pulling && ev.getY() - downY >= refreshDistance;
                endGesture();
                if (release && !refreshing && listener != null) {
                    setRefreshing(true);
                    listener.onRefresh();
                }
                return wasTracking;
            }
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
            default:
                return tracking;
        }
    }

    private void endGesture() {
        tracking = false;
        pulling = false;
        pullDistance = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float centerY;
        float sweep;
        // A fixed ring with a 270-degree arc. The support library's refresh spinner animates
        // instead.
        if (refreshing) {
            centerY = refreshDistance / 2 + ringRadius;
            sweep = 270;
        } else if (pulling && pullDistance > 0) {
            float progress = Math.min(1f, pullDistance / refreshDistance);
            centerY = progress * (refreshDistance / 2 + ringRadius);
            sweep = 270 * progress;
        } else {
            return;
        }
        float centerX = getWidth() / 2f;
        canvas.drawCircle(centerX, centerY, ringRadius, fillPaint);
        float r = ringRadius * 0.6f;
        ringBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
        canvas.drawArc(ringBounds, -90, sweep, false, ringPaint);
    }
}
