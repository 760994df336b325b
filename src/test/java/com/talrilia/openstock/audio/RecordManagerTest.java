/*
 * Tests how RecordManager joins its recorded segment files into one MP4. segment() builds real
 * input with mp4parser: it writes a raw ADTS stream of silent frames, wraps it in an MP4 as a
 * single AAC track, and returns the path. duration() reads the first track's length back. The
 * tests fill recordedFiles directly, ask for the merged file, and poll the main looper until the
 * callback delivers it.
 */
package com.talrilia.openstock.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.common.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    /** Writes an MP4 holding one AAC track of the given number of 1024-sample frames. */
    public static String segment(int frames) throws Exception {
        File adts = File.createTempFile("seg", ".aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            // Each frame is 15 bytes, the 7-byte header plus 8 zero payload bytes, and the
            // header's frame-length field carries this whole count.
            int length = 7 + 8;
            for (int i = 0; i < frames; i++) {
                // ADTS header: AAC LC, 44.1 kHz, mono, no CRC, then 8 payload bytes.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x40 | (length >> 11)),
                        (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(new byte[8]);
            }
        }
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        Container mp4 = new DefaultMp4Builder().build(movie);
        File file = File.createTempFile("seg", ".mp4");
        // Try-with-resources closes the channel, which also closes its RandomAccessFile.
        try (FileChannel fc = new RandomAccessFile(file, "rw").getChannel()) {
            mp4.writeContainer(fc);
        }
        return file.getPath();
    }

    static long duration(String mp4) throws Exception {
        // The duration is in the track's own timescale units; the test below pins them at 1024 per
        // frame.
        return MovieCreator.build(mp4).getTracks().get(0).getDuration();
    }

    @Test
    public void twoSegmentsMergeIntoOneAsLongAsBoth() throws Exception {
        UserSession.init(RuntimeEnvironment.getApplication());
        String first = segment(40), second = segment(25);
        // The expected length is the sum of both inputs, so the merge must neither drop nor pad
        // frames.
        long expected = duration(first) + duration(second);
        RecordManager manager = RecordManager.getInstance();
        // This test does not call TestApp.fresh(), so the singleton may still hold paths from an
        // earlier test until it is cleared.
        manager.recordedFiles.clear();
        manager.recordedFiles.add(first);
        manager.recordedFiles.add(second);
        final String[] merged = new String[1];
        // merged[0] stays null until the callback runs; the one-element array lets the lambda set
        // it.
        manager.requestRecordedFile(file -> merged[0] = file);
        long deadline = System.currentTimeMillis() + 10000;
        while (merged[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(merged[0]);
        assertEquals(expected, duration(merged[0]));
        // 40 + 25 = 65 frames of 1024 samples each, so expected is 66560.
        assertEquals(65 * 1024, expected);
    }

    @Test
    public void aMergeThatCannotReadASegmentGivesNoFile() throws Exception {
        // fresh() clears the RecordManager singleton, so recordedFiles starts empty here.
        TestApp.fresh();
        RecordManager manager = RecordManager.getInstance();
        manager.recordedFiles.add(segment(40));
        // This path in the cache dir is never written, so reading it during the merge fails.
        manager.recordedFiles.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
        // The nested array tells "callback not run yet" (merged[0] null) apart from "callback ran
        // with null" (merged[0][0] null).
        final String[][] merged = new String[1][];
        manager.requestRecordedFile(file -> merged[0] = new String[] {file});
        TestApp.await(() -> merged[0] != null);
        assertNull(merged[0][0]);
    }
}
