/*
 * Draws a round shutter button on a SurfaceView with its own draw thread and turns touches into
 * start and stop recording calls on an OnShotListener. While recording, a TickHandler on the
 * creating thread calls updateProgress every sendProgressDelay ms. Each call adds wall-clock
 * deltas to recordTime and reports progress as a fraction of shotTimeLimit, and the first call
 * that reaches the limit ends the segment. shotTimes holds the cumulative time at each segment
 * end, starting from 0, so segments can be undone. modeToggle.state (1 while recording) and
 * modeState together decide what a touch does, and the draw thread sleeps on lock unless it is
 * recording and canvasReady.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirorix.imoviemaker.Styleable;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.camera.event.StopEvent;
import com.prirorix.imoviemaker.permission.PermissionUtils;
import com.prirorix.imoviemaker.utils.ColorUtils;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class CameraButton extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    
    /**
     * Static, so every CameraButton shares it; init resets it to 50 on each construction, and
     * TickHandler uses it as the ms delay between ticks.
     */
    public static short sendProgressDelay;

    private int roundRadius;
    private int strokeWidth;
    private int innerColor;
    private int sweepColorStart;
    private int sweepColorEnd;
    private int progressStartColor;
    private int progressEndColor;

    /**
     * On touch-down, 0 requests audio permission and 1 stops recording; ACTION_UP acts only when
     * it is 2.
     */
    private int modeState = 0;
    private int width, height;
    private boolean timeOut;
    /**
     * Sets how many segment paints and how many particles are created.
     */
    private int segmentCount = 150;
    private int[] progressColors;
    /**
     * Half the side of the square hit area around the centre, set in init to 1.5 × roundRadius.
     */
    private int touchSlop;
    /**
     * In milliseconds, compared against recordTime; 300000 ms is five minutes.
     */
    private int shotTimeLimit = 300000;

    private SurfaceHolder holder;
    private Canvas canvas;
    /**
     * Cumulative recorded ms across all segments, not just the current one.
     */
    private long recordTime;
    volatile boolean drawing = false;
    /**
     * Reset to now whenever not recording, so idle time is never added to recordTime.
     */
    private long lastTickTime = System.currentTimeMillis();


    private ModeToggle modeToggle;

    private Paint  gradientPaint, colorPaint;
    private Paint[] segmentPaints;
    private TickHandler handler;


    private boolean clickTooSoon;
    /**
     * Set to 0 after a shot ends so the next touch passes the 300 ms debounce at once.
     */
    long   lastTouchTime;
    private long particleDuration = 1000;

    private ParticleSystem particleSystem;

    boolean          touchConsumed;
    /**
     * Always starts with a 0 entry, so getLast never fails and undo and reset keep at least one
     * entry.
     */
    private LinkedList<Long> shotTimes;
    private boolean        recording;
    private OnShotListener onShotListener;
    /**
     * When true, formatTime shows "00:01" instead of a sub-second time.
     */
    private boolean        hasSegment;

    /**
     * ringScale and circleScale multiply the radii in drawProgressRing and drawInnerCircle; both
     * start at 1.
     */
    float ringScale;
    float circleScale;


    /** 按钮点击时的动画过渡时间*/
    private long animDuration = 300;
    /**
     * When false, onTouchEvent consumes every event and does nothing else.
     */
    private boolean clickable = true;
    private boolean countDownEnabled = false;
    /**
     * Cast from the constructor context in init, so the view must be built with an Activity or a
     * ClassCastException is thrown.
     */
    Activity activity;

    public CameraButton(Context context) {
        this(context, null);
    }

    public CameraButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    // 检查点击事件
        private boolean isRapidClick() {
            // Counts as rapid when within animDuration of the last accepted touch; e.g. last touch
            // at 1000, now 1250: 1250 > 1300 is false, so it is rapid and lastTouchTime stays
            // 1000.
            long currentTime = System.currentTimeMillis();
            // 按钮动画结束之后才可以点击按钮,否则认为是快速点击
            if (currentTime > (lastTouchTime + animDuration)) {
                lastTouchTime = currentTime;
                return false;
            }
            return true;
        }
    
    // 展开按钮动画过渡
        private void startRecordAnimation() {
            // Pausing makes TickHandler drop its next message and stop rescheduling, so recordTime
            // stops growing while the button animates back.
            handler.setPaused(true);
            ValueAnimator scaleRingAnimator = ObjectAnimator.ofFloat(0.291f, 1.0f);
            scaleRingAnimator.setDuration(animDuration);
            scaleRingAnimator.addUpdateListener(new RingProgressNotifier(this));
            scaleRingAnimator.addListener(new ShutterAnimatorListener(this));
    
            ValueAnimator scaleCircleAnimator = ObjectAnimator.ofFloat(0.909f, 1.0f);
            scaleCircleAnimator.setDuration(animDuration);
            scaleCircleAnimator.addUpdateListener(new AlphaUpdateListener(this));
    
            scaleRingAnimator.start();
            scaleCircleAnimator.start();
        }
    
    // 检查点击事件
        private boolean checkClickDebounce() {
            // Same test as isRapidClick but keeps the outcome in clickTooSoon, which onTouchEvent
            // reads on both down and up; the return value is ignored there.
            long currentTimeMillis = System.currentTimeMillis();
            // 按钮动画结束之后才可以点击按钮,否则认为是快速点击
            if (currentTimeMillis > (lastTouchTime + animDuration)) {
                lastTouchTime = currentTimeMillis;
                clickTooSoon = false;
                return false;
            } else {
                clickTooSoon = true;
                return true;
            }
        }
    
    // 开始按钮动画过渡
        private void startStopAnimation() {
            // Sets drawing and lastTickTime before unpausing so the first tick measures from now,
            // then sends message 0 to start the tick loop.
            drawing = true;
            lastTickTime = System.currentTimeMillis();
            handler.setPaused(false);
            handler.sendEmptyMessage(0);
            ValueAnimator scaleRingAnimator = ObjectAnimator.ofFloat(1.0f, 0.291f);
            scaleRingAnimator.setDuration(animDuration);
            scaleRingAnimator.addUpdateListener(new RingProgressUpdater(this));
            scaleRingAnimator.addListener(new RecordAnimatorListener(this));
    
            ValueAnimator scaleCircleAnimator = ObjectAnimator.ofFloat(1.0f, 0.909f);
            scaleCircleAnimator.setDuration(animDuration);
            scaleCircleAnimator.addUpdateListener(new SizeUpdateListener(this));
            scaleRingAnimator.start();
            scaleCircleAnimator.start();
        }
    
    
    public  int    getModeState() { return modeState; }
    public long   getRecordTime() { return recordTime; }
    public int    getRoundRadius() { return roundRadius; }
    public int    getTotalShotTime() { return shotTimeLimit; }

    public void toggleRecording() {
        // State 1 ends a segment: flips to 0, appends recordTime to shotTimes and reports it;
        // state 0 starts one. onShotListener is used here without a null check, so it must be set
        // first.
        if (modeToggle.getState() == 1) {
            modeToggle.toggle();
            shotTimes.add(recordTime);
            onShotListener.onShot(recordTime, timeOut);
            lastTouchTime = 0l;
            startRecordAnimation();
        } else if (modeToggle.getState() == 0) {
            modeToggle.toggle();
            onShotListener.onPressed(timeOut);
            startStopAnimation();
        }
    }
    
    public void resetToggle() {
        // Forces the idle state without callbacks, shotTimes changes or animation.
        modeToggle.state = 0;
    }

    public void undoLastShot() {
        // The check keeps the initial 0 entry; e.g. [0, 4000, 9000] becomes [0, 4000], recordTime
        // 4000, reported progress 4000/300000 ≈ 0.013.
        if (shotTimes.size() > 1) {
            shotTimes.removeLast();
            recordTime = shotTimes.getLast();
            if(onShotListener!=null){
                long progress = shotTimes.getLast();
                onShotListener.onProgress(progress * 1f / shotTimeLimit, formatTime(progress));
            }
        }
        // Clears timeOut after an undo that brings recordTime back under the limit, so recording
        // is allowed again.
        if(recordTime<shotTimeLimit) timeOut = false;
    }
    
    /**
     * 测量控件大小的回调方法
     *
     * @param widthMeasureSpec  测量控件的宽度
     * @param heightMeasureSpec 测量控件的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewSize = getDefaultSize(0, widthMeasureSpec);
        int heightSize = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(viewSize, heightSize);

        // Re-measures with the measured width as an EXACTLY spec for both sides, making the view
        // square with its width as the side.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    
    /**
     * 控件大小改变时的回调方法
     *
     * @param w    控件的宽
     * @param h    控件的高
     * @param oldw 控件原的宽
     * @param oldh 控件原的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so drawing and the hit test can use the view centre.
        width = w;
        height = h;
    }
    
    /**
     * 触屏事件监听回调方法
     *
     * @param event 触屏事件
     * @return true：该方法能够消除此事件; false：该方法不能够消除此事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Returning true here swallows the whole gesture while disabled.
        if (!clickable) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Returning false on ACTION_DOWN means this view receives no further events of the
                // gesture.
                if (PermissionUtils.settingsOpened) {
                    performClick();
                    return false;
                }

                // After the time limit only onPressed(true) fires; no recording starts.
                if (timeOut) {
                    if (onShotListener != null) {
                        onShotListener.onPressed(true);
                    }
                    return true;
                }

                // Touches outside the square are ignored and set touchConsumed, which makes
                // ACTION_UP skip.
                if (isOutsideButton(x, y)) {
                    touchConsumed = true;
                    return false;
                }

                // During a countdown, a touch posts StopEvent instead of recording.
                if (countDownEnabled) {
                    touchConsumed = true;
                    // 当前处于倒计时状态, 不响应触摸事件
                    EventBusHelper.post(new StopEvent());
                    return false;
                }

                // Updates clickTooSoon; touches within 300 ms of the last accepted one return
                // early below.
                checkClickDebounce();

                if (clickTooSoon) {
                    return true;
                }

                // In mode 0 the touch only asks for audio permission when activity is non-null;
                // either way the event is consumed.
                if (modeState == 0) {
                    if (activity != null) {
                        new AudioPermissionCallback(this, activity).request();
                        break;
                    }
                    break;
                }

                if (modeState == 1) {
                    setModeState(0);
                    touchConsumed = true;
                    toggleRecording();
                }
                break;

            case MotionEvent.ACTION_UP:
                // ACTION_UP acts only for an unconsumed, in-time, recording gesture in mode 2; a
                // rapid release switches to mode 1, otherwise recording stops and the mode is
                // logged.
                if (touchConsumed || timeOut || modeToggle.getState() != 1 || clickTooSoon || modeState != 2) break;
                if (isRapidClick()) {
                    setModeState(1);
                    return false;
                } else {
                    setModeState(0);
                    toggleRecording();
                    EventLog.logMode();
                    return false;
                }
        }
        return true;
    }
    
    /**
     * 回调函数。开启新线程后将要执行的动作写在 run() 里。
     */
    @Override
    public void run() {
        while (true) {
            // Each frame is drawn while holding lock, so drawing and wait/notify on lock never
            // overlap.
            synchronized (lock) {
                try {
                    try {
                        if (holder != null) {
                            canvas = holder.lockCanvas();
                            // Clears to transparent first, because the surface format is
                            // TRANSPARENT and old pixels would otherwise stay.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            // 绘制录制进度条
                            if (modeToggle.getState() == 1 && recording) {
                                // Particles advance only while recording and canvasReady;
                                // otherwise lastTickTime is refreshed from this thread too.
                                if (canvasReady) particleSystem.updateParticles();
                            } else {
                                lastTickTime = System.currentTimeMillis();
                            }
                            drawInnerCircle(canvas);
                            drawProgressRing(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) holder.unlockCanvasAndPost(canvas);
                    }
                    // Draws continuously only while recording with canvasReady; in any other state
                    // it draws one frame and waits on lock.
                    if (modeToggle.getState() != 1 || !canvasReady) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked after each wake; surfaceDestroyed sets destroyed before notifying, so the
            // thread exits.
            if (destroyed) break;
        }
    }
    
    @Override
    public void setClickable(boolean clickable) { this.clickable = clickable; }    
    public void setCorrectShotTimeLimit(int shotTimeLimit) {
        // Resets recordTime and uses the limit exactly as given.
        recordTime = 0;
        this.shotTimeLimit = shotTimeLimit;
    }
    public void setCountDownFlag(boolean countDownEnabled) { this.countDownEnabled = countDownEnabled; }
    
    public void setExpectShotTimeLimit(final int shotTimeLimit) {
        recordTime = 0;
        // Adds a 1000 ms margin, e.g. 15000 becomes 16000, and resets recordTime.
        this.shotTimeLimit = shotTimeLimit + 1000;
    }
    
    
    public void setIsTimeOut(boolean timeOut) { this.timeOut = timeOut; }
    
    public void setOnShotListener(OnShotListener onShotListener) {
        this.onShotListener = onShotListener;
    }
    
    /**
     * Writes the static field, so it changes the tick delay for every instance.
     */
    public void setSendProgressDelay(short paramSendProgressDelay) { sendProgressDelay = paramSendProgressDelay; }
    
    public void setShotTimeMode(boolean isCameraMode) { shotTimeLimit = isCameraMode ? 300000 : 300000; }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    /**
     * View被创建的回调方法
     *
     * @param holder SurfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Cleared before starting the thread so it does not leave its loop on the first pass; each
        // surface creation starts a new thread.
        destroyed = false;
        Thread t = new Thread(this);
        t.setName("---ShotButton draw thread----");
        t.start();
    }
    
    /**
     * View被销毁的回调方法
     *
     * @param holder surfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Set before notify so the woken draw thread sees it and ends.
        destroyed = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    // Ends the draw thread, as when the surface goes.
    public void release() {
        // Runs the same shutdown path as surfaceDestroyed.
        surfaceDestroyed(getHolder());
    }

    // 完成录制
    public void finishRecording() {
        // Ends the current segment from any non-zero state, resetting modeState and the debounce
        // first; onShotListener must be set.
        setModeState(0);
        lastTouchTime = 0l;
        if (modeToggle.getState() != 0) {
            modeToggle.toggle();
            shotTimes.add(recordTime);
            onShotListener.onShot(recordTime, timeOut);
            startRecordAnimation();
        }
    }
    
    public void resetRecord() {
        timeOut = false;
        // Drops every segment but the initial 0; onShotListener is used without a null check.
        while (shotTimes.size() > 1) {
            shotTimes.removeLast();
        }
        recordTime = 0;
        onShotListener.onProgress(0, "00:00");
    }
    
    // 更新拍摄进度
    public void updateProgress() {
        // E.g. lastTickTime 1000, now 1050: 50 ms is added; at recordTime 150000 with limit 300000
        // progress is 0.5.
        if (modeToggle.getState() == 1 && recording) {
            long recordCurrent = System.currentTimeMillis();
            long recordStep = recordCurrent - lastTickTime;
            recordTime += recordStep;
            lastTickTime = recordCurrent;
            if (onShotListener != null) {
                if (recordTime < shotTimeLimit) {
                    float progress = recordTime * 1f / shotTimeLimit;
                    onShotListener.onProgress(progress, formatTime(recordTime));
                    return;
                }
                // Runs once per limit: it appends the limit itself rather than recordTime, so the
                // last segment ends exactly on the limit, resets both mode fields and reports
                // onShot(limit, true). With no listener, time still grows but no timeout happens.
                if (!timeOut) {
                    timeOut = true;
                    lastTouchTime = 0l;
                    shotTimes.add((long) shotTimeLimit);
                    setModeState(0);
                    resetToggle();
                    startRecordAnimation();
                    onShotListener.onShot(shotTimeLimit, true);
                }
            }
            return;
        }
        // Not recording: keeps the baseline current so paused time is skipped.
        lastTickTime = System.currentTimeMillis();
    }
    
    // 拍摄时长已满间
    public void completeRecord() {
        // Marks the recording full and reports progress 1 without changing shotTimes or the toggle
        // state.
        timeOut = true;
        recordTime = shotTimeLimit;
        if (onShotListener != null) {
            float progress = 1f;
            onShotListener.onProgress(progress, formatTime(recordTime));
        }
    }

    // 停止录制
    public void cancelRecording() {
        // toggleRecording branches on modeToggle.state, not modeState, so this stops a running
        // segment or starts one when idle.
        setModeState(1);
        recording = false;
        toggleRecording();
    }

    // 初始化一些参数和定义动画
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads attributes by styleable index; without attrs only roundRadius is set, and
            // strokeWidth and all colors stay 0.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CameraButton);
            this.roundRadius = (int)ta.getDimension(5, DensityUtils.dpToPx(context, 44f));
            this.strokeWidth = (int)ta.getDimension(4, DensityUtils.dpToPx(context, 10f));
            this.innerColor = ta.getColor(3, 0xFFFFFFFF);
            this.sweepColorStart = ta.getColor(2, 0xFFFF414A);
            this.sweepColorEnd = ta.getColor(6, 0xFFFF414A);
            this.progressStartColor = ta.getColor(0, 0xF5414A);
            this.progressEndColor = ta.getColor(1, 0xFF414A);
            ta.recycle();
        } else {
            this.roundRadius = DensityUtils.dpToPx(context, 44f);
        }

        activity = (Activity) context;

        // 半径实线画笔
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setShader(new SweepGradient(-roundRadius, -roundRadius, sweepColorStart, sweepColorEnd));

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(innerColor);
        colorPaint.setStyle(Paint.Style.FILL);


        segmentPaints = new Paint[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            segmentPaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            segmentPaints[i].setStyle(Paint.Style.FILL);
        }

        // E.g. roundRadius 132 px gives a half-side of 198 px.
        touchSlop = roundRadius * 3 / 2;
        recording = false;
        timeOut = false;
        hasSegment = false; // 初始状态下无分段
        modeToggle = new ModeToggle();  // 初始为待机模式
        ringScale = 1.0f;
        circleScale = 1.0f;

        particleSystem = new ParticleSystem();
        particleSystem.initParticles();

        // 256 entries so Particle.update can index by alpha 0..255; entry i blends the two
        // progress colors at fraction i/255.
        progressColors = new int[256];
        for (int i = 0; i < 255; i++) {
            progressColors[i] = ColorUtils.blendColors(progressStartColor, progressEndColor, i / 255f);
        }

        for (int i = 0; i < segmentCount; i++) {
            // Multiplying by 1.7 spreads 150 paints over the table; i = 149 maps to index 253.
            segmentPaints[i].setColor(progressColors[(int) (i * 1.7)]);
        }
        
        recordTime = 0;
        shotTimes = new LinkedList<>();
        shotTimes.add((long) 0);
        // Created on the constructing thread, so ticks run on that thread's Looper.
        handler = new TickHandler(this);
        
        // Puts the surface above the window so its transparent pixels show the content behind.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        sendProgressDelay = 50;
    }

    // 绘制中间的圆圈
    private void drawInnerCircle(Canvas canvas) {
        // E.g. roundRadius 132 at circleScale 0.909 gives about 120 px.
        float radius = roundRadius * circleScale;
        int cx = width / 2;
        int cy = height / 2;
        canvas.drawCircle(cx, cy, radius, colorPaint);
    }
    public boolean isRecording() {
        return recording;
    }

    // 更新是否已有分段的标记
    public void updateSegmentFlag() {
        hasSegment = shotTimes.size() > 1;
    }
    
    private void drawProgressRing(Canvas canvas){
        // A filled circle, not a stroke; e.g. 132 − 30 = 102 px, about 29.7 px at ringScale 0.291.
        float radius = (roundRadius - strokeWidth) * ringScale;
        int cx = width / 2;
        int cy = height / 2;
        canvas.drawCircle(cx, cy, radius, gradientPaint);
    }


    // 格式化显示时间
    public String formatTime(long time) {
        // Once segments exist, times under one second show "00:01".
        if (hasSegment && time < 1000) {
            return "00:01";
        } else {
            return TimeUtils.formatElapsed((float) time);
        }
    }
    
    private boolean isOutsideButton(int x, int y) {
        // Square test, not circular; e.g. width 400 and touchSlop 198 reject x < 2 or x > 398.
        return x < width / 2 - touchSlop || x > width / 2 + touchSlop || y < height / 2 - touchSlop || y > height / 2 + touchSlop;
    }

    void setModeState(int modeState) { this.modeState = modeState; }

    public void setRecording(boolean recording) { this.recording = recording; }
    /**
    * 定义一个集合，用于存放粒子
    */
    private class ParticleSystem {
        private ArrayList<Particle> particles = new ArrayList<>();

        // 初始化时产生粒子
        private void initParticles() {
            for (int i = 0; i < segmentCount; i++) particles.add(new Particle());
        }

        // 循环更新粒子的轨迹
        private void updateParticles() {
            // Expired particles restart on a new random path; the rest move along their current
            // one.
            long now = System.currentTimeMillis();
            for (Particle particle : particles) {
              if (now > particle.getEndTime()) {
                  particle.reset();
                } else {
                    particle.update(now);
                }
            }
        }
    }
    
    /**
    * 粒子对象，每个粒子都有固定的轨迹和动画时长，使用其中一个控制点
    */
    private class Particle {
        private int x, y;
        private int alpha, size, ctrlX, ctrlY, endX, endY;
        private int color;
        private long startTime, endTime;
        private double angle;
        private Path path;
        private PathMeasure pathMeasure;

        private Random random = new Random();

        private Particle() { reset(); }

        private void reset() {
            // Control point lies in [−roundRadius, roundRadius); the end point is it rotated a
            // quarter turn and doubled. roundRadius must be at least 2, or nextInt(roundRadius /
            // 2) below throws.
            ctrlX = random.nextInt(roundRadius * 2) - roundRadius;
            ctrlY = random.nextInt(roundRadius * 2) - roundRadius;
            endX = -2 * ctrlY;
            endY = 2 * ctrlX;
            x = ctrlX;
            y = ctrlY;
            size = random.nextInt(roundRadius / 2);
            // Starts after a random 0–2000 ms delay and lives 2000 ms.
            startTime = System.currentTimeMillis() + random.nextInt((int)(2 * particleDuration));
            endTime = startTime + 2 * particleDuration;
            alpha = 0;
            path = new Path();
            path.moveTo(0, 0);
            path.quadTo(ctrlX, ctrlY, endX, endY);
            pathMeasure = new PathMeasure(path, false);
            angle = 0;
            color = progressStartColor;
        }

        private void update(long now) {
            // Alpha ramps up over the first particleDuration and down over the second; e.g. 500 ms
            // in gives 127, 1500 ms in gives 128. Path distance moves linearly over 2 ×
            // particleDuration and angle is the tangent in degrees.
            if (now < startTime) return;
            if(now-startTime < particleDuration){
                alpha = (int) (255L*(now-startTime)/particleDuration);
            }else{
                alpha = 255-(int)(255L*(now-startTime-particleDuration)/particleDuration);
            }
            float currentDistance = (float) (now - startTime) / (2f * particleDuration) * pathMeasure.getLength();
            float[] pos = new float[2];
            float[] tan = new float[2];
            pathMeasure.getPosTan(currentDistance, pos, tan);
            x = (int) pos[0];
            y = (int) pos[1];
            angle = Math.atan2(tan[1], tan[0]) * 180 / Math.PI;
            color = progressColors[alpha];
        }

        private long getEndTime() { return endTime; }
    }

    // 模式状态切换机制
    private class ModeToggle {
        int state = 0;
        /**
         * Flips 0 and 1 and leaves any other value unchanged.
         */
        private void toggle() {
            if (state == 1) {
                state = 0;
            } else if (state == 0) {
                state = 1;
            }
        }
        public int getState() { return state; }
    }

    
    // 绘图线程
    volatile boolean canvasReady = false;
    /**
     * Volatile because the UI thread writes it and the draw thread reads it.
     */
    private volatile boolean destroyed = false;

    /**
     * Guards each frame and is the monitor the draw thread waits on.
     */
    final Object lock = new Object();

    /**
     * onProgress gets a fraction and formatted time, onShot the cumulative ms at a segment end and
     * whether the limit was hit, and onPressed a start or a press after timeout.
     */
    public interface OnShotListener {
        void onProgress(float progress, String time);
        void onShot(long time, boolean timeOut);
        void onPressed(boolean inTimeOut);
    }

    // 集成了 handler 的计时器
    static class TickHandler extends Handler {
        /**
         * A paused handler drops messages without re-sending, which ends the tick loop until
         * startStopAnimation sends a new one.
         */
        private boolean paused = false;
        WeakReference<CameraButton> buttonRef;
        TickHandler(CameraButton button) { this.buttonRef = new WeakReference(button); }
        public void setPaused(boolean paused) { this.paused = paused; }
        @Override
        public void handleMessage(Message msg) {
            if (paused) return;
            if (buttonRef.get()!= null) {
                buttonRef.get().updateProgress();
                // Ticks reschedule themselves only while drawing; the weak reference lets pending
                // messages outlive the view without holding it.
                if (buttonRef.get().drawing) sendEmptyMessageDelayed(0, sendProgressDelay);
            }
        }
    }
}
