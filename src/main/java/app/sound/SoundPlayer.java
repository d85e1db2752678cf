package app.sound;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.idcl.preschool.PreSchoolActivity;

import java.io.IOException;

public class SoundPlayer {
	
	/**
	 * One player is shared by every call, so starting any sound cuts off the sound that is
	 * playing.
	 */
	private static MediaPlayer mediaPlayer;
	
	static int[] queuedSoundIds;
	static int[] delays;
	static int[] seekPositions;
	
	
	/* for playing sound sequence */
	private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	playNext(msg.arg1);
        }
    };
    
    public static void play(int soundId) {
    	playAt(soundId, 0);
    }
    
	public static void playAt(int soundId, int startAtMilliseconds) {
		
		// reset sequence vars
		queuedSoundIds = null;
    	// Clearing the queue stops a pending completion listener from scheduling the next sequence
    	// step.
    	delays = null;

		try {
	    	if (mediaPlayer == null)
	    		mediaPlayer = new MediaPlayer();
 			// reset() returns the player to the idle state. Calling setDataSource() on a player
 			// that already has a source throws IllegalStateException.
 			mediaPlayer.reset();
 			mediaPlayer.setDataSource(PreSchoolActivity.getInstance().getApplicationContext(),
 					Uri.parse(AppConfig.RESOURCE_URI_PREFIX + soundId));
 			// prepare() loads the sound synchronously, and seekTo() needs the prepared state.
 			mediaPlayer.prepare();
 			if (startAtMilliseconds > 0)
 				mediaPlayer.seekTo(startAtMilliseconds);
 			mediaPlayer.start();
		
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
    
    
    /*
     * this function is for playing a sequence of sounds at a uniform rate
     * or with varying delays before starting the next sound
     * *** each sequence step should generally specify the length of the prior sound
     * */
    public static void playSequence(int[] pSoundIds, int[] pDelays) {
    	playSequenceWithSeeks(pSoundIds, pDelays, null);
    }

    // like playSequence, but optionally starts each sound at a seek position (ms)
    // pSeeks: parallel array of seek positions in ms; pass null for no seeking
    public static void playSequenceWithSeeks(int[] pSoundIds, int[] pDelays, int[] pSeeks) {
    	// pDelays must have as many entries as pSoundIds, and so must pSeeks when it is not null.
    	// delays[0] is the wait before the first sound, and delays[k] is the wait after sound k-1
    	// finishes.
    	queuedSoundIds = pSoundIds;
    	delays = pDelays;

    	seekPositions = pSeeks;

    	Message msg = new Message();
		msg.arg1 = 0;
    	// Drops steps still pending from an earlier sequence so that two sequences do not
    	// interleave.
    	handler.removeCallbacksAndMessages(null);
    		handler.sendMessageDelayed(msg, delays[0]);
    }
	    
    public static void playNext(final int i) {
	    	
	    	try {
	    	
			// A step still pending after playAt() cleared the queue leaves the new sound playing.
			if (queuedSoundIds == null) {
				return;	}
				
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer(); }
			
			mediaPlayer.reset();
				
			mediaPlayer.setDataSource(PreSchoolActivity.getInstance().getApplicationContext(),
					Uri.parse(AppConfig.RESOURCE_URI_PREFIX + queuedSoundIds[i]));
			mediaPlayer.prepare();

			// apply seek position if provided for this sound
			if (seekPositions != null && seekPositions[i] > 0)
				mediaPlayer.seekTo(seekPositions[i]);

			mediaPlayer.start();
			final int nextIndex = i + 1;
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The queue is read once so the null check and the length test see the same
					// array, even if playAt() clears the queue.
					int[] soundIds = queuedSoundIds;
					if (soundIds != null && nextIndex < soundIds.length) {
						Message nextMsg = new Message();
						nextMsg.arg1 = nextIndex;
						// handleMessage() in above handler then gets called
						handler.sendMessageDelayed(nextMsg, delays[nextIndex]);
					}
				}
			});			
	 		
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
	 
    public static void stop() {
    	if (mediaPlayer != null)
    		mediaPlayer.reset();  
    }
	
}
