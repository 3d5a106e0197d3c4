/*
 * Runs a one-to-one audio/video call screen. init reads the room id and call type from the launch
 * bundle and builds the signalling URL. initValue creates the WebRtcClient, wires the local
 * preview and joins the room, and the click handlers toggle the speaker, mute, camera and camera
 * side. The remote side is drawn in the fixed remoteVideo renderer from the layout:
 * onAddRemoteStream attaches an incoming track only while hasRemote is false, and
 * onRemoveRemoteStream releases the renderer and clears that flag. Hang-up only finishes the
 * activity; closing capture, leaving the room and restoring audio all happen in onDestroy.
 */
package com.alnenix.app.activity.msg.webrtc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.msg.webrtc.module.PeerConnectionParameters;
import com.alnenix.app.activity.msg.webrtc.module.RtcListener;
import com.alnenix.app.activity.msg.webrtc.module.WebRtcClient;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.config.Settings;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.widget.view.CircleImageView;

import java.util.HashMap;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * 一对一视频聊天
 */
public class SingleChatAvActivity extends BaseActivity implements RtcListener {

    /**
     * Extras key for the nested Bundle; ROOM_ID and CHAT_TYPE are keys inside it, read back by
     * init.
     */
    private static final String KEY_BUNDLE = "roomParam";
    private static final String ROOM_ID = "roomId";
    private static final String CHAT_TYPE = "chatType";

    private String roomId;
    private CircleImageView hangUpImg;
    private CircleImageView muteImg;
    private CircleImageView switchCamera;
    private boolean isMute = false;
    private boolean chatType = true;// true 视频, false音频
    private CircleImageView handsFree;
    private CircleImageView cameraStakeImg;//开启/关闭摄像头
    private TextView cameraStakeText;

    private PeerConnectionParameters peerConnectionParameters;
    private EglBase rootEglBase;
    private WebRtcClient webRtcClient;
    /**
     * Only a default; init replaces it with getAvHost before createWebRtcClient uses it.
     */
    private String socketHost = "http://203.0.113.1:16666";//视频聊天信令服务器地址
    private boolean isCameraOpen = false;//相机是否开启
    private HashMap<String, View> remoteViews;
    private SurfaceViewRenderer remoteVideo;
    private SurfaceViewRenderer localVideo;
    private ConstraintLayout menuLayout;
    private LinearLayout localVideoLayout;
    /**
     * true once a remote track is attached to remoteVideo. onAddRemoteStream skips attaching while
     * it is set, and onRemoveRemoteStream clears it.
     */
    private boolean hasRemote = false;
    private boolean isHandsFree = false;
    /**
     * Voice-call volume saved by openSpeaker and restored by closeSpeaker.
     */
    private int currVolume = 0;

