/*
 * Loads a named WAV file from the sound folder on the classpath into an open Java Sound Clip with
 * its volume turned down, and holds the file names for the title music, the restart music and the
 * music for each stage. getClip reads the file's format, asks AudioSystem for a Clip line matching
 * it, loads the whole stream into the clip and then lowers the master gain. On any I/O, format or
 * line error it prints the stack trace and returns null, so callers must check the result. Each
 * stage array holds ten names.
 */
package net.talbenix.remainLand.system;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioManager {

    public static final String
            TITLE = "bgm_maoudamashii_8bit25.wav",
            RESTART = "bgm_maoudamashii_8bit03.wav"
    ;

    public static final String[] NORMAL_STAGE_BGM = {
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit05.wav",
            "bgm_maoudamashii_8bit08.wav",
            "bgm_maoudamashii_8bit08.wav",
            "bgm_maoudamashii_8bit05.wav",
            "bgm_maoudamashii_8bit08.wav",
            "bgm_maoudamashii_8bit09.wav",
    };

    public static final String[] CHALLENGE_STAGE_BGM = {
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit15.wav",
            "bgm_maoudamashii_8bit27.wav",
            "bgm_maoudamashii_8bit27.wav",
            "bgm_maoudamashii_8bit27.wav",
            "bgm_maoudamashii_8bit27.wav",
            "bgm_maoudamashii_8bit09.wav",
    };

    public static Clip getClip(String fileName) {
        Clip clip = null;
        // AudioSystem.getAudioInputStream needs a stream that supports mark and reset to probe the
        // file header, so the class-loader stream is wrapped in a BufferedInputStream.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                AudioManager.class.getClassLoader().getResourceAsStream("net/talbenix/remainLand/res/sound/"+fileName));
        // Clip.open reads all the audio data into the clip, so try-with-resources can close the
        // input stream once it has run.
        try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(bufferedInputStream)) {
            AudioFormat format = audioInputStream.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, format);
            clip = (Clip)AudioSystem.getLine(info);
            clip.open(audioInputStream);
            FloatControl gainControl =
                    (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            // Decibels are 20·log10(amplitude ratio), so a ratio of 0.1 gives -20 dB, one tenth of
            // the original amplitude.
            float gain = (float) Math.log10(0.1) * 20.0f;
            gainControl.setValue(gain);
        } catch (IOException | UnsupportedAudioFileException | LineUnavailableException e) {
            e.printStackTrace();
            // Callers get null instead of an exception on any of these failures.
            return null;
        }
        return clip;
    }
}
