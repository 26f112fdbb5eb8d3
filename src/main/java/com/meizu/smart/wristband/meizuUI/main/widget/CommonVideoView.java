/*
 * Wraps a MyVideoView in a player with a title bar, a controller bar (play button, seek bar, time
 * labels) and tap-to-hide controls. The child views exist only after onFinishInflate inflates
 * common_video_view, so the view must come from layout XML before start is called. start sets the
 * URI. onPrepared then sizes the seek bar in milliseconds, starts playback and schedules a
 * one-second Timer task that posts to videoHandler, which moves the seek bar on the main thread.
 * Every progress change, from that tick or from a drag, rewrites the current-time label, and pause
 * and resume share videoPos and bPausePlaying across a stop and restart of playback.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.widget.MyVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class CommonVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,View.OnClickListener,Animator.AnimatorListener,SeekBar.OnSeekBarChangeListener {
    private Context context;
    private MyVideoView videoView;
    private LinearLayout videoControllerLayout;
    private RelativeLayout videoTitleLayout;
    private TextView videoCurTimeText,videoTotalTimeText;
    private SeekBar videoSeekBar;
    private ImageView videoPlayImg,btn_close,btn_share;
    private int duration;
    private int position;
    private FrameLayout viewBox;
    private float touchLastX;
    /**
     * Message code shared by the timer task and the handler; the timer thread never touches views
     * itself, it only posts this code.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;
    private Timer timer = new Timer();
    private String formatTotalTime;
    private int touchStep = 1000,touchPosition = -1;
    private MyTimerTask timerTask;
    /**
     * videoControllerShow tracks whether the title and controller bars are on screen; animation is
     * true while a slide runs, so taps in that time are ignored; bPausePlaying records that
     * pause() stopped a video that was playing.
     */
    private boolean videoControllerShow = true,animation = false, bPausePlaying = false;

    // 播放视频更新
    private Handler videoHandler = new Handler(){
        // Runs on the looper of the thread that built the view; the seek bar only advances while
        // the video is playing, so it holds still when paused or stopped.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    if (videoView.isPlaying()){
                        videoSeekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Posts one tick per run; onPrepared schedules it every 1000 ms, so the seek bar moves at most
     * once a second.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    }

    public CommonVideoView(Context context) {
        this(context,null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Only sets the source; playback begins in onPrepared, and the seek bar stays disabled until
     * then so it can't be dragged against an unknown duration.
     */
    public void start(String url) {
        videoSeekBar.setEnabled(false);
        videoView.setVideoURI(Uri.parse(url));
    }

    /**
     * Seek bar position in milliseconds saved by pause; -1 means pause has not run yet, so resume
     * skips the seek.
     */
    private int videoPos = -1;
    /**
     * The progress is saved even when nothing is playing; the pause icon and bPausePlaying are set
     * only if the video was running when stopped.
     */
    public void pause(){
        videoPos = videoSeekBar.getProgress();
        if (videoView.isPlaying()) {
            bPausePlaying = true;
            videoPlayImg.setImageResource(R.drawable.btn_pause);
            videoView.stopPlayback();
        }
    }

    public void resume(){
        // Restores the position pause saved before any restart of playback.
        if (videoPos != -1)
            videoView.seekTo(videoPos);
        // A video the user paused stays paused, with its pause icon.
        if (bPausePlaying) {
            bPausePlaying = false;
            videoView.resume();
            videoPlayImg.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView runs here, not in the constructors, so the child views are built only for
        // inflated instances.
        initView();
    }

    private void initView()
    {
        // Inflated without a parent and then added with addView, so it becomes this FrameLayout's
        // child holding every control.
        View view = LayoutInflater.from(context).inflate(R.layout.common_video_view,null);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (MyVideoView) view.findViewById(R.id.videoView);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        videoTitleLayout = (RelativeLayout) view.findViewById(R.id.videoTitleLayout);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
        btn_close = (ImageView) view.findViewById(R.id.btn_close);
        btn_share = (ImageView) view.findViewById(R.id.btn_share);

        // This view handles every listener callback itself; the close and share buttons fall to
        // onClick's default branch.
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoPlayImg.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        viewBox.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Duration and seek bar max share milliseconds, so seek bar progress can go straight to
        // seekTo; 125000 ms gives [2, 5] and the label 02:05.
        duration = videoView.getDuration();
        int[] time = getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d", time[0],time[1]));
        formatTotalTime = String.format("%02d:%02d", time[0],time[1]);
        videoSeekBar.setMax(duration);
        mp.start();
        videoSeekBar.setEnabled(true);
        videoPlayImg.setImageResource(R.drawable.btn_play);
        // Cancelling the previous task first keeps a single tick running when a video prepares
        // again.
        if (timer != null) {
            if (timerTask != null)
                timerTask.cancel();
            timerTask = new MyTimerTask();
            // The first tick fires at once, then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker's task holds this view; the next onPrepared (a video view opens its video
        // again once attached) schedules a new one.
        if (timerTask != null) {
            timerTask.cancel();
            // purge drops cancelled tasks from the Timer's queue, so the cancelled task no longer
            // keeps a reference there.
            timer.purge();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to the start and shows the replay icon; the video is then not playing, so a tap
        // on videoPlayImg starts it from zero.
        videoView.seekTo(0);
        videoSeekBar.setProgress(0);
        videoPlayImg.setImageResource(R.drawable.btn_replay);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells the player the error was not handled here.
        return false;
    }

    /**
     * Splits milliseconds into whole minutes and seconds, truncating; minutes are not wrapped into
     * hours, so 3725000 ms gives [62, 5] and 59999 ms gives [0, 59].
     */
    private int[] getMinuteAndSecond(int mils) {
        int minute = (mils / 1000) / 60;
        int second = (mils / 1000) % 60;
        return new int[] { minute, second };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.viewBox:

                // Both bars move by their own height from where they are now, so hiding and
                // showing cancel out only when each slide runs to its end, which the animation
                // flag enforces.
                float currentY = videoControllerLayout.getY();
                float currentTitleY = videoTitleLayout.getY();
                // While shown, the controller slides down and the title slides up, out of view,
                // over 200 ms.
                if (!animation && videoControllerShow) {
                    animation = true;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(videoControllerLayout, "y", currentY, currentY+ videoControllerLayout.getHeight());
                    anim.setDuration(200);
                    anim.start();
                    ObjectAnimator animTitle = ObjectAnimator.ofFloat(videoTitleLayout, "y", currentTitleY, currentTitleY - videoTitleLayout.getHeight());
                    animTitle.setDuration(200);
                    animTitle.start();
                    // Only the controller animation reports its end; both run for the same 200 ms,
                    // so its end flips the shared state for both bars.
                    anim.addListener(this);
                } else if (!animation){
                    animation = true;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(videoControllerLayout, "y", currentY, currentY - videoControllerLayout.getHeight());
                    anim.setDuration(200);
                    anim.start();
                    ObjectAnimator animTitle = ObjectAnimator.ofFloat(videoTitleLayout, "y", currentTitleY, videoTitleLayout.getHeight() + currentTitleY);
                    animTitle.setDuration(200);
                    animTitle.start();
                    anim.addListener(this);
                }
                break;
            case R.id.videoPlayImg:
                // btn_pause is the icon shown while stopped and btn_play while running, the same
                // pairing used in pause, resume and onPrepared.
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    videoPlayImg.setImageResource(R.drawable.btn_pause);
                }else
                {
                    videoView.start();
                    videoPlayImg.setImageResource(R.drawable.btn_play);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Clears the lock and flips the shown state; the play button hides with the bars so it
        // can't be tapped while they are away.
        this.animation = false;
        videoControllerShow = !videoControllerShow;
        videoPlayImg.setVisibility(videoControllerShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called for both timer updates and user drags, so the current-time label follows the bar
        // either way.
        int[] time = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d", time[0],time[1]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holds playback while the thumb is dragged so the video doesn't run ahead of it.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to where the thumb was released and always restarts playback, even if the video
        // was paused before the drag.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPlayImg.setImageResource(R.drawable.btn_play);
    }
}
