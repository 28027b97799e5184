/*
 * Plays one asset sound file through an Android MediaPlayer that loops and survives app pause and
 * resume. The constructors hand initSound to ASCore's context through postRunnableEx, so m_player
 * may still be null right after construction, and every method checks for null. onPause saves
 * whether the sound was playing and where; resume rebuilds the player if onStop or release dropped
 * it, then restarts when that flag is set. The inner PerfectLoopMediaPlayer prepares
 * asynchronously, and its prepared callback reads the outer m_volume and m_position to set gain
 * and seek before auto-starting.
 */
package com.bririmex.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

@SuppressWarnings("unchecked, deprecation")
public class ASSound{
	
	public static final String TAG = "Sound";
	
	public String 	m_file = "";
	
	/**
	 * Percent value; PerfectLoopMediaPlayer.setVolume divides by 100, so 100 gives gain 1.0 and 50
	 * gives 0.5 on both channels.
	 */
	public int   	m_volume = 100;
	/**
	 * -1 means no saved position; onPause stores the playback position in milliseconds here.
	 */
	public int     m_position = -1;
	
	/**
	 * Set by onPause when the player was playing; resume restarts playback only when this is true.
	 */
	public boolean  m_resumeWithPlaying = false;
	public boolean  m_autoStart = false;
	/**
	 * Overwritten by every start call and reused by resume.
	 */
	public boolean  m_looping = true;
	
	public PerfectLoopMediaPlayer 	m_player = null;

	public ASSound(String file){
		m_file = file;
		
		ASCore.core.context().postRunnableEx(new Runnable() {
			@Override
			public void run() {
				initSound(false);
			}
		});
	}
	
	public ASSound(String file, final boolean autoStart){
		m_file = file;
		ASCore.core.context().postRunnableEx(new Runnable() {
			@Override
			public void run() {
				initSound(autoStart);
			}
		});
	}
	
	/*
	 * create sound and load file from Assets folder
	 */
	public void initSound(boolean autoStart){
		// Stored so resume can rebuild the player with the same auto-start choice.
		m_autoStart = autoStart;
		ASCore.logV(TAG, "initSound()");
		try {
			String tmp = ASCore.getAssetsName(m_file);
			// A missing asset returns with m_player unchanged, so later calls on a never-loaded
			// sound do nothing.
			if (!ASCore.assetsExists(tmp))
			{
				ASCore.logAssert(TAG, " Sound '" + m_file + "' " + " not found");
				return;
			}
			m_player = new PerfectLoopMediaPlayer(ASCore.core.m_context.getApplicationContext(), tmp, autoStart);
		} catch (Exception e) {
			ASCore.logE(TAG, " Sound '" + m_file + "' " + " could not be loaded");
		}
	}
	
	public void onPause(){
		ASCore.logV(TAG, "onPause()");
	
		// pause() below clears both fields, so copies are taken and restored afterwards; if
		// nothing is playing, the earlier saved values survive, so a second onPause keeps the
		// first one's state.
		boolean 	tmp_resume = m_resumeWithPlaying;
		int     	tmp_position = m_position;
		
		if(m_player!=null){
			try{
				if(m_player.isPlaying()){
					tmp_resume = true;
					tmp_position = m_player.position();
				}
			}
			catch(Exception ex){
				ASCore.log(TAG, ex.getMessage());
			}			
		}
		
		pause();
		m_resumeWithPlaying = tmp_resume;
		m_position = tmp_position;
		ASCore.logV(TAG, "onPause state : " + m_resumeWithPlaying + " pos: " + tmp_position);
	}
	
	public void onStop(){
		if(m_player!=null){
			if(m_player.isPlaying())
				m_player.stop();
			// The player is dropped here, so a later resume goes through initSound again.
			m_player.release();
			m_player = null;
		}
	}
	
	public void pause(){
		ASCore.logV(TAG, "pause()");
		// A direct pause forgets the resume state, so resume will not restart this sound.
		m_resumeWithPlaying = false;
		m_position = -1;
		
		if(m_player!=null){
			try{
				if(m_player.isPlaying()) {
					m_player.pause();
				}
			}
			catch(Exception ex){
				ASCore.log(TAG, ex.getMessage());
			}
		}
	}
	
	public void release(){
		if(m_player!=null){
			m_player.release();
			m_player = null;
		}
	}
	
	public void reset(){
		if(m_player!=null){
			m_player.reset();
		}
	}
	
	public void resume(){
		ASCore.logV(TAG, "resume()");
		if(m_player==null)
			initSound(m_autoStart);
		
		// If the rebuilt player is still preparing, its start still sets its auto-start flag, so
		// onPrepared later seeks to m_position and starts looping.
		if(m_resumeWithPlaying)
			start(m_looping);
	}
	
	public void setVolume(int volume){
		m_volume = volume;
		if(m_player!=null){
			try{
				// The state error is ignored, but m_volume is already stored and is applied again
				// by start and by onPrepared.
				m_player.setVolume(volume);
			}
			catch(IllegalStateException ex){
				// no message, state was not correct!
			}
		}
	}
	
	public void start(boolean loop){
		ASCore.logV(TAG, "start()");
		m_looping = loop;

		try {
			if(m_player!=null){
				ASCore.logV(TAG, "set volume " + m_volume);
				// The stored volume is reapplied before every start.
				m_player.setVolume(m_volume);
				ASCore.logV(TAG, "start player");
				m_player.start(m_looping);
			}
		} catch (Exception e) {
			ASCore.logE(TAG, " Sound '" + m_file + "' " + " could not be started");
		}
	}

