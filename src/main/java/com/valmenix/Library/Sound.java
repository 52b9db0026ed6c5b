/*
 * Plays game audio: a SoundPool holds up to 128 short effects addressed by slot index, and one
 * MediaPlayer streams a single music track from the app's assets. Effect slots are parallel
 * arrays: _effectID keeps the sample id from load, _effectPool the stream id from the last play,
 * _effectStatus whether that stream should be running, and _effectLoop the loop count it was
 * played with. Volumes are stored separately and applied as the product of master and channel
 * volume. Pause and Resume suspend and restore effects and music together, and release frees both
 * players and sets them to null.
 */
package com.valmenix.Library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;

public class Sound {

	private SoundPool sounds;
	private MediaPlayer music;
	private AudioManager _audioManager;
	
	public static	final int		_effectCount = 128;
	public static	final int		soundPoolCount = 20;	

	/**
	 * The slot index is the handle LoadEffect returns; a sample id of -1 marks a slot with nothing
	 * loaded.
	 */
	private int 	_effectID[] 				= new int[_effectCount];
	/**
	 * A stream id of 0 means the slot has no live stream, which the loops below test with > 0.
	 */
	private int 	_effectPool[] 				= new int[_effectCount];
	private int 	_effectStatus[] 			= new int[_effectCount];
	private int 	_effectLoop[] 				= new int[_effectCount];
	public	float	_masterVolume 				= 1.0f;
	public	float	_musicVolume 				= 1.0f;	
	public	float	_effectVolume 				= 1.0f;
	public	boolean	_pauseMusic					= false;
	public int		_currentEffectIndex 		= 0;
	public 	Context _context;
	
	public Sound(Context context) {
		// Static reference to the most recently constructed instance, set before the native
		// registration call.
		_thisSound = this;
		_context = context;
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		nativeSoundCallBack();
		for(int i=0;i<_effectCount;i++)
		{
			_effectID[i]	= -1;
		}
		for(int i=0;i<_effectCount;i++)
		{
			_effectPool[i]	= 0;
		}
		for(int i=0;i<_effectCount;i++)
		{
			_effectStatus[i]	= 0;
		}		
		// At most 20 effect streams play at once, all on the music audio stream.
		sounds = new SoundPool(soundPoolCount,AudioManager.STREAM_MUSIC,0); 
		music = new MediaPlayer();
	}
	   
