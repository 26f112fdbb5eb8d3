/*
 * Wraps one TextToSpeech engine. initTextSpeech starts it asynchronously; the engine's callback
 * sets the Chinese locale and reports the outcome to the registered listener. textToSpeech speaks
 * only after initTextSpeech has run. The listener is read when the callback fires, so it must be
 * set before then to hear the result.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TextSpeechUtil {
	
	final String TAG = TextSpeechUtil.class.getName();
	
	private TextToSpeech mSpeech;
	private onInitListener listener;
	private Context context;
	
	public TextSpeechUtil(Context context) {
		 this.context = context;
	}

	public void initTextSpeech() {
		
		 mSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						// An engine failure and missing or unsupported Chinese language data both
						// report false.
						int result = mSpeech.setLanguage(Locale.CHINA);
						if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
							Log.e("lanageTag", "lanage not support");
							if (listener != null) {
								listener.onInitResult(false);
							}
						}else {
							if (listener != null) {
								listener.onInitResult(true);
							}
						}
					} else {
						if (listener != null) {
							listener.onInitResult(false);
						}
					}
				}
		});	
	}
		

	public void textToSpeech(String text) {
		if (mSpeech == null) {
			Log.e(TAG, "please initTextSpeech first");
			return;
		}
		// QUEUE_FLUSH drops anything still queued, so each call interrupts the previous utterance.
		mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public boolean isSpeaking() {
		return mSpeech != null && mSpeech.isSpeaking();
	}

	public void destoryTextSpeech() {
		if (mSpeech != null) {
			mSpeech.stop();
			mSpeech.shutdown();
		}
	}

	public void setOninitListener(onInitListener listener) {
		this.listener = listener;
	}

	public interface onInitListener {
		void onInitResult(boolean success);
	}
}