	public void stop(){
		ASCore.logV(TAG, "stop()");
		m_resumeWithPlaying = false;
		m_position = -1;
		
		if(m_player!=null){
			try{
				// Only a playing player is touched; it is paused, then stopped.
				if(m_player.isPlaying()){
					m_player.pause();
					m_player.stop();
				}
			}
			catch(Exception ex){
				ASCore.log(TAG, ex.getMessage());
			}
		}
	}
	
	/**
	 * Non-static inner class, so the prepared callback reads the outer m_volume and m_position
	 * directly.
	 */
	public class PerfectLoopMediaPlayer {
				
		private final String TAG = "PerfectLoopMediaPlayer";
			
		private String m_file = "";
		private boolean m_autostart = false;
		private MediaPlayer mCurrentPlayer = null;

		private PerfectLoopMediaPlayer(final Context con, String file, final boolean autostart) {
			m_file = file;
			m_autostart = autostart;
				
			try {			
				ASCore.log(TAG, " Sound '" + m_file + "' start loading");
				AssetFileDescriptor buff = con.getAssets().openFd(m_file);
				mCurrentPlayer = new MediaPlayer();

				// Looping is on by default; start(loop) overrides it.
				mCurrentPlayer.setLooping(true);
				mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mCurrentPlayer.setDataSource(buff.getFileDescriptor(), buff.getStartOffset(),
						buff.getLength());
				buff.close();
				mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						try {
							// This is the inner setVolume, fed with the outer percent value.
							setVolume(m_volume);
							ASCore.log(TAG, " Sound '" + m_file + "' " + " ready for playing");
							if (m_autostart) {
								// Seeks only for a positive saved position; 0 or -1 plays from the
								// beginning.
								if(m_position>0)
									mCurrentPlayer.seekTo(m_position);
								// Auto-start always loops here, whatever m_looping holds.
								start(true);
							}
						} catch (Exception e) {
							ASCore.logE(TAG, " Sound '" + m_file + "' " + " could not be started");
						}
					}
				});
				// Returns at once; the player becomes playable only when onPrepared runs.
				mCurrentPlayer.prepareAsync();
			} catch (IOException e) {
				// If openFd fails, mCurrentPlayer stays null; a later failure leaves a player that
				// was never prepared.
				ASCore.sendBug(e);
			}
		}

		/*
		 * isLoop
		 */

		public boolean isLooping() {
			if (mCurrentPlayer != null) {
				return mCurrentPlayer.isLooping();
			}
			return false;
		}

		/*
		 * Is playing
		 */

		public boolean isPlaying() throws IllegalStateException {
			if(mCurrentPlayer != null)
			    return mCurrentPlayer.isPlaying();
			return false;
		}

		/*
		 * pause
		 */
		public void pause() throws IllegalStateException {
			if(mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
				ASCore.logD(TAG, "pause()");
				mCurrentPlayer.pause();
			}
			else{
				ASCore.logD(TAG, "pause() | mCurrentPlayer is NULL or not playing");
			}
		}
		
		/*
		 * Get Position
		 */
		public int position(){
			// Returns -1 without a player, the same value the outer class uses for no saved
			// position.
			if(mCurrentPlayer != null)
				return mCurrentPlayer.getCurrentPosition();
			else
				return -1;
		}

		/*
		 * release decoding resources
		 */
		public void release() {
			ASCore.logD(TAG, "release()");
			// mCurrentPlayer is not cleared; the outer class discards the whole wrapper instead.
			if (mCurrentPlayer != null)
				mCurrentPlayer.release();
		}

		/*
		 * reset mediaplayer
		 */
		public void reset() {
			if (mCurrentPlayer != null){
				ASCore.logD(TAG, "reset()");
				mCurrentPlayer.reset();
			}
			else{
				ASCore.logD(TAG, "reset() | mCurrentPlayer is NULL");
			}
		}

		/*
		 * setAudioStreamType
		 */
		public void setAudioStreamType(int streamtype) {
			if (mCurrentPlayer != null)
				mCurrentPlayer.setAudioStreamType(streamtype);
			else{
				ASCore.logD(TAG, "setAudioStreamType() | mCurrentPlayer is NULL");
			}
		}
		
		/*
		 * setVolume
		 */
		public void setVolume(float volume) {
			if (mCurrentPlayer != null){
				// Percent to gain, for example 80 becomes 0.8.
				float value = (volume / 100f);
				mCurrentPlayer.setVolume(value, value);
			}
			else{
				ASCore.logD(TAG, "setVolume()");
			}
			
		}

		/*
		 * setWakeMode
		 */
		public void setWakeMode(Context context, int mode) {
			if (mCurrentPlayer != null){
				mCurrentPlayer.setWakeMode(context, mode);
				ASCore.logD(TAG, "setWakeMode() | ");
			}
			else{
				ASCore.logD(TAG, "setWakeMode() | mCurrentPlayer is NULL");
			}
		}

		/*
		 * start
		 */
		public void start(boolean loop) throws IllegalStateException {
			// Set before the null check and the try, so a start that fails while preparing still
			// lets onPrepared start playback later.
			m_autostart = true;
			if (mCurrentPlayer != null){
				ASCore.logD(TAG, "start()");
				 try{
					mCurrentPlayer.setLooping(loop);
					mCurrentPlayer.start();
				 }catch (Exception e){
					 ASCore.logE(TAG, " Sound '" + m_file + "' " + " could not be started");
				 }
			}
			else{
				ASCore.logD(TAG, "start() | mCurrentPlayer is NULL");
			}
		}

		/*
		 * stop
		 */
		public void stop() throws IllegalStateException {
			if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()){
				ASCore.logD(TAG, "stop()");
				mCurrentPlayer.stop();
			}
			else{
				ASCore.logD(TAG, "stop() | mCurrentPlayer is NULL or not playing");
			}
		}
	}	
}
