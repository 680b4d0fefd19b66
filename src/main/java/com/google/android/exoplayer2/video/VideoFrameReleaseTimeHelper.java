package com.google.android.exoplayer2.video;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Maps frame timestamps onto the display V-Sync time base.
 *
 * <p>Input event timing is tracked relative to the start of a sequence. When a frame deviates from
 * the tracked sequence by more than a fixed margin, the sequence is reset and the supplied clock
 * time is used instead.
 */
public final class VideoFrameReleaseTimeHelper {
  // Minimum number of frames in a sequence before the averaged frame interval is used.
  private static final int MIN_SAMPLES = 6;

  // Margin for error when detecting a jittered frame, in units of nanoseconds.
  private static final long JITTER_THRESHOLD_NS = 20_000_000;

  // Delay before the next frame callback is posted, in milliseconds.
  private static final long FRAME_POST_DELAY_MS = 500;

  // Percentage of the V-Sync period subtracted from the aligned timestamp.
  private static final long HEADROOM_PERCENT = 80;

  private final VsyncSource source;
  private final boolean enabled;
  private final long vsyncPeriod;
  private final long headroomNanos;

  // Clock time at the start of the current sequence.
  private long anchorNanos;

  // Event time (in nanoseconds) at the start of the current sequence.
  private long anchorTime;

  // Number of distinct events in the current sequence.
  private long frameCount;

  // Indicates whether a prediction sequence is currently active.
  private boolean tracking;

  // Previous input event timestamp.
  private long lastInputTime;

  // Predicted time of the event before the current one.
  private long baseTime;

  // Previous predicted event timestamp.
  private long lastPredictedTime;

  /** Creates a disabled instance that does not follow V-Sync. */
  public VideoFrameReleaseTimeHelper() {
    this(-1, false);
  }

  /** Creates an instance using the refresh rate of the default display. */
  public VideoFrameReleaseTimeHelper(Context context) {
    this(getDefaultDisplayRefreshRate(context), true);
  }

  /** Returns the refresh rate of the default display. */
  private static float getDefaultDisplayRefreshRate(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getRefreshRate();
  }

  private VideoFrameReleaseTimeHelper(double refreshRate, boolean enabled) {
    this.enabled = enabled;
    if (enabled) {
      source = VsyncSource.getInstance();
      // Example: 60 Hz gives 16,666,666 ns after truncation, and headroom is then 13,333,332 ns.
      vsyncPeriod = (long) (1e9 / refreshRate);
      headroomNanos = (vsyncPeriod * HEADROOM_PERCENT) / 100;
    } else {
      source = null;
      vsyncPeriod = -1;
      headroomNanos = -1;
    }
  }

  /** Starts tracking input and V-Sync timestamps. */
  public void start() {
    this.tracking = false;
    if (enabled) {
      // acquire is queued to the handler thread, so predict keeps returning unaligned times until
      // a frame has been observed.
      source.acquire();
    }
  }

  /** Stops following V-Sync timestamps. */
  public void stop() {
    if (enabled) {
      source.release();
    }
  }

  /**
   * Predicts the presentation timestamp (in nanoseconds) for a frame based on the supplied input
   * event time (in microseconds) and current time (in nanoseconds).
   *
   * @param eventTime Event time in microseconds.
   * @param clockNanos Clock time in nanoseconds.
   * @return The predicted presentation timestamp for {@code eventTime}
   */
  public long predict(long eventTime, long clockNanos) {
    // Event times arrive in microseconds; scaling by 1000 puts them on the same nanosecond base as
    // clockNanos.
    long eventNanos = eventTime * 1000;
    long adjustedFrameTimeNanos = clockNanos;

    if (tracking) {
      // A repeated event time counts as the same frame, so frameCount and baseTime stay unchanged.
      if (eventTime != lastInputTime) {
        frameCount++;
        baseTime = lastPredictedTime;
      }

      if (frameCount >= MIN_SAMPLES) {
        // frameCount is at least MIN_SAMPLES here, so the division never hits zero. Example:
        // anchorTime 0 and eventNanos 100,000,000 after 6 frames give a 16,666,666 ns average
        // step.
        long deltaTime = (eventNanos - anchorTime) / frameCount;
        eventNanos = baseTime + deltaTime;

        if (exceedsJitter(eventNanos, clockNanos)) {
          // The frame deviates too much from the tracked sequence; start a new one.
          tracking = false;
          adjustedFrameTimeNanos = clockNanos;
          // A reset anchors on the raw event time, not the smoothed one.
          eventNanos = eventTime * 1000;
        } else {
          // Shifts the predicted elapsed event time onto the clock time base.
          adjustedFrameTimeNanos = anchorNanos + (eventNanos - anchorTime);
        }
      } else {
        // Deviations in the first frames also restart the sequence.
        if (exceedsJitter(eventNanos, clockNanos)) {
          tracking = false;
        }
      }
    }

    // This also runs on the first call after start(), which clears tracking.
    if (!tracking) {
      anchorTime = eventNanos;  //记录的是这帧的事件时间
      anchorNanos = clockNanos; //记录的是这一帧的时间
      frameCount = 0;
      tracking = true;
      onReset();
    }

    lastInputTime = eventTime;  //事件时间
    lastPredictedTime = eventNanos;  //预测时间
    // lastFrameNanos stays 0 until the first frame callback after acquire, and returns to 0 after
    // the last release.
    if (source != null && source.lastFrameNanos != 0) { // 0 if we aren't following V-Sync.
      // Subtracting the headroom puts the result 80% of a period before the chosen V-Sync point.
      return alignToVsync(adjustedFrameTimeNanos, source.lastFrameNanos, vsyncPeriod)
          - headroomNanos;
    }
    return adjustedFrameTimeNanos;
  }

