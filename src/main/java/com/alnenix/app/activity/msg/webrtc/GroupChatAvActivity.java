/*
 * Runs a multi-party audio/video call screen. init reads the room id and call type from the launch
 * bundle and builds the signalling URL, initView and initListener bind the call controls, and
 * initValue creates the WebRtcClient, starts the local preview and joins the room. The client
 * reports remote streams through onAddRemoteStream and onRemoveRemoteStream. Both post to the UI
 * thread to add or remove one renderer per remote socket id and keep the participant count in the
 * title. Speaker, mute and camera state sit in boolean fields shared by the click handlers,
 * onResume and onDestroy, and onDestroy leaves the room and restores audio settings.
 */
package com.alnenix.app.activity.msg.webrtc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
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
 * 多人视频会议
 */
public class GroupChatAvActivity extends BaseActivity implements RtcListener {

    /**
     * Extras key for the nested Bundle; ROOM_ID and CHAT_TYPE are keys inside that nested bundle,
     * and init reads the same keys back.
     */
    private static final String KEY_BUNDLE = "roomParam";
    private static final String ROOM_ID = "roomId";
    private static final String CHAT_TYPE = "chatType";

    private String roomId;
    private SurfaceViewRenderer localVideo;
    private CircleImageView hangUpImg, muteImg, handsFree, cameraStakeImg, switchCamera;
    private TextView cameraStakeText;
    private PeerConnectionParameters peerConnectionParameters;
    private EglBase rootEglBase;
    private WebRtcClient webRtcClient;
    /**
     * true starts the call with the camera on, false starts it with the camera off; see initValue.
     */
    private boolean chatType = true;
    /**
     * Only a default; init overwrites it with getAvHost before createWebRtcClient passes it to the
     * client.
     */
    private String socketHost = "http://203.0.113.1:16666";//视频聊天信令服务器地址
    /**
     * Maps a remote socket id to its renderer, so onRemoveRemoteStream can find the view to drop
     * and onDestroy can release the ones still present.
     */
    private HashMap<String, View> remoteViews;
    private NestedScrollView scrollView;
    private LinearLayout remoteVideoLayout;
    private ConstraintLayout menuLayout;
    private boolean isCameraOpen = false;//相机是否开启
    private boolean isHandsFree = false;
    private boolean isMute = false;
    /**
     * Starts at 1 for the local user; each added remote stream adds one, and each removal of a
     * known socket id subtracts one.
     */
    private int telNumber = 1;// 当前通话人数
    /**
     * Voice-call volume saved by openSpeaker before it raises the volume to maximum, and written
     * back by closeSpeaker.
     */
    private int currVolume = 0;

