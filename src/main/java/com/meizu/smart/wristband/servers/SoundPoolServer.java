/*
 * Plays a short alarm beep on request from anywhere in the app. start loads the sound and
 * registers a receiver for ACTION, the static play sends that broadcast, and the receiver plays
 * the loaded sound. start must come before play or stop, and stop releases both the receiver and
 * the sound.
 */
package com.meizu.smart.wristband.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.meizu.smart.wristband.R;

/**
 * 播放铃声
 */
public class SoundPoolServer implements Handler.Callback {

    public static final String ACTION = SoundPoolServer.class.getName();
    private boolean flag;
    private Context context;
    private Handler handler;
    private SoundPool soundPool;
    private int soundBeepId;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION.equals(action)) {
                flag = false;
                // Plays at full volume on both channels, with no loop and at normal rate.
                soundPool.play(soundBeepId, 1, 1, 0, 0, 1);
            }
        }
    };

    public SoundPoolServer(Context context) {
        this.context = context;
        this.handler = new Handler(this);
        this.soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 5);
    }

    /**
     * 开启广播接收
     */
    public void start() {
        flag = true;
        // load is asynchronous, so a play request that arrives before loading finishes may produce
        // no sound.
        soundBeepId = soundPool.load(context, R.raw.alarm1, 1);
        IntentFilter filter = new IntentFilter(ACTION);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public static synchronized void play(Context context) {
        Intent intent = new Intent(ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭广播接收
     */
    public void stop() {
        // Calling stop without a prior start makes unregisterReceiver throw
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
        soundPool.unload(soundBeepId);
    }
}
