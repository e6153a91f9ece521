/*
 * Loads two raw sound effects into a SoundPool when constructed and plays them by index 0 or 1,
 * scaled to the current music-stream volume. Loading is asynchronous: play records the requested
 * index as pending, and the load-complete callback plays it once sample id 2 reports done. So a
 * play requested before loading ends is deferred, not dropped. Sounds play only while
 * CameraPreferences.isBeautySound() is true, and release frees the pool.
 */
package com.renvozo.makeup.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.camera.common.util.CameraPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放声音的工具类
 */
public class SoundUtil {
	/**
	 * Shared by the constructor, play and the load callback; playPending and pendingIndex hold at
	 * most one deferred request, the most recent one.
	 */
	private SoundPool soundPool = null;
	private Map<Integer, Integer> soundIdMap = null;
	private AudioManager audioManager = null;

	private boolean hasLoadCompleted = false;
	private boolean playPending = false; /*加载完成后就开始播放*/

	private int pendingIndex = 0; /*要播放的声音，用于还没加载成功的情况*/

	public SoundUtil() {
		// Allows at most two streams at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Loading is marked done only by the callback for sample id 2; callbacks for other
				// ids change nothing here.
				if (2 == sampleId) {
					hasLoadCompleted = true;
					Debug.logDebug("SoundUtil", "SoundUtil i = " + sampleId + " i2 = " + status);
					if (playPending) {
						play(pendingIndex);
					}
				}
			}

		});
		soundIdMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) MakeupApplication.getCurrentApplication().getSystemService(Context.AUDIO_SERVICE);
		loadSounds();
	}

	/**
	 * SE音效文件加载
	 */
	private void loadSound(int fIndex, int fResId) {
		// Maps the caller's index to the sample id SoundPool returns, which play looks up later.
		soundIdMap.put(fIndex, soundPool.load(MakeupApplication.getCurrentApplication(), fResId, 1));
	}

	/**
	 * SE音效加载
	 */
	private void loadSounds() {
		loadSound(0, R.raw.timing);
		loadSound(1, R.raw.beauty);
	}

	/**
	 * SE音效回收
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * SE音效播放
	 * 
	 * @param index
	 *            播放声音的索引
	 */
	public void play(int index) {
		if (CameraPreferences.isBeautySound()) {
			// Recorded before the loaded check so the callback can replay it; a later call
			// overwrites an earlier pending index.
			pendingIndex = index;
			playPending = true;
			Debug.logDebug("SoundUtil", "hasLoadCompleted = " + hasLoadCompleted + " mSoundIndex = " + pendingIndex);
			// 当前音量
			int streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 计算音量比
			float volumnRatio = (float) streamVolumeCurrent / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			if (hasLoadCompleted) {
				// 播放
				soundPool.play(soundIdMap.get(index), volumnRatio, volumnRatio, 1, 0, 1.0f);
				playPending = false;
			}
		}
	}
}
