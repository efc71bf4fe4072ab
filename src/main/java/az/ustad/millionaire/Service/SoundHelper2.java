/*
 * Plays four short game sounds, loaded from raw resources, through one SoundPool at a volume fixed
 * when the helper is built. The constructor creates the pool, registers a load listener and starts
 * loading the samples asynchronously. A loaded flag gates every play, Stop and Resume call. The
 * listener sets that flag from the stored "SOUND" setting, so calls do nothing before a sample
 * finishes loading or when that setting is "0". Only the latest stream id is kept: each play
 * pauses the previous stream before starting a new one, and Stop and Resume act on that stream.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import az.ustad.millionaire.R;

public class SoundHelper2 {
    private SoundPool soundPool;
    private AudioManager audioManager;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private boolean loaded;
    private Context context;
    private int correct;
    private int wrong;
    private int loop;
    private int start;
    /**
     * Ratio of current to maximum music-stream volume at construction time, in the range 0 to 1;
     * it is used as both the left and the right channel volume.
     */
    private float volume;
    /**
     * Id of the most recently started stream; it stays 0 until the first play, and it is the
     * stream that the next play, Stop or Resume pauses or resumes.
     */
    private int streamId;

    public SoundHelper2(Activity activity) {
        this.context = activity.getApplicationContext();
        // AudioManager audio settings for adjusting the volume
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(streamType);
        float maxVolume = audioManager.getStreamMaxVolume(streamType);
        // Float division, so a current level of 6 on a maximum of 15 gives 0.4; later changes to
        // the device volume are not picked up by this helper.
        volume = actualVolume / maxVolume;

        // Suggests an audio stream whose volume should be changed by
        // the hardware volume controls.
        activity.setVolumeControlStream(streamType);

        try {
            // AudioAttributes and SoundPool.Builder exist only from API 21, so older devices use
            // the legacy constructor with the music stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                SoundPool.Builder builder= new SoundPool.Builder();
                builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

                this.soundPool = builder.build();
            } else {
                this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            }

            // When Sound Pool load complete.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Runs once for each sample that finishes loading and ignores the load status.
                    // The flag therefore reflects the "SOUND" setting at the latest completion:
                    // only "0" disables playback, and any other value, including an empty one,
                    // enables it.
                    if (UtilHelper.localDataHelper.GetData("SOUND").equals("0")) {
                        loaded = false;
                    }
                    else{
                        loaded = true;
                    }
                }
            });

            // Load sound files from raw
            this.correct = this.soundPool.load(this.context, R.raw.correct, 1);
            this.wrong = this.soundPool.load(this.context, R.raw.wrong, 1);
            this.loop = this.soundPool.load(this.context, R.raw.loop, 1);
            this.start = this.soundPool.load(this.context, R.raw.question2, 1);
        }catch(Exception e) {
            Log.e("SoundHelper2", e.toString());
        }
    }
    // Play sound.
    public void playSoundCorrect() {
        if (loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;
            int priority = 1;
            int no_loop = 0;
            float normal_playback_rate = 1f;
            try {
                // Pausing the previous stream first keeps at most one sound from this helper
                // playing, for example cutting off the looping music when an answer sound starts.
                soundPool.pause (streamId);
                streamId = soundPool.play(correct, leftVolumn, rightVolumn, priority, no_loop, normal_playback_rate);
            } catch (Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }
    public void playSoundWrong() {
        if (loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;
            int priority = 1;
            int no_loop = 0;
            float normal_playback_rate = 1f;
            try {
                soundPool.pause (streamId);
                streamId = soundPool.play(wrong, leftVolumn, rightVolumn, priority, no_loop, normal_playback_rate);
            }
            catch(Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }
    public void playSoundLoop() {
        if (loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;
            int priority = 1;
            // A repeat count of -1 loops the sample until it is paused, which is why Stop and the
            // other play methods pause streamId.
            int repeat = -1;
            float normal_playback_rate = 1f;
            try {
                soundPool.pause (streamId);
                streamId = soundPool.play(loop, leftVolumn, rightVolumn, priority, repeat, normal_playback_rate);
            }
            catch(Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    public void playSoundStart() {
        if (loaded) {
            float leftVolumn = volume;
            float rightVolumn = volume;
            int priority = 1;
            int no_loop = 0;
            float normal_playback_rate = 1f;
            try {
                soundPool.pause (streamId);
                streamId = soundPool.play(start, leftVolumn, rightVolumn, priority, no_loop, normal_playback_rate);
            }
            catch(Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    /**
     * Pauses rather than stops, so Resume can continue the same stream from where it left off.
     */
    public void Stop()
    {
        if (loaded) {
            try {
                soundPool.pause(streamId);
            }catch(Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

    /**
     * Not gated by loaded, so the pool is released even when playback was disabled; the helper is
     * not meant to play after this.
     */
    public void Release()
    {
        try {
            soundPool.release();
        }catch(Exception e) {
            Log.e("SoundHelper2", e.toString());  }
    }

    public void Resume()
    {
        if (loaded) {
            try {
                soundPool.resume (streamId);
            }catch(Exception e) {
                Log.e("SoundHelper2", e.toString());
            }
        }
    }

}
