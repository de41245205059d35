/*
 * Plays background music one track at a time, from bundled assets or from a file path.
 * onStartCommand chooses random play or one selected track. Both paths share one MediaPlayer and
 * the isPlaying flag, so a request that arrives while a track is marked playing is dropped. Each
 * prepared track broadcasts its title under the action refresh_bgm and then starts. Two seconds
 * after it ends, random play picks the next track. onDestroy releases the player and nulls it,
 * which the delayed callbacks check before continuing.
 */
package net.rensavo.magic.tiles.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.rensavo.magic.tiles.PrefManager;
import net.rensavo.magic.tiles.model.BGM;

public class BGMService extends Service {

    /**
     * Boolean extras read by onStartCommand; START_PLAY is tested first, so an intent carrying
     * both flags gets random play.
     */
    public static String START_PLAY = "START_PLAY";
    public static String START_SELECTED_PLAY = "START_SELECTED_PLAY";
    /**
     * Created on first play and reset before each later track. It is null only before that and
     * after stop().
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Becomes true once preparation starts, not when sound begins, and false two seconds after a
     * track ends or in stop().
     */
    private boolean isPlaying = false;
    /**
     * Last random pick, read later by the prepared listener for the broadcast title.
     */
    private BGM bgm = null;
    private int bgmIndex = 0;
    /**
     * Static, so the no-repeat rule also holds across service instances in one process.
     */
    private static int prevBgmIndex = 0;
    /**
     * Keys 1 to 8 name the bundled tracks, and each BGM's own id is the negative of its key. A
     * selected id of -5 becomes key 5, which plays happy-digital-anthem.mp3.
     */
    private static Map<Integer, BGM> bgmMap = new HashMap<>();
    /**
     * Random play only draws from these ids, so tracks 3 and 4 play only when selected.
     */
    private static int[] bgmIdArray = new int[]{1, 2, 5, 6, 7, 8};

    static {

        // Base Path: assets/sample/{filename}
        BGM bgm = new BGM(-8, "Alone.mp3", "Alone");
        bgmMap.put(8, bgm);
        bgm = new BGM(-1, "ocean-motion.mp3", "Faded");
        bgmMap.put(1, bgm);
        bgm = new BGM(-2, "new-life.mp3", "New Life");
        bgmMap.put(2, bgm);
        bgm = new BGM(-3, "rock-star.mp3", "Rock Star");
        bgmMap.put(3, bgm);
        bgm = new BGM(-4, "go-for-it.mp3", "Go for It");
        bgmMap.put(4, bgm);
        bgm = new BGM(-5, "happy-digital-anthem.mp3", "Happy Digital Anthem");
        bgmMap.put(5, bgm);
        bgm = new BGM(-6, "big-room.mp3", "Big Room");
        bgmMap.put(6, bgm);
        bgm = new BGM(-7, "beautiful-moments.mp3", "Beautiful Moments");
        bgmMap.put(7, bgm);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with neither flag, starts nothing.
        if (intent != null && intent.getBooleanExtra(START_PLAY, false)) {
            play();
        } else if (intent != null && intent.getBooleanExtra(START_SELECTED_PLAY, false)){
            // The extra must be present, because playSelectedMusic reads its id without a null
            // check.
            final BGM selectedBgm = (BGM) intent.getSerializableExtra("selectedBgm");
            playSelectedMusic(selectedBgm);
        }
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Negative ids are bundled tracks, found by negating the id. Zero and positive ids play
     * getFileName() as a path through setDataSource(String).
     */
    private void playSelectedMusic(final BGM selectedBgm) {
        // A selected track cannot replace one already marked playing; the request is dropped.
        if (!isPlaying) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                // reset returns the player to idle, so a new data source can be set.
                mediaPlayer.reset();
            }
            // Stays false for an unknown negative id or a null file name, and then nothing plays
            // and isPlaying stays false.
            boolean isBgmReady = false;
            try {
                if (selectedBgm.getId() < 0) {
                    BGM userBgm = bgmMap.get(-selectedBgm.getId());
                    if (userBgm != null) {
                        AssetFileDescriptor afd = BGMService.this.getAssets().openFd("sample/" + userBgm.getFileName());
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        isBgmReady = true;
                    }
                } else if (selectedBgm.getFileName() != null){
                    mediaPlayer.setDataSource(selectedBgm.getFileName());
                    isBgmReady = true;
                }
                if (isBgmReady) {
                    mediaPlayer.setLooping(false);
                    // Preparation finishes later, and playback begins only in onPrepared.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVolume(0.4f, 0.4f);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Intent updateIntent = new Intent("refresh_bgm");
                            updateIntent.putExtra("title", selectedBgm.getTitle());
                            sendBroadcast(updateIntent);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The pause before the next track is posted two seconds later on the
                            // callback thread's looper, as in play(), so that thread is not blocked.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isPlaying = false;
                                    // After a selected track ends, random play continues only if
                                    // background music is enabled and stop() has not run.
                                    if (mediaPlayer != null && PrefManager.isBgmOn()) {
                                        play();
                                    }
                                }
                            }, 2000);
                        }
                    });
                    // Set before preparation ends, so a second request during preparation is also
                    // dropped.
                    isPlaying = true;
                }
            } catch (IllegalArgumentException e) {
                // Failures are only logged. isPlaying stays false, so the next request resets the
                // player and tries again.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the selected path, random play continues after each track whatever the background
     * music preference says.
     */
    private void play() {
        if (!isPlaying) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.reset();
            }
            try {
                // pick a random track, never the same as the previous one
                do {
                    // Yields an index into bgmIdArray. Because prevBgmIndex starts at 0 and is
                    // static, the first pick in a process is never index 0.
                    bgmIndex = (int) (Math.random() * bgmIdArray.length);
                } while (bgmIndex == prevBgmIndex);
                // The retry loop above can only end if bgmIdArray has at least two entries.
                prevBgmIndex = bgmIndex;
                // With six ids, Math.random() of 0.62 gives 3.72, which becomes index 3, id 6, and
                // big-room.mp3.
                bgm = bgmMap.get(bgmIdArray[bgmIndex]);
                // bgm is null only if an id in bgmIdArray has no map entry; then nothing plays and
                // isPlaying stays false.
                if (bgm != null) {
                    AssetFileDescriptor afd = BGMService.this.getAssets().openFd("sample/" + bgm.getFileName());
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVolume(0.4f, 0.4f);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Intent updateIntent = new Intent("refresh_bgm");
                            // Reads the field bgm, not a local, but no new pick can happen while
                            // isPlaying is true, so it still names this track.
                            updateIntent.putExtra("title", bgm.getTitle());
                            sendBroadcast(updateIntent);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The Handler binds to the looper of the thread delivering the
                            // completion callback.
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  isPlaying = false;
                                                  // Null after stop(), so a destroyed service does not
                                                  // start another track.
                                                  if (mediaPlayer != null) {
                                                      play();
                                                  }
                                              }
                                          }
                                    , 2000);
                        }
                    });
                    isPlaying = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Supports only start requests; binding gets no interface.
        return null;
    }

    private void stop() {
        // A player left idle after a selected track or a failed setup is released too.
        if (isPlaying || mediaPlayer != null) {
            isPlaying = false;
            if (mediaPlayer != null) {
                // A released player cannot be reused, so it is nulled and the next play creates a
                // new one.
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Removes any foreground notification along with stopping playback.
            stopForeground(true);
        }
    }
}