    // 外部方法调用入口
    public static void startGroupChatAvActivity(Context ctx, String roomId, boolean chatType) {
        // Packs the room id and call type into a nested Bundle under KEY_BUNDLE, which is the
        // shape init expects to read.
        Intent intent = new Intent(ctx, GroupChatAvActivity.class);
        Bundle bdl = new Bundle();
        bdl.putString(ROOM_ID, roomId);
        bdl.putBoolean(CHAT_TYPE, chatType);
        intent.putExtra(KEY_BUNDLE, bdl);
        ctx.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_group_chat_av);
    }

    @Override
    public void init() {
        // The URL has to be resolved here, before initValue builds the client with socketHost.
        socketHost = getAvHost();
        // chatType falls back to video when the flag is absent; roomId is whatever string the
        // launcher stored.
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
        this.localVideo = findViewById(R.id.localVideo);
        this.scrollView = findViewById(R.id.scrollView);
        this.remoteVideoLayout = findViewById(R.id.remoteVideoLayout);
        this.menuLayout = findViewById(R.id.menuLayout);
        this.hangUpImg = findViewById(R.id.hangUpImg);// 挂断按钮
        this.handsFree = findViewById(R.id.handsFree);// 扬声器按钮
        this.cameraStakeImg = findViewById(R.id.cameraStakeImg);// 开启/关闭像头按钮
        this.muteImg = findViewById(R.id.muteImg);// 开启静音
        this.switchCamera = findViewById(R.id.switchCamera);// 切换摄像头
        this.cameraStakeText = findViewById(R.id.cameraStakeText);// 开启/关闭视频文字
        // Hides the navigation back button, in line with onKeyUp, which ignores the back key.
        findViewById(R.id.navigation_left_btn).setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // 挂断监听
        hangUpImg.setOnClickListener(v -> {
            // Capture is closed only if it was opened; then the room is left before finishing.
            // onDestroy runs the same close-and-exit sequence.
            if (isCameraOpen) {
                webRtcClient.closeCamera();
            }
            webRtcClient.exitRoom();
            GroupChatAvActivity.this.finish();
        });

        // 扬声器监听
        handsFree.setOnClickListener(v -> {
            // isHandsFree records the user's last choice, and the icon swaps between hands_free
            // and hands_free1 to show it.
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
            // Turning the camera off stops capture, blanks the renderer to black and releases it.
            // Turning it on releases the renderer again, so that startCamera can re-initialise it
            // with the EGL context before capture resumes.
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

        // 开启静音
        muteImg.setOnClickListener(v -> {
            // Both branches force MODE_IN_COMMUNICATION before changing the microphone mute.
            // isMute mirrors the mute this screen set, so onDestroy knows whether to unmute.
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
        // Created before the client joins the room, because the remote-stream callbacks write into
        // it.
        this.remoteViews = new HashMap<>();
        // The first title counts only the local user; setCurrentNumberOfCalls later replaces it
        // with a differently formatted title.
        setNavigationTitle("当前通话（1人）");
        // Order matters: the client and rootEglBase must exist before openCamera initialises
        // localVideo with that EGL context and hands it to webRtcClient.startCamera, and the room
        // is joined only after the preview is wired.
        createWebRtcClient();
        openCamera();
        webRtcClient.createAndJoinRoom(roomId);
        // Only a video call opens the camera and sets isCameraOpen. An audio call still has the
        // renderer initialised, but leaves capture off and shows the open-camera icon.
        if (chatType) {// 视频电话，开启摄像头
            webRtcClient.openCamera();
            isCameraOpen = true;
            cameraStakeImg.setImageResource(R.mipmap.close_camera_img);
            cameraStakeText.setText(getText(R.string.closeCamera));
        } else {
            cameraStakeImg.setImageResource(R.mipmap.open_camera_img);
            cameraStakeText.setText(getText(R.string.openCamera1));
        }

        //菜单放到前面去
        menuLayout.bringToFront();
    }

    private void createWebRtcClient() {
        createPeerConnectionParameters();
        // One EGL context, shared by the local renderer and every remote renderer that is
        // initialised with it.
        this.rootEglBase = EglBase.create();
        this.webRtcClient = new WebRtcClient(getApplicationContext(), rootEglBase, peerConnectionParameters, this, socketHost);
    }

    private void createPeerConnectionParameters() {
        Point size = new Point();
        // The display size is read and then replaced on the next line, so the size passed on is
        // always 300 by 212, with VP8 video and OPUS audio.
        getWindowManager().getDefaultDisplay().getSize(size);
        size.set(300, 212);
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
        // Saves the current voice-call volume, then turns on the speakerphone at the stream's
        // maximum volume. If the speaker is already on, only the mode and the saved volume change.
        // Any exception is printed, and the caller still flips isHandsFree.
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
        // Restores the volume saved by openSpeaker, but only while the speakerphone is on;
        // otherwise nothing changes.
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
        // Requires createWebRtcClient to have run, since it uses both rootEglBase and
        // webRtcClient. The camera toggle releases localVideo before calling here, so init always
        // runs on a released renderer.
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

    // 屏蔽返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For the back key it returns false without calling super, which skips Activity's default
        // back handling; every other key goes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAddRemoteStream(final String socketId, final VideoTrack videoTrack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each remote stream gets its own full-width renderer, 200dp high and sharing
                // rootEglBase. It is stacked in remoteVideoLayout and stored under socketId before
                // the track is attached as its sink.
                SurfaceViewRenderer videoView = new SurfaceViewRenderer(GroupChatAvActivity.this);
                videoView.init(GroupChatAvActivity.this.rootEglBase.getEglBaseContext(), null);
                videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                videoView.setZOrderMediaOverlay(true);
                videoView.setEnableHardwareScaler(false);
                videoView.setMirror(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dip2px(200));
                remoteVideoLayout.addView(videoView, lp);
                remoteViews.put(socketId, videoView);
                videoTrack.addSink(videoView);
                // telNumber and the title change only here and in onRemoveRemoteStream, so the
                // count follows the streams added and removed.
                telNumber++;
                setCurrentNumberOfCalls();
            }
        });
    }

    @Override
    public void onRemoveRemoteStream(String socketId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SurfaceViewRenderer videoView = (SurfaceViewRenderer) remoteViews.get(socketId);
                // An unknown socketId does nothing, and telNumber stays unchanged. A known one is
                // removed from the layout and the map, then released.
                if (videoView != null) {
                    remoteVideoLayout.removeView(videoView);
                    remoteViews.remove(socketId);
                    videoView.release();
                    telNumber--;
                    setCurrentNumberOfCalls();
                }
            }
        });
    }

    public int dip2px(float dpValue) {
        // Converts dp to pixels; adding 0.5 makes the truncating cast round to the nearest pixel,
        // e.g. 200dp at density 2.75 gives 550.5, which casts to 550.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts capture into localVideo whenever the screen resumes with the camera marked
        // open.
        if (isCameraOpen) {
            webRtcClient.startCamera(localVideo, 0, chatType);
            webRtcClient.openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes capture and leaves the room, undoes a mute set here and puts the audio mode back
        // to normal. It then releases the local renderer and every remote renderer still held in
        // remoteViews.
        if (isCameraOpen) {
            webRtcClient.closeCamera();
        }
        webRtcClient.exitRoom();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (isMute) {
            audioManager.setMicrophoneMute(false);
            isMute = false;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (localVideo != null) {
            localVideo.release();
            localVideo = null;
        }

        for (View view : remoteViews.values()) {
            SurfaceViewRenderer videoView = (SurfaceViewRenderer) view;
            if (videoView != null) {
                remoteVideoLayout.removeView(videoView);
                videoView.release();
            }
        }
        remoteViews.clear();
    }

    private void setCurrentNumberOfCalls() {
        // Title shows telNumber; e.g. the local user plus two remote streams shows 当前通话 (3).
        setNavigationTitle("当前通话 (" + telNumber + ")");
    }

}
