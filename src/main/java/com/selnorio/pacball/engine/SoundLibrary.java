/*
 * Plays short effects through a SoundPool and songs through an array of MediaPlayers, both
 * addressed by slot indexes that the caller fills with addSound and addSong before playing.
 * Effects play at the media stream's current volume as a fraction of its maximum and are skipped
 * while effects are off; songs start only while music is on. Switching effects off stops the most
 * recent looped effect, and switching music off pauses every loaded song.
 */
package com.selnorio.pacball.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundLibrary {
	
	private Context mContext;
	
	private SoundPool mSoundPool;
	
	private AudioManager mAudioManager;
	
	private int[] sounds;
	
	private MediaPlayer[] songs;
	
	private boolean soundFX;
	
	private boolean music;
	
	/**
	 * Stream ID of the latest looped effect; each new loop overwrites it, so setSoundFX stops only
	 * that one.
	 */
	private int loopedStream;
	
	public SoundLibrary(Context context, int soundCount, int songCount){
		soundFX = true;
		music = true;
		
		mContext = context;
		// Up to 7 effect streams can play at once, on the music stream.
		mSoundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		sounds = new int[soundCount];
		songs = new MediaPlayer[songCount];
	}
	
	public void addSound(int index, int SoundID){
		// Stores the pool's sample ID rather than the resource ID; playSound must use the same
		// index.
		sounds[index] = mSoundPool.load(mContext, SoundID, 1);
	}
	
	public void addSong(int index, int SongID){
		songs[index] = MediaPlayer.create(mContext, SongID);
	}
	
	public void playSound(int index){
		if(soundFX == true){
			float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// For example, volume 9 of a maximum of 15 gives 0.6.
			volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mSoundPool.play(sounds[index], volume, volume, 1, 0, 1f);
		}
	}

	public void playSound(int index, float percentVolume){
		if(soundFX == true){
			float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The multiplier scales that fraction, so 0.5 turns 0.6 into 0.3.
			volume *= percentVolume;
			mSoundPool.play(sounds[index], volume, volume, 1, 0, 1f);
		}
	}
	
	public void playLoopedSound(int index){
		if(soundFX == true){
			float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A loop count of -1 repeats until the stream is stopped; turning the effects off
			// stops it.
			loopedStream = mSoundPool.play(sounds[index], volume, volume, 1, -1, 1f);
		}
	}
	
	public void playSong(int index){
		if(music == true){
			songs[index].start();
		}
	}
	
	public void loopSong(int index){
		if(music == true){
			songs[index].setLooping(true);
			songs[index].start();
		}		
	}

	public void stopAllSongs(){
		if(songs != null){
			for(int i = 0; i < songs.length; i++){
				if(songs[i] != null){
					// Pausing rather than stopping lets a later playSong resume the song where it
					// left off.
					songs[i].pause();
				}
			}
		}
	}
	
	public boolean getSoundFX(){
		return soundFX;
	}
	public boolean getMusic(){
		return music;
	}
	
	public void setSoundFX(boolean enabled){
		soundFX = enabled;
		if(soundFX == false){
			mSoundPool.stop(loopedStream);
		}
	}
	public void setMusic(boolean enabled){
		music = enabled;
		if(music == false){
			stopAllSongs();
		}
	}

}
