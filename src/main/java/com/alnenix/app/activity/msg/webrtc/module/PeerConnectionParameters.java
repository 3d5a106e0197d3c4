package com.alnenix.app.activity.msg.webrtc.module;

/**
 * 音视频通话参数：视频（是否开启、采集宽高和帧率、编码）与音频（编码、音频处理）设置，交给 WebRtcClient 使用。
 */
public class PeerConnectionParameters {

    public final boolean videoCallEnabled;// 是否有视频
    public final boolean loopback;
    public final boolean tracing;// 开启 WebRTC 内部跟踪
    public final int videoWidth;// 采集宽度
    public final int videoHeight;// 采集高度
    public final int videoFps;// 采集帧率
    public final int videoMaxBitrate;
    public final String videoCodec;
    public final boolean videoCodecHwAcceleration;// 硬件编解码
    public final boolean videoFlexfecEnabled;
    public final int audioStartBitrate;
    public final String audioCodec;
    public final boolean noAudioProcessing;// 关闭回声消除、自动增益、降噪
    public final boolean aecDump;
    public final boolean saveInputAudioToFile;
    public final boolean useOpenSLES;
    public final boolean disableBuiltInAEC;
    public final boolean disableBuiltInAGC;
    public final boolean disableBuiltInNS;
    public final boolean disableWebRtcAGCAndHPF;
    public final boolean enableRtcEventLog;
    public final boolean dataChannelEnabled;

    public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                    int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                    String videoCodec, boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled,
                                    int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                                    boolean aecDump, boolean saveInputAudioToFile, boolean useOpenSLES,
                                    boolean disableBuiltInAEC, boolean disableBuiltInAGC, boolean disableBuiltInNS,
                                    boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog, boolean dataChannelEnabled) {
        this.videoCallEnabled = videoCallEnabled;
        this.loopback = loopback;
        this.tracing = tracing;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
        this.videoFlexfecEnabled = videoFlexfecEnabled;
        this.audioStartBitrate = audioStartBitrate;
        this.audioCodec = audioCodec;
        this.noAudioProcessing = noAudioProcessing;
        this.aecDump = aecDump;
        this.saveInputAudioToFile = saveInputAudioToFile;
        this.useOpenSLES = useOpenSLES;
        this.disableBuiltInAEC = disableBuiltInAEC;
        this.disableBuiltInAGC = disableBuiltInAGC;
        this.disableBuiltInNS = disableBuiltInNS;
        this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
        this.enableRtcEventLog = enableRtcEventLog;
        this.dataChannelEnabled = dataChannelEnabled;
    }
}
