package com.bririmex.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;

/**
 * Keeps four parallel lists indexed by the value loadSound returns. Each successful load appends
 * one entry to every list, so the lists always have the same size.
 */
public class ASSoundManager implements SoundPool.OnLoadCompleteListener{
	
	private static final String 	TAG = "SoundManager";
	/**
	 * Marks a loop requested before loading finished. It differs from -1 so onLoadComplete knows
	 * to start it, and it is <= 0 so pause, stop and volume code treat it as not playing.
	 */
	private static final int		SOUND_QUEUE_IN_USE = -2;
	
    private final Context 					m_context;
    private final ArrayList<Integer>        m_sounds;
    private final ArrayList<Integer>        m_playIds;
    private final ArrayList<Integer>        m_soundLoading;
    private final ArrayList<Float> 			m_volumes;
   
    private SoundPool               		m_soundPool;
 
    @SuppressWarnings("deprecation")
	public ASSoundManager(Context context)
    {
        this.m_context = context;
        createNewSoundPool();
        m_sounds = new ArrayList<Integer>();
        m_playIds = new ArrayList<Integer>();
        m_soundLoading = new ArrayList<Integer>();
        m_volumes = new ArrayList<Float>();
        
    }
    
    /**
     * Get the volume for a sound sample of the soundpool
     * 
     * @param index
     *            the index of the samples in the soundpool
     * 
     * @return the volume
     */
    private float volume(int index)
    {
        // Negative values are clamped to 0. There is no upper cap here; only playSound caps at 1.
        float volume = m_volumes.get(index);
        if (volume < 0)
        {
            return 0;
        }
        return volume;
    }
    
