/*
 * Stand-in for com.czt.mp3recorder.MP3Recorder (a voice recorder that records the microphone into an MP3 file).
 * The microphone is a device: this records 16-bit mono PCM through android.media.AudioRecord on its own thread
 * and writes it into the given file as a plain PCM sound file (RIFF/WAVE); there is no MP3 encoder here.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

	private static final int SAMPLE_RATE = 44100;
	private static final int HEADER_SIZE = 44;

	private final File mRecordFile;
	private AudioRecord mAudioRecord;
	private RandomAccessFile mOut;
	private Thread mThread;
	private volatile boolean mIsRecording = false;

	public MP3Recorder(File recordFile) {
		mRecordFile = recordFile;
	}

	/**
	 * 开始录音：打开文件，写入头部占位，在子线程中读取麦克风数据写入文件
	 */
	public void start() throws IOException {
		if (mIsRecording) {
			return;
		}
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			bufferSize = SAMPLE_RATE / 5 * 2;
		}
		mOut = new RandomAccessFile(mRecordFile, "rw");
		mOut.setLength(0);
		mOut.write(new byte[HEADER_SIZE]);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		mAudioRecord.startRecording();
		mIsRecording = true;
		final short[] buffer = new short[bufferSize / 2];
		final byte[] bytes = new byte[buffer.length * 2];
		mThread = new Thread() {
			@Override
			public void run() {
				long startTime = SystemClock.elapsedRealtime();
				long samples = 0;
				try {
					while (mIsRecording) {
						int read = mAudioRecord.read(buffer, 0, buffer.length);
						if (read <= 0) {
							continue;
						}
						for (int i = 0; i < read; i++) {
							bytes[i * 2] = (byte) buffer[i];
							bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
						}
						mOut.write(bytes, 0, read * 2);
						samples += read;
						// 麦克风按采样率给出数据，不超前于实际时间
						long ahead = samples * 1000 / SAMPLE_RATE - (SystemClock.elapsedRealtime() - startTime);
						if (ahead > 0) {
							Thread.sleep(ahead);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

	/**
	 * 停止录音，补全文件头部，返回录音文件
	 */
	public File stop() {
		if (!mIsRecording) {
			return mRecordFile;
		}
		mIsRecording = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mAudioRecord.stop();
		mAudioRecord.release();
		mAudioRecord = null;
		try {
			writeHeader((int) mOut.length() - HEADER_SIZE);
			mOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mOut = null;
		return mRecordFile;
	}

	private void writeHeader(int dataSize) throws IOException {
		mOut.seek(0);
		mOut.writeBytes("RIFF");
		mOut.writeInt(Integer.reverseBytes(36 + dataSize));
		mOut.writeBytes("WAVE");
		mOut.writeBytes("fmt ");
		mOut.writeInt(Integer.reverseBytes(16));
		mOut.writeShort(Short.reverseBytes((short) 1));
		mOut.writeShort(Short.reverseBytes((short) 1));
		mOut.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		mOut.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
		mOut.writeShort(Short.reverseBytes((short) 2));
		mOut.writeShort(Short.reverseBytes((short) 16));
		mOut.writeBytes("data");
		mOut.writeInt(Integer.reverseBytes(dataSize));
	}
}
