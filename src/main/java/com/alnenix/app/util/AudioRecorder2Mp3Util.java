package com.alnenix.app.util;

/**
 * 录音转 mp3 的工具。录音页 VoiceRecorderActivity 只声明了它的字段，录音本身由
 * com.czt.mp3recorder.MP3Recorder 完成，所以这里没有成员。
 */
public class AudioRecorder2Mp3Util {
}
