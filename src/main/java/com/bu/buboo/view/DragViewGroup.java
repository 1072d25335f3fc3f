/*
 * A rounded-corner frame that inflates a layout holding content, a hint view and a camera button,
 * and that the user can drag around inside its parent. A touch that stays within touch slop
 * reaches the children. Once it moves past the slop, onInterceptTouchEvent takes the gesture and
 * onTouchEvent moves the frame by the finger delta, clamped to the parent size cached at the first
 * ACTION_DOWN. draw() clips everything to a rounded path sized from onMeasure. Clicks on the two
 * tip views are debounced and forwarded to a VideoDragListener.
 */
package com.bu.buboo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bu.buboo.R;

import app.core.ClickGuard;
import app.core.PreferenceUtils;

public class DragViewGroup extends FrameLayout implements View.OnClickListener {

    public FrameLayout contentLayout;
    public VideoDragListener videoDragListener;
    public ConstraintLayout constraintLayout;
    public View hintView;
    public ImageView cameraButton;
    /**
     * Scaled platform slop in pixels; a move must exceed it on either axis before the drag takes
     * over from the children.
     */
    public int touchSlop;

    /**
     * These three values stay 0 until an ACTION_DOWN arrives while the view has a parent, and are
     * not refreshed afterwards.
     */
    public int parentTop = 0;//父布局top值
    public int parentWidth = 0; //父布局宽度
    public int parentHeight = 0;//父布局高度
    public Context context;

    public float cornerRadius;
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottomRight;
    public float radiusBottomLeft;

    public ImageView getCameraButton() {
        return cameraButton;
    }


    public DragViewGroup(Context context) {
        this(context, null);
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_drag_view, this);
        contentLayout = rootView.findViewById(R.id.content);
        hintView = rootView.findViewById(R.id.hint_view);
        cameraButton = rootView.findViewById(R.id.camera_tips);
        cameraButton.setOnClickListener(this);
        constraintLayout = rootView.findViewById(R.id.ll_camera_tips);
        constraintLayout.setOnClickListener(this);

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.DragViewGroup);
        // A positive cornerRadius overrides the four per-corner values in draw().
        cornerRadius = typedArray.getDimension(R.styleable.DragViewGroup_dragCornerRadius, 0);
        radiusTopLeft = typedArray.getDimension(R.styleable.DragViewGroup_dragRadiusTopLeft, 0);
        radiusTopRight = typedArray.getDimension(R.styleable.DragViewGroup_dragRadiusTopRight, 0);
        radiusBottomRight = typedArray.getDimension(R.styleable.DragViewGroup_dragRadiusBottomRight, 0);
        radiusBottomLeft = typedArray.getDimension(R.styleable.DragViewGroup_dragRadiusBottomLeft, 0);
        typedArray.recycle();
    }



    /**
     * Shows or hides the camera button and the hint together; setHintPosition toggles only the
     * hint.
     */
    public void setCameraVisible(boolean isVisible){
        if (isVisible){
            cameraButton.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * View-local coordinates of the last ACTION_DOWN, written in onInterceptTouchEvent and read by
     * onTouchEvent to compute the drag delta.
     */
    public float downX, downY;
    public boolean parentInfoCached = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        // Uses the size cached in onMeasure, so the clip matches the last measured bounds rather
        // than the current layout.
        RectF rectF = new RectF(0, 0, measuredWidth, measuredHeight);
        if (cornerRadius > 0) {
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);
        } else {
            // Eight values as x/y radius pairs, clockwise from top-left, so each corner is
            // circular with its own radius.
            path.addRoundRect(rectF, new float[]{
                    radiusTopLeft, radiusTopLeft,
                    radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight,
                    radiusBottomLeft, radiusBottomLeft
            }, Path.Direction.CCW);
        }
        // Clipping before super.draw cuts the background and every child to the rounded shape.
        canvas.clipPath(path);
        super.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The parent size is cached once. With no parent, the flag stays false and the
                // next ACTION_DOWN tries again.
                if (!parentInfoCached) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parentHeight = parent.getMeasuredHeight();
                        parentWidth = parent.getMeasuredWidth();
                        parentTop = parent.getTop();
                        parentInfoCached = true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 如果手指移动超过一定距离，则拦截事件
                float moveDistanceX = ev.getX() - downX;
                float moveDistanceY = ev.getY() - downY;
                // For example, with a slop of 24 px, a 30 px horizontal move returns true. The
                // children then get a cancel, and later events go to onTouchEvent.
                if ((Math.abs(moveDistanceX) > touchSlop || Math.abs(moveDistanceY) > touchSlop)) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    public int measuredWidth, measuredHeight;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for draw(), which builds its clip rectangle from these fields.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Skips the move when the down point lies outside 0..parentWidth or
                // 0..parentHeight. When the parent size was never cached, this skips every down
                // point beyond the origin.
                if (downX < 0 || downY < 0 || downX > parentWidth || downY > parentHeight) {
                    break;
                }
                // 获取手指移动的距离
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;

                // 计算移动后的位置（左上角坐标）
                float newX = getX() + dx;
                float newY = getY() + dy;

                // 限制边界（基于父容器）
                float maxX = parentWidth - getWidth();
                float maxY = parentHeight - getHeight();

                // 限制X轴边界
                if (newX < 0) {
                    newX = 0;
                } else if (newX > maxX) {
                    newX = maxX;
                }

                // 限制Y轴边界
                if (newY < 0) {
                    newY = 0;
                } else if (newY > maxY) {
                    newY = maxY;
                }

                // 设置新的位置
                setX(newX);
                setY(newY);
                break;
        }
        // Returning true keeps this view as the target for the rest of the gesture; super still
        // runs its own click handling.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setOnVideoDragListener(VideoDragListener videoDragListener) {
        this.videoDragListener = videoDragListener;
    }


    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard reports as too fast are dropped before any dispatch.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            case R.id.ll_camera_tips:
                if (videoDragListener != null) {
                    videoDragListener.onContentClick();
                }
                break;
            case R.id.camera_tips:
                if (videoDragListener != null) {
                    // The hint is hidden and the preference is stored only when a listener is set;
                    // otherwise the click has no effect.
                    hintView.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean("CAMERA_TIPS", true);
                    videoDragListener.onCameraTipsClick();
                }
                break;
        }


    }


    public void setHintPosition(Boolean isSelf) {
        if (isSelf) {
            hintView.setVisibility(GONE);
        } else {
            hintView.setVisibility(VISIBLE);
        }
    }

    /**
     * Callbacks for the two clickable areas; onContentClick comes from the tip container and
     * onCameraTipsClick from the camera button.
     */
    public interface VideoDragListener {
        void onCameraTipsClick();
        void onContentClick();
    }
}
