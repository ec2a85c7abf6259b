/*
 * Implements a draggable floating icon in its own window, positioned through a
 * WindowManager.LayoutParams handed in by setParams. Touch down stops animations and the idle
 * timer, and move follows the finger with y kept inside the safe area. On up, a movement of at
 * most 5 pixels counts as a click, while anything larger bounces the icon to the nearer side.
 * Three seconds after construction or after a bounce, a Timer hands the UI thread a
 * rotate-then-slide animation that tucks half the icon past the edge and dims it.
 */
package com.alrerix.package_.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrerix.package_.device.ResourceUtil;
import com.alrerix.package_.device.SessionManager;
import com.alrerix.package_.device.ToastUtil;
import com.alrerix.package_.notch.NotchStrategy;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends LinearLayout{

    public final ImageView iconView;
    public Timer idleTimer;
    public Activity activity;
    public WindowManager windowManager;
    public boolean attached;
    public AnimatorSet animatorSet;
    public ValueAnimator slideAnimator;
    public ValueAnimator bounceAnimator;
    /**
     * Origin of the visible area as [x, y], subtracted from raw screen coordinates to get window
     * coordinates.
     */
    public int[] screenLocation;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Finger position inside the view at touch down, kept so the icon holds the same offset under
     * the finger while dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float downRawX;
    public float downRawY;
    public float rawX;
    public float rawY;
    /**
     * Icon size taken from the inflated layout's declared width and height; it is static, so each
     * new FloatView overwrites it.
     */
    public static int floatWidth = 0;
    public static int floatHeight = 0;
    /**
     * Largest absolute distance from the down point seen in the current gesture; it is compared
     * against 5 on touch up and reset to 0 afterwards.
     */
    public float totalDx;
    public float totalDy;
    public NotchStrategy screenHelper;
    public Rect safeArea;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator snapAnimator;

    // 供匿名内部类访问的辅助方法
    public static void snapToEdgeFromTimer(FloatView view) {
        view.animateToNearestEdge();
    }

    public static Activity readActivity(FloatView view) {
        return view.activity;
    }

    public static WindowManager.LayoutParams readLayoutParams(FloatView view) {
        return view.layoutParams;
    }

    public static boolean isAttached(FloatView view) {
        return view.attached;
    }

    public static WindowManager readWindowManager(FloatView view) {
        return view.windowManager;
    }

    public static void snapToEdgeFromAnimation(FloatView view) {
        view.scheduleEdgeSnap();
    }

    public FloatView(Activity activity) {
        super(activity);
        dp(65);
        totalDx = 0f;
        totalDy = 0f;
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // The layout and the icon id are both looked up by name through ResourceUtil, and the
        // layout is inflated into this view.
        LayoutInflater.from(this.activity).inflate(ResourceUtil.getLayoutId(activity, "sw_float_small_view"), this);
        iconView = (ImageView) this.findViewById(ResourceUtil.getIdId(this.activity, "id_bok_float_view_icon"));

        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        floatWidth = iconParams.width;
        floatHeight = iconParams.height;

        // 重新设置悬浮球宽度
        WindowManager.LayoutParams layoutParams1 = this.layoutParams;
        if (layoutParams1 != null) {
            layoutParams1.width = floatWidth;
            layoutParams1.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(this, layoutParams1);
        }

        // 3 秒后自动贴边
        scheduleEdgeSnap();

        // 屏幕适配 / 安全区域
        screenHelper = NotchStrategy.createStrategy(activity);
        // The timer started above fires only after 3 seconds, so screenLocation and safeArea exist
        // before animateToNearestEdge reads them; FloatWindowManager also reads safeArea to pick
        // the initial x.
        screenLocation = screenHelper.getVisibleOrigin();
        safeArea = screenHelper.getSafeRect();
    }

    public void setAttachedToWindow(boolean attached) {
        this.attached = attached;
    }

    public void release() {
        // Cancels every animator and the pending timer, then marks the view detached so that
        // update callbacks still being delivered skip updateViewLayout.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        setAttachedToWindow(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Running animations stop so they don't fight the drag. Calling end() on a running
                // tuck jumps it to its end and fires its listener, which sets alpha to 0.5; the
                // check below then brings alpha back to 1.
                if (bounceAnimator != null) {
                    bounceAnimator.cancel();
                    bounceAnimator = null;
                }
                if (animatorSet != null) {
                    animatorSet.end();
                    animatorSet = null;
                }
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                    snapAnimator = null;
                }
                if (idleTimer != null) {
                    idleTimer.cancel();
                    idleTimer = null;
                }
                // The tucked state is recognised by the exact 0.5 set at the end of the tuck
                // animation.
                if (getAlpha() == 0.5f) {
                    setAlpha(1.0f);
                }
                this.touchOffsetX = event.getX();
                this.touchOffsetY = event.getY();
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                // 获取横竖屏不同状态下，显示的安全区域
                screenLocation = screenHelper.getVisibleOrigin();
                safeArea = screenHelper.getSafeRect();
                break;
            case MotionEvent.ACTION_MOVE:
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                float dx = Math.abs(this.rawX - downRawX);
                float dy = Math.abs(this.rawY - downRawY);
                // Only the largest displacement is kept, so a drag that returns near its start
                // still counts as a drag.
                totalDx = totalDx > dx ? totalDx : dx;
                totalDy = totalDy > dy ? totalDy : dy;
                // 当我们触摸拖动当前视图
                moveWithTouch();
                break;
            case MotionEvent.ACTION_UP:
                this.rawX = event.getRawX();
                this.rawY = event.getRawY();
                dx = Math.abs(this.rawX - downRawX);
                dy = Math.abs(this.rawY - downRawY);
                totalDx = totalDx > dx ? totalDx : dx;
                totalDy = totalDy > dy ? totalDy : dy;
                // Worked case: a touch down at (100, 400) whose farthest point is (103, 402) gives
                // totalDx 3 and totalDy 2, which is a click; any point 6 pixels away on either
                // axis makes it a drag.
                if (totalDx <= 5 && totalDy <= 5) {
                    onFloatClick();
                } else {
                    // 松手后弹跳吸附到屏幕边缘
                    animateBounceToEdge();
                }
                totalDx = 0f;
                totalDy = 0f;
                break;
        }
        // Returning true for every action keeps the following move and up events coming to this
        // view.
        return true;
    }

    public final int dp(int value) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP with system metrics, and adding 0.5 before the
        // cast rounds to nearest: 65dp at density 2.625 is 170.625, which gives 171.
        return (int) (TypedValue.applyDimension(1, (float) value, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Must be set before any touch, animation or click, since those write x and y straight into
     * this object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    /**
     * 跟随手指移动悬浮球，垂直方向限制在安全区域内
     */
    public final void moveWithTouch() {
        // 计算视图的偏移量
        layoutParams.x = (int) (rawX - screenLocation[0] - touchOffsetX);
        // Example: raw (500, 300), origin (0, 60) and touch offset (20, 25) give x 480 and a
        // candidate y of 215 before clamping.
        int nextY = (int) (rawY - screenLocation[1] - touchOffsetY);
        // Vertical position
        if (nextY < safeArea.top) {
            nextY = safeArea.top;
        } else if (nextY > safeArea.bottom - floatHeight) {
            nextY = safeArea.bottom - floatHeight;
        }
        // x stays unclamped so the icon can be dragged past the sides, while y is bounded so the
        // whole icon stays between safeArea.top and safeArea.bottom.
        layoutParams.y = nextY;

        // 更新视图
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 以弹跳动画将悬浮球移动到最近的屏幕边缘
     */
    public final void animateBounceToEdge() {
        // The release position is recomputed from the last raw point, and the icon's centre, x
        // plus half its width, decides the side.
        float currentX = rawX - screenLocation[0] - touchOffsetX;
        int nextX = (int) currentX + floatWidth / 2;
        int startX = (int) currentX;

        int middleX = (safeArea.right - safeArea.left) / 2;
        // With a safe area from 0 to 1080 and a 150px icon, middleX is 540; a centre at 540 goes
        // to x 0 and a centre at 600 goes to 1080 - 150 = 930.
        int targetX = nextX <= middleX ? safeArea.left : (safeArea.right - floatWidth);

        bounceAnimator = ValueAnimator.ofInt(startX, targetX);
        bounceAnimator.setDuration(500L);
        bounceAnimator.setInterpolator(new BounceInterpolator());
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames arriving after release() are skipped, so no update reaches a removed
                // view.
                if (isAttached(FloatView.this)) {
                    readLayoutParams(FloatView.this).x = (Integer) animation.getAnimatedValue();
                    readWindowManager(FloatView.this).updateViewLayout(FloatView.this, readLayoutParams(FloatView.this));
                }
            }
        });
        bounceAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                snapToEdgeFromAnimation(FloatView.this);
            }
        });
        bounceAnimator.start();
    }

    /**
     * 执行一个效果，使视图的一半更接近屏幕的边缘隐藏
     */
    public final void animateToNearestEdge() {
        int targetX;
        int startX = layoutParams.x;

        int middleX = (safeArea.right - safeArea.left) / 2;
        // The side is chosen from the current x; the slide then starts flush with that edge and
        // moves half the icon past it. With left 0, right 1080 and a 150px icon, that is 0 to -75
        // or 930 to 1005.
        if (startX <= middleX) {
            targetX = safeArea.left - floatWidth / 2;
            startX = safeArea.left;
        } else {
            targetX = safeArea.right - floatWidth / 2;
            startX = safeArea.right - floatWidth;
        }

        animatorSet = new AnimatorSet();
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f);
            rotateAnimator.setDuration(600L);
        }

        slideAnimator = ValueAnimator.ofInt(startX, targetX);
        slideAnimator.setDuration(300L);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAttached(FloatView.this)) {
                    readLayoutParams(FloatView.this).x = (Integer) animation.getAnimatedValue();
                    readWindowManager(FloatView.this).updateViewLayout(FloatView.this, readLayoutParams(FloatView.this));
                }
            }
        });
        // The 600 ms spin runs before the 300 ms slide, so alpha drops to 0.5 about 900 ms after
        // the tuck starts.
        animatorSet.playSequentially(rotateAnimator, slideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 控制浮标透明度为 0.5
                FloatView.this.setAlpha(0.5f);
            }
        });
        animatorSet.start();
    }

    /**
     * 安排一次延时执行的贴边隐藏动画。
     */
    public final void scheduleEdgeSnap() {
        // Cancelling the old timer first leaves at most one pending tuck, however often this is
        // called.
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        idleTimer = new Timer();
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the animation is handed to the
                // activity's UI thread.
                readActivity(FloatView.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        snapToEdgeFromTimer(FloatView.this);
                    }
                });
            }
        }, 3000L);// 3 秒后执行
    }

    public final void onFloatClick() {
        // The stored x is set flush with the nearer side, using the same middle rule as the
        // bounce.
        int startX = layoutParams.x;

        int middleX = (safeArea.right - safeArea.left) / 2;
        layoutParams.x = startX <= middleX ? safeArea.left : (safeArea.right - floatWidth);

        // With no current user, only a toast is shown. Otherwise the user centre opens on the UI
        // thread and removal is requested through hideFloatView, which keeps the layout params for
        // the next show.
        if (SessionManager.getInstance().getCurrentUser() == null) {
            ToastUtil.showToast(activity, "账号已退出，请重新登录游戏");
            return;
        }
        FloatWindowManager.openUserCenterOnUiThread(activity);
        FloatWindowManager.hideFloatView(activity.getApplicationContext());
    }

    public Rect getWindowSafeArea() {
        return safeArea;
    }

    /**
     * 配置变化时刷新显示区域
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Origin and safe area are re-read because they change between orientations; the window's
        // current position is left as it is.
        screenLocation = screenHelper.getVisibleOrigin();
        safeArea = screenHelper.getSafeRect();
    }

}
