/*
 * Turns music broadcasts into media key presses and reports playback state to the band. Play,
 * pause, next and previous broadcasts each become a media key press sent through AudioManager.
 * Play and pause are sent only when the isMusicPlaying flag says they would change something, and
 * then flip that flag. A player's state broadcast updates the same flag and, only when the value
 * changes, pushes 1 or 0 to the band through a BleServer fetched on first use. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.meizu.smart.wristband.servers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.meizu.smart.wristband.constant.SubscriberErrorCatch;

public class MusicControlService extends Service {

    public static String IXDEVIA_ACTION_MUSIC_PLAY ="ixdevia.play";
    public static String IXDEVIA_ACTION_MUSIC_PAUSE ="ixdevia.pause";
    public static String IXDEVIA_ACTION_MUSIC_NEXT ="ixdevia.next";
    public static String IXDEVIA_ACTION_MUSIC_PREVIOUS ="ixdevia.previous";
    /**
     * Unlike the four command actions, this one reports player state and carries a boolean
     * "playing" extra.
     */
    public static String IXDEVIA_ACTION_MUSIC_IS_PLAYING ="com.android.music.playstatechanged";
    private BleServer mBleServer;
    private Context mContext;
    /**
     * The command branches set this after sending a key, and the state branch overwrites it from
     * the player's report. A report that matches a command just sent therefore triggers no band
     * update.
     */
    private boolean isMusicPlaying = false;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only through the receiver it
        // registers in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(IXDEVIA_ACTION_MUSIC_PLAY);
        filter.addAction(IXDEVIA_ACTION_MUSIC_PAUSE);
        filter.addAction(IXDEVIA_ACTION_MUSIC_NEXT);
        filter.addAction(IXDEVIA_ACTION_MUSIC_PREVIOUS);
        filter.addAction(IXDEVIA_ACTION_MUSIC_IS_PLAYING);
        registerReceiver(mBroadcastReceiver, filter);
        Log.d("wxf_music","registerReceiver");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver lives exactly as long as the
        // service.
        unregisterReceiver(mBroadcastReceiver);
        Log.d("wxf_music","unregisterReceiver");
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals(IXDEVIA_ACTION_MUSIC_PLAY)) {
                // Play is skipped while the flag already says playing, so a repeated play command
                // sends nothing.
                if(!isMusicPlaying) {
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
                    isMusicPlaying = true;
                }
            } else if (mAction.equals(IXDEVIA_ACTION_MUSIC_PAUSE)) {
                if(isMusicPlaying) {
                    sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    isMusicPlaying = false;
                }
            } else if (mAction.equals(IXDEVIA_ACTION_MUSIC_NEXT)) {
                // Next and previous are sent every time and leave the flag unchanged.
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
            } else if (mAction.equals(IXDEVIA_ACTION_MUSIC_PREVIOUS)) {
                sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else if (mAction.equals(IXDEVIA_ACTION_MUSIC_IS_PLAYING)) {
                boolean  playing = intent.getBooleanExtra("playing",false);
                // Only a change is forwarded. For example, a false flag with a true extra sets the
                // flag to true and sends 1; a second true report then sends nothing.
                if(isMusicPlaying != playing) {
                    isMusicPlaying = playing;
                    if(mBleServer == null) {
                        mBleServer = BleServer.getBleInstance(mContext);
                    }
                    // The band receives 1 for playing and 0 for not playing.
                    // With no band bound there is no driver and nothing to tell.
                    if (mBleServer != null)
                        mBleServer.synMusicFlag(isMusicPlaying ? 1:0).subscribe(new SubscriberErrorCatch());
                    Log.d("wxf_music","mBleServer ="+mBleServer+",mAction = "+mAction+",boo = "+isMusicPlaying);

                }
            }
        }
    };

    /**
     * exec music event
     */
    public boolean sendMusicKeyEvent(int keycode) {
        KeyEvent evt = null;
        long current_time = SystemClock.uptimeMillis();
        // A press needs both halves: this down event, then an up event built from it with the same
        // times and key code. The method returns false either way.
        evt = new KeyEvent(current_time, current_time, KeyEvent.ACTION_DOWN, keycode, 0);
        dispatchMediaKeyToAudioService(evt);
        evt = KeyEvent.changeAction(evt, KeyEvent.ACTION_UP);
        dispatchMediaKeyToAudioService(evt);
        return false;
    }

    private void dispatchMediaKeyToAudioService(KeyEvent evt) {
        // Dispatch errors are printed and swallowed, so a failed key press is silent to the caller.
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(evt);
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