    /**
     * Create a new sound pool
     */
    @SuppressWarnings("deprecation")
	public void createNewSoundPool()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            // Allows at most 20 simultaneous streams on both branches.
            m_soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(20).build();
        }
        else
        {
            m_soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
    }
    
    
    /**
     * Load a new sound
     * 
     * @param fileName
     *            path to the sound in the assets directory
     * 
     * @return the index of the loaded sound
     */
    public int loadSound(String fileName)
    {
        try
        {
        	fileName = ASCore.getAssetsName(fileName);
        	if (!ASCore.assetsExists(fileName)) {
				ASCore.logE(TAG, "Can not find sound file '" + fileName + "'");
				return -1;
			}
            AssetFileDescriptor descriptor = m_context.getAssets().openFd(fileName);
            // This is the sample ID, kept in m_soundLoading until onLoadComplete matches it.
            int playId = m_soundPool.load(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), 1);
            descriptor.close();
            m_soundPool.setOnLoadCompleteListener(this);
            // Lists are appended only after load succeeds, so a failed load adds no index.
            m_soundLoading.add(playId);
            m_volumes.add(1f);
            m_sounds.add(-1);
            m_playIds.add(-1);
            int index = m_sounds.size() - 1;
            return index;
        }
        catch (Exception e)
        {
            ASCore.logE(TAG, "Error while loading sound file '" + fileName + "'");
        }
        return -1;
    }
    
    @Override
	public void onLoadComplete(SoundPool soundPool, int sampleID,int status)
    {
        // On failure the entry keeps m_sounds at -1. playSound then never plays it, and a queued
        // loop stays queued.
        if(status != 0)
        {
            ASCore.logE(TAG,"loading error Status:"+ status);
            return;
        }
        
        final int size = m_soundLoading.size();
        for (int i=0; i< size; i++)
        {
            int currentPlayId = m_soundLoading.get(i);
            if(currentPlayId == sampleID)
            {
                // Cleared so the same slot cannot be matched again.
                m_soundLoading.set(i, -1);
                m_sounds.set(i, sampleID);
                int playID = m_playIds.get(i);
                // Starts a loop that playLoopedSound queued while the sample was loading.
                if(playID == SOUND_QUEUE_IN_USE)
                {
                    playLoopedSound(i);
                }
                return;
            }
        }        
        ASCore.logE(TAG, "sound sample not found");
    }
    
    /**
     * Pause all sounds
     */
    public void pause()
    {
    	int size = m_playIds.size();
        for (int i=0;i<size;i++)
        {
            stopSound(i);
            // This stops rather than pauses every stream, so nothing is resumable. Queued loops
            // are also dropped.
            m_playIds.set(i,-1);
        }
    }
    
    /**
     * Pause the sound
     * 
     * @param index
     *            the sound to pause in the sound pool        
     */
    public void pauseSound(int index)
    {
        if (m_sounds.size() <= index || index < 0)
        {
            return;
        }
        
        int playId = m_playIds.get(index);
        // A queued loop (-2) is left queued here, unlike in stopSound.
        if (playId <= 0)
        {
            return;
        }
        m_soundPool.pause(playId);
        m_playIds.set(index, -1);
    }
    
    /**
     * Play a sound and loop it all the time
     * 
     * @param index
     *            the index in the sound pool when sound was loaded
     */
    public void playLoopedSound(int index)
    {
        if (m_sounds.size() <= index || index < 0)
        {
            return;
        }
        
        final int playID = m_playIds.get(index);
        // Prevents a second looping stream for the same index.
        if (playID > 0)
        {
            // sound already playing
            return;
        }
        
        int sound = m_sounds.get(index);
        if (sound < 0)
        {
            // sound is not loaded yet
            m_playIds.set(index, SOUND_QUEUE_IN_USE);
            return;
        }
        
        float volume = volume(index);
        // A loop count of -1 repeats forever. A returned 0 is stored and later treated as not
        // playing.
        int newPlayId = m_soundPool.play(sound, volume, volume, 1, -1, 1f);
        m_playIds.set(index, newPlayId);
    }
    
    /**
     * Play a sound
     * 
     * @param index
     *            the index in the sound pool when sound was loaded
     */
    public void playSound(int index)
    {
        try
        {
            if (m_sounds.size() <= index || index < 0) return;
            int sound = m_sounds.get(index);
            if (sound < 0) return;
            
            float volume = volume(index);
            if(volume > 1) volume = 1;
            // A loop count of 0 plays once. The stream ID replaces any earlier one for this index,
            // so stopSound and setVolume act on this newest stream.
            int playId = m_soundPool.play(sound, volume, volume, 1, 0, 1f);
            m_playIds.set(index, playId);
        }
        catch(Exception e)
        {
            ASCore.logE(TAG,"Error while playing sound ");
        }
    }
    
    /**
     * Set the volume for all sounds
     * 
     * @param volume
     *            value 0-100%
     */
    public void setVolume(int volume)
    {
    	int size = m_sounds.size();
        for (int i=0;i<size;i++)
        {
            // Example: 50 stores 0.5 for every loaded sound.
            setVolume(i, volume);
        }
    }
    
    /**
     * Stop the sound
     * 
     * @param index
     *            the sound to stop in the sound pool        
     */
    public void stopSound(int index)
    {
        if (m_sounds.size() <= index || index < 0)
        {
            return;
        }
        
        int playId = m_playIds.get(index);
        if (playId <= 0)
        {
            // a loop queued while the sound is loading is not started either
            m_playIds.set(index, -1);
            return;
        }
        m_soundPool.stop(playId);
        m_playIds.set(index, -1);
    }
    

    /**
     * Set the volume for a sound
     * 
     * @param index
     *            the sound in the sound pool
     * @param volume
     *            volume percent  0 - 100
     */
    public void setVolume(int index, int volume)
    {
        if (m_sounds.size() <= index || index < 0) return;
        
        // Stored even when not playing, so the next play uses it. For example, 40 becomes 0.4.
        m_volumes.set(index, volume / 100f);
        int playId  = m_playIds.get(index);
        if (playId <= 0)
        {
            // sound is not playing
            return;
        }
        
        float currentVolume = volume(index);
        m_soundPool.setVolume(playId, currentVolume, currentVolume);
      
    }
}
