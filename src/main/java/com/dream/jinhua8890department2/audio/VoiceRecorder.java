/*
 * Records microphone audio to an AMR-NB 3GP file in the external storage root, with one
 * MediaRecorder kept live between start and stop. Call start, poll getAmplitude while recording,
 * then stop to release the recorder.
 */
package com.dream.jinhua8890department2.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

public class VoiceRecorder {
    private MediaRecorder recorder = null;
    private double amplitude = 0.0;

    public void start(String filename) {
        // Returns silently without creating a recorder when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A start while already recording is ignored, so the first file keeps recording.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // 设置编码格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // filename is taken as relative to the external storage root.
            recorder.setOutputFile(Environment.getExternalStorageDirectory()
                    + "/" + filename);
            try {
                recorder.prepare();
                recorder.start(); // Recording is now started
                amplitude = 0.0;
            } catch (RuntimeException e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            } catch (IOException e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            }
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                // If stop throws, the error is printed and the recorder is still released below.
                recorder.stop(); // Stop recording
            } catch (RuntimeException e) {
                System.out.print(e.getMessage());
            }
            recorder.release(); // Now the object cannot be reused
            recorder = null;
        }

    }

    /* if recording, return the max amplitude else 0 */
    public double getAmplitude() {
        if (recorder != null) {
            // Scales the recorder's peak reading by 2700.0; a peak of 5400 gives 2.0. With no
            // recorder the result is 0.
            return (recorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }
}
