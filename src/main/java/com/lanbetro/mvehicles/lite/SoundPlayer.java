package com.lanbetro.mvehicles.lite;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Plays raw sound resources one at a time and broadcasts when a playback
 * completes or is interrupted.
 */
public final class SoundPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Created lazily without locking; all shown callers run on the main thread.
	 */
	private static SoundPlayer instance = null;
	/**
	 * Cached descriptors by sound resource id
	 */
	private HashMap<Integer, AssetFileDescriptor> descriptorCache;
	private MediaPlayer idlePlayer, mainPlayer;
	/**
	 * Context of the sound currently playing
	 */
	private Context context;
	private int currentSound;

	/**
	 * @return the shared instance
	 */
	public static SoundPlayer getInstance() {
		if (instance == null)
			instance = new SoundPlayer();
		return instance;
	}

	private SoundPlayer() {
		descriptorCache = new HashMap<>();
		idlePlayer = new MediaPlayer();
		mainPlayer = new MediaPlayer();
		mainPlayer.setOnCompletionListener(this);
	}

	/**
	 * The first descriptor cached for an id stays; later calls don't replace it.
	 */
	public final void cacheSound(Context ctx, int soundResid) {
		if (descriptorCache.containsKey(soundResid))
			return;
		AssetFileDescriptor d = ctx.getResources().openRawResourceFd(soundResid);
		if (d != null) {
			descriptorCache.put(soundResid, d);
		}
	}

	public final void cacheSounds(Context ctx, int[] soundResids) {
		for (int i = 0; i < soundResids.length; i++)
			this.cacheSound(ctx, soundResids[i]);
	}

	public final void stopAll() {
		idlePlayer.stop();
		mainPlayer.stop();
	}

	/**
	 * One sound at a time: starting a new one stops the current sound and sends INTERRUPTED with
	 * its id to the context that started it.
	 */
	public final void play(Context ctx, int soundResid) {
		AssetFileDescriptor d;
		// Failures are swallowed: nothing plays and no broadcast is sent, so receivers waiting to
		// chain sounds get nothing.
		try {
			d = descriptorCache.get(soundResid);
			if (d == null)
				d = ctx.getResources().openRawResourceFd(soundResid);
			if (d != null) {
				// stop any running sound
				if (mainPlayer.isPlaying()) {
					// go ahead and send broadcast that the playback was
					// interupted
					mainPlayer.stop();
					Intent broadcast = new Intent(
							"com.lanbetro.mvehicles.SOUND_PLAYBACK_INTERRUPTED");
					broadcast.putExtra("sound_resid", currentSound);
					context.sendBroadcast(broadcast);
				}
				// (re-)set the new sound
				mainPlayer.reset();
				// Offset and length are needed because a raw resource descriptor points into the
				// package file.
				mainPlayer.setDataSource(d.getFileDescriptor(),
						d.getStartOffset(), d.getLength());
				// The player keeps its own copy of the file descriptor, so an uncached one can close.
				if (!descriptorCache.containsKey(soundResid))
					d.close();
				mainPlayer.prepare();
				mainPlayer.setLooping(false);
				mainPlayer.start();
				// set current variables for this sound playback
				context = ctx;
				// onCompletion and the next play call use these for their broadcasts.
				currentSound = soundResid;
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * The players stay allocated, so the shared instance can still play afterwards.
	 */
	public final void release() {
		mainPlayer.stop();
		for (AssetFileDescriptor cached : descriptorCache.values())
			try {
				cached.close();
			} catch (IOException e) {
			}
		descriptorCache.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (mp == mainPlayer) {
			Intent broadcast = new Intent(
					"com.lanbetro.mvehicles.SOUND_PLAYBACK_COMPLETED");
			broadcast.putExtra("sound_resid", currentSound);
			context.sendBroadcast(broadcast);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer,
	 *      int, int)
	 */
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

}