    // 外部方法调用入口
    public static void startSingleChatAvActivity(Context ctx, String roomId, boolean chatType) {
        // Packs the room id and call type into the nested Bundle that init unpacks.
        Intent intent = new Intent(ctx, SingleChatAvActivity.class);
        Bundle bdl = new Bundle();
        bdl.putString(ROOM_ID, roomId);
        bdl.putBoolean(CHAT_TYPE, chatType);
        intent.putExtra(KEY_BUNDLE, bdl);
        ctx.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_single_chat_av);
    }

    @Override
    public void init() {
        remoteViews = new HashMap<>();
        // Must be resolved before initValue creates the client with socketHost.
        socketHost = getAvHost();
        // chatType falls back to video when the flag is absent.
        Bundle params = getIntent().getBundleExtra(KEY_BUNDLE);
        this.roomId = params.getString(ROOM_ID);
        this.chatType = params.getBoolean(CHAT_TYPE, true);
        if (roomId == null) {
            return;
        }
        Log.e(TAG, "进入房间号为: " + roomId);
    }

    private String getAvHost() {
        String avUrl = AppSPManager.share(context).getString("avHost", Settings.getInstance().getDefaultAvHost());
        if (SharedUtil.getBoolean(this, "ssl_boolean", false)) {
            return "https://" + avUrl + ":16666";
        } else {
            return "http://" + avUrl + ":16666";
        }
    }

    @Override
    public void initView() {
        this.remoteVideo = findViewById(R.id.remoteVideo);// 远程View
        this.localVideoLayout = findViewById(R.id.localVideoLayout);// 本地 View layout
        this.localVideo = findViewById(R.id.localVideo);// 本地 View
        this.menuLayout = findViewById(R.id.menuLayout);// 菜单view
        this.switchCamera = findViewById(R.id.switchCamera);// 切换摄像头
        this.hangUpImg = findViewById(R.id.hangUpImg);// 挂断按钮
        this.handsFree = findViewById(R.id.handsFree);// 扬声器按钮
        this.cameraStakeImg = findViewById(R.id.cameraStakeImg);// 开启/关闭像头按钮
        this.muteImg = findViewById(R.id.muteImg);// 开启静音
        this.cameraStakeText = findViewById(R.id.cameraStakeText);// 开启/关闭视频文字
    }

    @Override
    public void initListener() {
        // 挂断监听
        hangUpImg.setOnClickListener(v -> this.finish());

        // 扬声器
        handsFree.setOnClickListener(v -> {
            // isHandsFree tracks the user's choice, and the icon swaps between hands_free and
            // hands_free1 to show it.
            if (isHandsFree) {
                closeSpeaker();
                isHandsFree = false;
                handsFree.setImageResource(R.mipmap.hands_free);
            } else {
                openSpeaker();
                isHandsFree = true;
                handsFree.setImageResource(R.mipmap.hands_free1);
            }
        });

        // 开启/关闭摄像头
        cameraStakeImg.setOnClickListener(v -> {
            // Turning the camera off stops capture, blanks the preview to black and releases the
            // renderer. Turning it on releases the renderer first, so startCamera can initialise
            // it again before capture reopens.
            if (isCameraOpen) {
                cameraStakeText.setText(getText(R.string.openCamera1));
                webRtcClient.closeCamera();
                localVideo.clearImage();
                localVideo.setBackground(new ColorDrawable(getResources().getColor(R.color.black)));
                localVideo.release();
                cameraStakeImg.setImageResource(R.mipmap.open_camera_img);
                isCameraOpen = false;
            } else {
                isCameraOpen = true;
                cameraStakeText.setText(getText(R.string.closeCamera));
                localVideo.release();
                startCamera();
                webRtcClient.openCamera();
                cameraStakeImg.setImageResource(R.mipmap.close_camera_img);
            }
        });

        // 开启暂停音频
        muteImg.setOnClickListener(v -> {
            // Both branches force MODE_IN_COMMUNICATION, and isMute records whether this screen
            // muted the microphone, so onDestroy can undo it.
            if (isMute) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setMicrophoneMute(false);
                isMute = false;
                muteImg.setImageResource(R.mipmap.mute_close);
            } else {
                isMute = true;
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setMicrophoneMute(true);
                muteImg.setImageResource(R.mipmap.mute_open);
            }
        });

        //切换摄像头
        switchCamera.setOnClickListener(l -> webRtcClient.switchCamera());

    }

    @Override
    public void initValue() {
        // The client and rootEglBase must exist before openCamera initialises the local renderer,
        // and the room is joined only after that.
        createWebRtcClient();
        openCamera();
        webRtcClient.createAndJoinRoom(roomId);
        // Only a video call opens the camera and sets isCameraOpen. An audio call keeps the
        // renderer initialised but shows the open-camera icon.
        if (chatType) {// 视频电话，开启摄像头
            webRtcClient.openCamera();
            isCameraOpen = true;
            cameraStakeImg.setImageResource(R.mipmap.close_camera_img);
            cameraStakeText.setText(getText(R.string.closeCamera));
        } else {
            cameraStakeImg.setImageResource(R.mipmap.open_camera_img);
            cameraStakeText.setText(getText(R.string.openCamera1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts capture into localVideo on resume whenever the camera is marked open.
        if (isCameraOpen) {
            webRtcClient.startCamera(localVideo, 0, chatType);
            webRtcClient.openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭摄像头
        if (isCameraOpen) {
            webRtcClient.closeCamera();
        }
        // 退出音视频会议
        webRtcClient.exitRoom();
        // 恢复麦克风和音频模式
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The microphone is unmuted only if this screen muted it; the audio mode is always put
        // back to normal.
        if (audioManager != null) {
            if (isMute) {
                audioManager.setMicrophoneMute(false);
                isMute = false;
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // 释放本地相机
        if (localVideo != null) {
            localVideo.release();
            localVideo = null;
        }
        // 释放远端画面
        if (remoteVideo != null) {
            remoteVideo.release();
            remoteVideo = null;
        }
    }

    private void createWebRtcClient() {
        // rootEglBase is shared by localVideo and remoteVideo, which are both initialised with its
        // context.
        createPeerConnectionParameters();
        this.rootEglBase = EglBase.create();
        this.webRtcClient = new WebRtcClient(getApplicationContext(), rootEglBase, peerConnectionParameters, this, socketHost);
    }

    private void createPeerConnectionParameters() {
        Point size = new Point();
        // The display size is overwritten, so the size passed on is always 320 by 212, with VP8
        // video and OPUS audio.
        getWindowManager().getDefaultDisplay().getSize(size);
        size.set(320, 212);
        peerConnectionParameters = new PeerConnectionParameters(true,
                false,
                false,
                size.x, size.y,
                15, 15,
                "VP8",
                true, false, 0,
                "OPUS", false, false, false, false, false, false, false, false, false, false);
    }

    // 打开扬声器
    private void openSpeaker() {
        // Saves the voice-call volume, then turns on the speakerphone at maximum volume if it is
        // off. Exceptions are printed, and the caller still flips its flag.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeSpeaker() {
        // Puts back the volume saved by openSpeaker, and only while the speakerphone is on.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        // Same as startCamera; initValue calls it once, before joining the room.
        startCamera();
    }

    private void startCamera() {
        // Requires rootEglBase and webRtcClient from createWebRtcClient. Callers release
        // localVideo first, except the first call from initValue.
        localVideo.init(this.rootEglBase.getEglBaseContext(), null);
        localVideo.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        localVideo.setZOrderMediaOverlay(true);
        localVideo.setEnableHardwareScaler(false);
        localVideo.setMirror(true);
        localVideo.setBackground(null);
        webRtcClient.startCamera(localVideo, 0, chatType);
    }

    private void switchCamera() {
        if (webRtcClient != null) {
            webRtcClient.switchCamera();
        }
    }

    @Override
    public void onAddRemoteStream(final String socketId, final VideoTrack videoTrack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any held renderer is released and the field re-pointed at the same layout view,
                // so remoteVideo is non-null below. It is re-initialised and fed by the track only
                // while hasRemote is false.
                if (remoteVideo != null) {
                    remoteVideo.release();
                    remoteVideo = null;
                }
                if (remoteVideo == null) {
                    remoteVideo = findViewById(R.id.remoteVideo);
                }

                if (!hasRemote) {
                    remoteVideo.clearImage();
                    remoteVideo.init(rootEglBase.getEglBaseContext(), null);
                    remoteVideo.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    remoteVideo.setZOrderMediaOverlay(true);
                    remoteVideo.setEnableHardwareScaler(false);
                    remoteVideo.setMirror(true);
                    videoTrack.addSink(remoteVideo);
                    hasRemote = true;
                }
                //本地图层置顶
                localVideoLayout.bringToFront();
                localVideo.bringToFront();
            }
        });
    }

    @Override
    public void onRemoveRemoteStream(String socketId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // socketId is ignored, so any removal tears down the single remote renderer. The
                // field is set to null, so the next onAddRemoteStream looks the view up again, and
                // hasRemote is cleared so that the next stream gets attached.
                if (remoteVideo != null) {
                    remoteVideo.clearImage();
                    remoteVideo.release();
                    remoteVideo = null;
                    hasRemote = false;
                }
            }
        });
    }
}
