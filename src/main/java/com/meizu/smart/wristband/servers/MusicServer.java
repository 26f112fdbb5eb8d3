/*
 * Listens for band notification broadcasts and turns the music commands in their text into the
 * broadcasts that MusicControlService acts on. startServer subscribes to the
 * "broadcast_notify_message" action through RxBroadcast and feeds each message's data extra to
 * handlerMusicNotify. That method checks a stored music switch, then matches the command
 * substring. stopServer ends the subscription, so startServer must have run first.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

import rx.Subscription;

public class MusicServer {

    private static final String CMDPREVIOUS = "previous";
    private static final String CMDNEXT     = "next";
    private static final String CMDPAUSE    = "pause";
    private static final String CMDPLAY     = "play";
    private Context        context;

    private Subscription   subsciption;

    public MusicServer(Context context) {
        this.context = context;
    }

    public void startServer() {
        // Dropping the earlier subscription first keeps repeated starts from handling each
        // broadcast twice.
        if (subsciption != null) {
            subsciption.unsubscribe();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_notify_message");
        subsciption = RxBroadcast.fromBroadcast(context, intentFilter)
                .map(intent -> intent.getStringExtra("broadcast_notify_message_data"))
                .doOnNext(data -> {
                    handlerMusicNotify(data);
                })
                .subscribe(new SubscriberErrorCatch());
    }

    public void stopServer() {
        subsciption.unsubscribe();
    }

    /**
     * NT+MUSICON  NT+MUSICOFF  NT+MUSICPAUSE  NT+MUSICNEXT  NT+MUSICPRE
     */
    private void handlerMusicNotify(String data) {
        if (data != null && data.contains("NT+MUSIC")) {
            // The stored switch must parse as an integer, and 0 turns music control off. A
            // non-numeric value throws inside doOnNext, which errors the Rx chain and ends this
            // subscription.
            int musicFlag = Integer.valueOf(DBUserApi.getMusicString(context));
            if (musicFlag == 0) {
                return;
            }
            // Substring checks run in this order. For example, "NT+MUSICNEXT" fails the ON, OFF
            // and PAUSE tests and sends the next broadcast, which MusicControlService turns into a
            // KEYCODE_MEDIA_NEXT press.
            if (data.contains("NT+MUSICON")) {
                musicOn();
            } else if (data.contains("NT+MUSICOFF")) {
                musicOff();
            } else if (data.contains("NT+MUSICPAUSE")) {
                musicPause();
            } else if (data.contains("NT+MUSICNEXT")) {
                musicNext();
            } else if (data.contains("NT+MUSICPRE")) {
                musicPre();
            }
        }
    }


    private void musicPre() {
        LogUtil.i("music : previous");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PREVIOUS);
        context.sendBroadcast(intent);
    }

    private void musicNext() {
        LogUtil.i("music : next");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_NEXT);
        context.sendBroadcast(intent);
    }

    private void musicPause() {
        LogUtil.i("music : pause");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PAUSE);
        context.sendBroadcast(intent);
    }

    private void musicOff() {
    }

    private void musicOn() {
        LogUtil.i("music : play");
        Intent intent = new Intent(MusicControlService.IXDEVIA_ACTION_MUSIC_PLAY);
        context.sendBroadcast(intent);
    }
}
