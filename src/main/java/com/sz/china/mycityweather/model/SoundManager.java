/*
 * Plays a queue of cached WAV sounds one after another through a single reused MediaPlayer. init
 * builds a lookup from asset paths to sound names once, setPlayList maps requested paths to names
 * and starts playback, and each completion removes the head of the queue and plays the next. A
 * private byte array is the lock for the map, queue and player. init must run before setPlayList
 * or stop, because the queue is only created there.
 */
package com.sz.china.mycityweather.model;

import android.media.MediaPlayer;

import com.sz.china.mycityweather.util.AppHelper;
import com.sz.china.mycityweather.util.AsyncImageLoader;
import com.sz.china.mycityweather.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {

	/**
	 * Keys are asset paths such as "sounds/sound_001.wav"; values are the names used to build
	 * cache file paths.
	 */
	private Map<String, String> soundMap;
	private ArrayList<String> playlist;

	/**
	 * Zero-length array used only as the monitor for every synchronized block in this class.
	 */
	private byte[] sync = new byte[0];
	private boolean binit = false;

	public void init() {
		synchronized (sync) {

			// Repeated init calls return early, so the map and queue are built once until clear
			// resets the flag.
			if (binit)
				return;

			binit = true;

			playlist = new ArrayList<String>();

			soundMap = new HashMap<String, String>();

			soundMap.put("sounds/sound_001.wav", "sound_001");
			soundMap.put("sounds/sound_002.wav", "sound_002");
			soundMap.put("sounds/sound_003.wav", "sound_003");
			soundMap.put("sounds/sound_004.wav", "sound_004");
			soundMap.put("sounds/sound_005.wav", "sound_005");
			soundMap.put("sounds/sound_006.wav", "sound_006");
			soundMap.put("sounds/sound_007.wav", "sound_007");
			soundMap.put("sounds/sound_008.wav", "sound_008");
			soundMap.put("sounds/sound_009.wav", "sound_009");
			soundMap.put("sounds/sound_010.wav", "sound_010");
			soundMap.put("sounds/sound_011.wav", "sound_011");
			soundMap.put("sounds/sound_012.wav", "sound_012");
			soundMap.put("sounds/sound_013.wav", "sound_013");
			soundMap.put("sounds/sound_014.wav", "sound_014");
			soundMap.put("sounds/sound_015.wav", "sound_015");
			soundMap.put("sounds/sound_016.wav", "sound_016");
			soundMap.put("sounds/sound_017.wav", "sound_017");
			soundMap.put("sounds/sound_018.wav", "sound_018");
			soundMap.put("sounds/sound_019.wav", "sound_019");
			soundMap.put("sounds/sound_020.wav", "sound_020");
			soundMap.put("sounds/sound_021.wav", "sound_021");
			soundMap.put("sounds/sound_022.wav", "sound_022");
			soundMap.put("sounds/sound_023.wav", "sound_023");
			soundMap.put("sounds/sound_024.wav", "sound_024");
			soundMap.put("sounds/sound_025.wav", "sound_025");
			soundMap.put("sounds/sound_026.wav", "sound_026");
			soundMap.put("sounds/sound_027.wav", "sound_027");
			soundMap.put("sounds/sound_028.wav", "sound_028");
			soundMap.put("sounds/sound_029.wav", "sound_029");
			soundMap.put("sounds/sound_030.wav", "sound_030");
			soundMap.put("sounds/sound_031.wav", "sound_031");
			soundMap.put("sounds/sound_032.wav", "sound_032");
			soundMap.put("sounds/sound_033.wav", "sound_033");
			soundMap.put("sounds/sound_034.wav", "sound_034");
			soundMap.put("sounds/sound_035.wav", "sound_035");
			soundMap.put("sounds/sound_036.wav", "sound_036");

			soundMap.put("sounds/sound_037.wav", "sound_037");
			soundMap.put("sounds/sound_038.wav", "sound_038");
			soundMap.put("sounds/sound_039.wav", "sound_039");
			soundMap.put("sounds/sound_040.wav", "sound_040");
			soundMap.put("sounds/sound_041.wav", "sound_041");
			soundMap.put("sounds/sound_042.wav", "sound_042");
			soundMap.put("sounds/sound_043.wav", "sound_043");
			soundMap.put("sounds/sound_044.wav", "sound_044");
			soundMap.put("sounds/sound_045.wav", "sound_045");
			soundMap.put("sounds/sound_046.wav", "sound_046");
			soundMap.put("sounds/sound_047.wav", "sound_047");
			soundMap.put("sounds/sound_048.wav", "sound_048");
			soundMap.put("sounds/sound_049.wav", "sound_049");
			soundMap.put("sounds/sound_050.wav", "sound_050");
			soundMap.put("sounds/sound_051.wav", "sound_051");
			soundMap.put("sounds/sound_052.wav", "sound_052");
			soundMap.put("sounds/sound_053.wav", "sound_053");
			soundMap.put("sounds/sound_054.wav", "sound_054");
			soundMap.put("sounds/sound_055.wav", "sound_055");
			soundMap.put("sounds/sound_056.wav", "sound_056");
			soundMap.put("sounds/sound_1.wav", "sound_1");
			soundMap.put("sounds/sound_2.wav", "sound_2");
			soundMap.put("sounds/sound_3.wav", "sound_3");
			soundMap.put("sounds/sound_4.wav", "sound_4");
			soundMap.put("sounds/sound_5.wav", "sound_5");
			soundMap.put("sounds/sound_6.wav", "sound_6");
			soundMap.put("sounds/sound_7.wav", "sound_7");
			soundMap.put("sounds/sound_8.wav", "sound_8");
			soundMap.put("sounds/sound_9.wav", "sound_9");
			soundMap.put("sounds/sound_10.wav", "sound_10");
			soundMap.put("sounds/sound_060.wav", "sound_060");
			soundMap.put("sounds/sound_bg1.wav", "sound_bg1");
			soundMap.put("sounds/sound_bg2.wav", "sound_bg2");
			soundMap.put("sounds/sound_blank.wav", "sound_blank");
		}
	}

	/**
	 * Created lazily on the first play and reused; reset before each new source.
	 */
	MediaPlayer mp;
	private void play(){
		boolean prepared = false;
		synchronized (sync) {

			try {
				// An empty queue leaves prepared false, so nothing starts.
				if (playlist.size() > 0) {
					LogUtil.d(SoundManager.class, "播放列表--播放中" + playlist.toString());
					if(mp == null){
						mp = new MediaPlayer();
					}
					try {
						mp.reset();
						//循环使用这一个mediaplay 弹起音频
						String dataSource = AppHelper.getCacheDir(AsyncImageLoader.ImageType.RAW) + playlist.get(0) + ".wav";
						mp.setDataSource(dataSource);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// prepare blocks until the file is ready and runs while holding the lock.
					mp.prepare();
					prepared = true;
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// start runs outside the lock; the queue size is checked again because stop or setPlayList
		// may have changed it in between.
		if(prepared && mp != null && playlist.size() > 0){
			mp.start();
			// The listener is set again on each play; on completion it drops the finished head and
			// calls play for the next name, and an empty queue ends the chain. Java monitors are
			// reentrant, so calling play while holding sync does not deadlock.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (sync) {
						if (playlist.size() > 0) {
							playlist.remove(0);
						}
						play();
					}
				}
			});
		}
	}

	/**
	 * Paths missing from soundMap are skipped, so ["sounds/sound_002.wav", "x"] queues only
	 * "sound_002". The queue is replaced, not appended to.
	 */
	public void setPlayList(ArrayList<String> list) {
		synchronized (sync) {
			playlist.clear();
			for (String item : list) {
				if (soundMap.containsKey(item)) {
					playlist.add(soundMap.get(item));
				}
			}
		}
		play();
	}

	/**
	 * Empties the queue along with stopping the player, so a later play call has nothing to start.
	 */
	public void stop(){
		synchronized (sync){
			playlist.clear();
			if(mp != null){
				mp.stop();
			}
		}
	}
	/**
	 * Resets the init flag so the next init rebuilds the map; the player itself is kept.
	 */
	public void clear() {
		synchronized (sync) {
			if (binit) {
				binit = false;
				soundMap.clear();
				playlist.clear();
			}
		}
	}
}
