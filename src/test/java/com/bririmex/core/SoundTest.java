/*
 * Plays sounds from the test assets. ASSound music goes through a looping player wrapper whose
 * inner MediaPlayer is read by reflection, and ASSoundManager effects go through a SoundPool whose
 * shadow records each playback. Music is checked for start, volume, pause with a saved position,
 * resume, stop and a missing file. Effects are checked for load indexes, a play asked for before
 * the load completes, volume, indexes never loaded, and looped sounds that start only once until a
 * pause.
 */
package com.bririmex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

// music, sound effects, from the test assets
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void musicStartsLoopsPausesResumesAndStops() {
		// Gives every data source a 60 s duration so the shadow MediaPlayer can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		app.launch();
		ASSound music = new ASSound("/music.ogg");
		// The player prepares after the constructor returns, so the test waits for its "ready for
		// playing" log before touching it.
		TestApp.waitFor(() -> ShadowLog.getLogsForTag("PerfectLoopMediaPlayer").stream().anyMatch(l -> l.msg.contains("ready for playing")));
		MediaPlayer player = ReflectionHelpers.getField(music.m_player, "mCurrentPlayer");

		// A volume of 40 becomes 0.4 on the player.
		music.setVolume(40);
		music.start(true);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0.001f);

		shadowOf(player).setCurrentPosition(1500);
		// onPause records that the music was playing and its position of 1500. resume seeks back
		// to that position and plays again.
		music.onPause();
		assertFalse(player.isPlaying());
		assertTrue(music.m_resumeWithPlaying);
		assertEquals(1500, music.m_position);
		music.resume();
		assertTrue(player.isPlaying());
		assertEquals(1500, player.getCurrentPosition());

		// stop clears the flag, so a later resume does not start the music again.
		music.stop();
		assertFalse(player.isPlaying());
		assertFalse(music.m_resumeWithPlaying);
	}

	@Test
	public void missingMusicIsReportedAndNotPlayed() {
		app.launch();
		ASSound music = new ASSound("/missing.ogg");
		TestApp.waitFor(() -> ShadowLog.getLogsForTag(ASSound.TAG).stream().anyMatch(l -> l.msg.contains("not found")));
		// A missing file leaves no player, and start(true) must then return quietly.
		assertNull(music.m_player);
		music.start(true);
	}

	@Test
	public void soundEffectsLoadPlayLoopAndStop() {
		app.launch();
		ASSoundManager sounds = ASCore.core.m_soundManager;
		SoundPool pool = ReflectionHelpers.getField(sounds, "m_soundPool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");

		// A missing file gives −1, and the first sound loaded gets index 0.
		assertEquals(-1, sounds.loadSound("/missing.ogg"));
		int click = sounds.loadSound("/click.ogg");
		assertEquals(0, click);
		// played in a loop as soon as it is loaded
		sounds.playLoopedSound(click);
		// A loop asked for before the load completes is held back.
		assertTrue(played.isEmpty());
		int sampleId = 0;
		// The load is completed by hand for sample id 0. The held loop then plays with loop −1,
		// which SoundPool repeats endlessly, at full volume.
		sounds.onLoadComplete(pool, sampleId, 0);
		assertEquals(1, played.size());
		assertEquals(-1, played.get(0).loop);
		assertEquals(1f, played.get(0).leftVolume, 0);

		// A volume of 50 becomes 0.5, and playSound plays once with loop 0.
		sounds.setVolume(click, 50);
		sounds.playSound(click);
		assertEquals(2, played.size());
		assertEquals(0, played.get(1).loop);
		assertEquals(0.5f, played.get(1).leftVolume, 0);
		// indexes that were never loaded are passed over
		sounds.playSound(7);
		sounds.playLoopedSound(7);
		sounds.setVolume(-1, 10);
		sounds.stopSound(1);
		// The calls with index 7, −1 and 1 played nothing, so the count stays at 2.
		assertEquals(2, played.size());

		// a looped sound plays once; after a pause it can start again
		sounds.playLoopedSound(click);
		assertEquals(2, played.size());
		sounds.pause();
		sounds.playLoopedSound(click);
		// After pause, the same looped sound plays again, adding a third playback.
		assertEquals(3, played.size());
	}
}