  protected void onReset() {
    // Base class does nothing.
  }

  private boolean exceedsJitter(long eventNanos, long clockNanos) {
    // Compare the elapsed times since the start of the sequence.
    eventNanos -= anchorTime;  //以同步到的那一帧为起点
    clockNanos -= anchorNanos; //以绘制的这帧为起点

    // Example: 30 ms elapsed on the clock against 5 ms on the event base differs by 25 ms, which
    // exceeds the 20 ms margin.
    return Math.abs(clockNanos - eventNanos) > JITTER_THRESHOLD_NS;
  }

  /**
   * Aligns a given timestamp to the closest point of the reference (V-Sync) time base.
   *
   * @param value Timestamp to align.
   * @param baseValue Base timestamp for the reference time base.
   * @param period Interval on the reference time base.
   * @return An aligned value.
   */
  private static long alignToVsync(long value, long baseValue, long period) {
    // Calculate the reference points before and after the given input.
    long deltaUnits = (value - baseValue) / period;
    // Division truncates toward zero, and the branch below covers values on either side of
    // baseValue. Example: base 0, period 16, value 20 gives 16 and 32, and 16 is returned. Value
    // -5 gives -16 and 0, and 0 is returned.
    long delay0 = baseValue + (deltaUnits * period);
    long delay1 = delay0;
    if (value <= delay0) {
      delay0 -= period;
    } else {
      delay1 += period;
    }

    // Pick the later point only if it is strictly closer.
    return (delay1 - value) < (value - delay0) ? delay1 : delay0;
  }

  private static final class VsyncSource implements Handler.Callback, Choreographer.FrameCallback {
    private static final int MSG_INIT = 0;
    private static final int MSG_ACQUIRE = 1;
    private static final int MSG_RELEASE = 2;
    /**
     * All instances share one handler thread and one reference count.
     */
    private static final VsyncSource INSTANCE = new VsyncSource();
    private final Handler handler;
    private final HandlerThread thread;

    private Choreographer choreographer;
    private int refCount;
    /**
     * Volatile because the handler thread writes it and predict reads it on the caller's thread.
     */
    public volatile long lastFrameNanos;

    public static VsyncSource getInstance() {
      return INSTANCE;
    }

    private VsyncSource() {
      thread = new HandlerThread("ChoreographerOwner:Handler");
      thread.start();
      handler = new Handler(thread.getLooper(), this);
      // Choreographer.getInstance needs a Looper thread. Messages run in order, so initialization
      // precedes any acquire.
      handler.sendEmptyMessage(MSG_INIT);
    }

    public void acquire() {
      handler.sendEmptyMessage(MSG_ACQUIRE);
    }

    public void release() {
      handler.sendEmptyMessage(MSG_RELEASE);
    }

    // This runs on the handler thread.
    @Override
    public void doFrame(long frameTimeNanos) {
      lastFrameNanos = frameTimeNanos;
      // The repost is delayed, so the frame time is refreshed about twice a second. Alignment
      // steps by vsyncPeriod from the last sample.
      choreographer.postFrameCallbackDelayed(this, FRAME_POST_DELAY_MS);
    }

    // This runs on the handler thread.
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case MSG_ACQUIRE:
          registerFrameCallback();
          return true;

        case MSG_RELEASE:
          unregisterFrameCallback();
          return true;

        case MSG_INIT:
          initChoreographer();
          return true;

        default: // fall out
      }
      return false;
    }

    // This runs on the handler thread.
    private void initChoreographer() {
      choreographer = Choreographer.getInstance();
    }

    // This runs on the handler thread.
    private void registerFrameCallback() {
      // Only the first acquire posts the callback.
      if (++refCount == 1) {
        choreographer.postFrameCallback(this);
      }
    }

    // This runs on the handler thread.
    private void unregisterFrameCallback() {
      // The last release also zeroes lastFrameNanos, which turns alignment off in predict.
      if (--refCount == 0) {
        choreographer.removeFrameCallback(this);
        lastFrameNanos = 0;
      }
    }
  }

}