	public void LoadMusic(String filepath) {
		
		if (music!=null)
		{
			// The previous track is released first, so only one player exists; if openFd then
			// fails, music stays null and the other music methods do nothing.
			music.release();
			music = null;
		}
		
		try {
			AssetManager am = _context.getAssets();
			// Asset paths are relative to the assets folder, so any "assets/" text is removed from
			// the path.
			filepath = filepath.replace("assets/", "");
			
			System.out.println("file : " + filepath);
			AssetFileDescriptor afd = am.openFd(filepath);			
			music = new MediaPlayer();			
			music.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());			
			afd.close();
			music.prepare();
			
			// Volume is master times music, a 0..1 gain.
			float streamVolume = _masterVolume * _musicVolume;
			music.setVolume(streamVolume,streamVolume);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void PlayMusic(int loopNum) 
	{
		if ( (music!=null) && (music.isPlaying() == false) )
		{
			try 
			{
				// loopNum 0 plays once and any other value loops without end, since MediaPlayer
				// has no loop count; a track already playing is left alone.
				if (loopNum==0)
				{
					music.setLooping(false);
				}
				else
				{
					music.setLooping(true);
				}
				music.start();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public void StopMusic() 
	{
		if ( (music!=null) && (music.isPlaying() == true) )
		{
			// Paused and rewound, not stopped: a stopped player would need prepare before it could
			// start again.
			music.pause();
			music.seekTo(0);
		}
	}
	
	public void PauseMusic() 
	{
		// _pauseMusic marks music paused by this method, so ResumeMusic restarts only such music,
		// never a track that was stopped or never started.
		if ( (music!=null) && (music.isPlaying() == true) && (_pauseMusic == false) )
		{
			_pauseMusic = true;
			music.pause();
		}
	}
	
	public void ResumeMusic() 
	{
		if ( (music!=null) && (music.isPlaying() == false) && (_pauseMusic == true) )
		{
			music.start();
			_pauseMusic = false;
		}
	}
	
	public void MusicPlayEndCallback()
	{
		// Passes the end of a track on to native code.
		nativeSoundMusicEndCallBack();
	}

	
	public void SetMasterVolume(float volume) {
		// The channel setters are called again with their current values so the new master takes
		// effect at once; e.g. master 0.5 and music 0.8 give a player volume of 0.4.
		_masterVolume  = volume;
		SetMusicVolume(_musicVolume);
		SetEffectVolume(_effectVolume);
	}	
	
	public void SetMusicVolume(float volume) 
	{
		_musicVolume  = volume;
		if (music!=null)
		{ 				
			// While nothing is playing the value is only stored; LoadMusic applies it when the
			// next track is prepared.
			if(music.isPlaying()==true)
			{
				music.setVolume(_musicVolume * _masterVolume ,_musicVolume * _masterVolume);				
			}
		}
	}
	
	public void SetEffectVolume(float volume) 
	{
		_effectVolume = volume;
		for(int i = 0; i < _effectCount	; i++) 
		{
			// Only slots with a live stream are updated; PlayEffect reads the stored volumes
			// itself for new streams.
			if (_effectPool[i] > 0)
			{
				sounds.setVolume(_effectPool[i], _effectVolume*_masterVolume, _effectVolume* _masterVolume);
			}
		}	
	}
	
	public int LoadEffect(String filePath) 
	{
		AssetManager am = _context.getAssets();
		
		filePath = filePath.replace("assets/", "");
		
		try 
		{
			// Effects are stored in load order and the slot index is returned as the handle; once
			// all _effectCount (128) slots are used, a load fails like a missing file.
			if (_currentEffectIndex < _effectCount)
			{
				_effectID[_currentEffectIndex] = sounds.load(am.openFd(filePath), 1);
				_currentEffectIndex++;
			}
		}
		catch (IOException e) {
			System.out.println("effect sound error");
			System.out.println(e);
		}
		
		// If openFd throws, the index does not advance and the previous slot is returned (or -1
		// before any load succeeded); e.g. after three loads this returns 2.
		return _currentEffectIndex-1;
	}
	
	public void PlayEffect(int effectID, int loopNum) 
	{
		
		// With loopNum -1 and a live looping stream, that stream is resumed instead of starting a
		// second looping copy; a one-shot or stopped stream is played anew.
		if ( (loopNum==-1) && (_effectLoop[effectID]==-1) && (_effectPool[effectID] >0) )
		{
			System.out.println("already play effect");
			sounds.resume(_effectPool[effectID]);
			_effectStatus[effectID] = 1;
		}
		else
		{
			// SoundPool.play returns 0 on failure, which leaves the slot looking streamless to
			// every > 0 check.
			_effectPool[effectID] = sounds.play(_effectID[effectID], _effectVolume * _masterVolume, _effectVolume * _masterVolume, 1, loopNum, 1f);
			_effectStatus[effectID] = 1;
			_effectLoop[effectID] = loopNum;
		}		
	}
	
	public void StopEffect(int effectID) 
	{
		if (_effectPool[effectID] > 0)
		{
			// Paused, not stopped, so the stream id stays and a later PlayEffect with -1 can
			// resume a looping effect; status 0 keeps Resume from restarting it.
			sounds.pause(_effectPool[effectID]);
			_effectStatus[effectID] = 0;
		}
	}
	
	public void StopAllEffect() 
	{
		if (sounds!=null)
		{ 
			for(int i = 0; i < _effectCount	; i++) 
			{
				if (_effectPool[i] > 0)
				{
					sounds.stop(_effectPool[i]);
					// Clearing the stream id makes later loops and PlayEffect treat the slot as
					// idle.
					_effectPool[i] = 0;
				}
				_effectStatus[i] = 0;
			}	
		}
	}
	
	public void release() {
		if (sounds!=null) { 
			// Streams are stopped while the pool still exists, before it is released.
			StopAllEffect();
			sounds.release();
			sounds = null;
		}
		
		if (music!=null) { 
			StopMusic();
			music.release();
			music = null;
		}		
	}
	
	public void Pause()
	{
		if (sounds!=null)
		{ 
			for(int i = 0; i < _effectCount	; i++) 
			{
				// Every live stream is paused whatever its status; Resume restarts only those with
				// status 1, so effects stopped with StopEffect stay silent.
				if (_effectPool[i] > 0)
				{
					sounds.pause(_effectPool[i]);
				}
			}	
		}
		PauseMusic();
	}
	
	public void Resume()
	{
		if (sounds!=null) { 
			for(int i = 0; i < _effectCount	; i++) 
			{
				if ((_effectPool[i] > 0) && (_effectStatus[i] == 1))
				{
					sounds.resume(_effectPool[i]);
				}
			}	
		}
		ResumeMusic();
	}
	
	public void Vibration()
	{
		Vibrator vibe = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for 200 milliseconds.
		vibe.vibrate(200);	        
	}
	
	private  native void nativeSoundCallBack();
	private  native void nativeSoundMusicEndCallBack();
	public static Sound		_thisSound      = null;	
}
