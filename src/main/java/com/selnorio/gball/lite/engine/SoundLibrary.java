/*
 * Loads sound resources into a SoundPool and plays them by caller-chosen index, scaling each
 * playback to the device's current music volume. A single soundFX flag mutes every play call, and
 * turning it off also stops the last looped stream started.
 */
package com.selnorio.gball.lite.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundLibrary {
	private int[] sounds;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	private boolean soundFX = true;
	private int loopedStream;
	
	public SoundLibrary(Context context, int soundCount) {
		mContext = context;
		
		// At most 6 streams play at once, routed through the music stream.
		mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		sounds = new int[soundCount];
	} //constructor end
	
	/**
	 * The index must lie below the soundCount given to the constructor, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void addSound(int index, int SoundID) {
		sounds[index] = mSoundPool
				.load(mContext, SoundID, 1);
	} //addSound end
	
	public void playSound(int index) {
		if(soundFX){
			float streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC); 
			streamVolume = streamVolume
			/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Plays once at normal rate, with the same volume on both channels.
			mSoundPool.play(sounds[index], streamVolume, streamVolume, 1, 0, 1f);
		}
	} //playSound end
	
	public void playSound(int index, float percentVolume) {
		if(soundFX){
			float streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC); 
			// For example, music volume 5 of a maximum 15 with percentVolume 0.5 gives 5/15 × 0.5
			// ≈ 0.167.
			streamVolume = streamVolume
			/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percentVolume;
			mSoundPool.play(sounds[index], streamVolume, streamVolume, 1, 0, 1f);
		}
	} //playSound end
	
	public void playLoopedSound(int index) {
		if(soundFX){
			float streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC); 
			streamVolume = streamVolume
			/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A loop count of -1 repeats until stopped; the stream id is kept so that turning the
			// effects off stops it.
			loopedStream = mSoundPool.play(sounds[index], streamVolume, streamVolume, 1, -1, 1f);
		}
	} //playLoopedSound end
	
	public boolean getSoundFX(){
		return soundFX;
	} //getSoundFX end
	
	public void setSoundFX(boolean sFX){
		soundFX = sFX;
		if(!soundFX){
			// Only the most recent looped stream id is kept, so a looped sound started earlier and
			// then replaced is not stopped here.
			mSoundPool.stop(loopedStream);
		}
	}
}
