package com.alnenix.app.activity.msg.webrtc.module;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 音视频通话客户端：创建 PeerConnectionFactory 和本地音视频（麦克风、摄像头），房间里每个远端一个 PeerConnection。
 * 信令走音视频服务（socketHost，如 http://主机:16666）上的 socket.io，经 OkHttp 的 WebSocket 收发：
 * 进房发 createAndJoinRoom {room}，服务回 created {id, peers}（自己的 socket id 和房间里已有的人），
 * 新进房的一方向已有的每个人发 offer；offer、answer、candidate 都带 to（发给谁），服务转发时换成 from（谁发的）；
 * 有人退出（exit 或断开）服务向房间里其他人发 leave {from}。远端视频的加入、离开通过 RtcListener 回调。
 */
public class WebRtcClient {

    private static final String TAG = "WebRtcClient";
    private static final String STREAM_ID = "ARDAMS";

    private final Context context;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters params;
    private final RtcListener listener;
    private final String socketHost;
    // 信令和 PeerConnection 的操作都在这个线程上依次执行
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HashMap<String, Peer> peers = new HashMap<>();
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    private final MediaConstraints sdpConstraints = new MediaConstraints();

    private PeerConnectionFactory factory;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private CameraVideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private volatile WebSocket socket;
    private String roomId;

    public WebRtcClient(Context context, EglBase rootEglBase, PeerConnectionParameters params, RtcListener listener, String socketHost) {
        this.context = context;
        this.rootEglBase = rootEglBase;
        this.params = params;
        this.listener = listener;
        this.socketHost = socketHost;

        // 加载 WebRTC 的 native 库
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(params.tracing)
                .createInitializationOptions());
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
        if (params.videoCodecHwAcceleration) {
            builder.setVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()));
        } else {
            builder.setVideoEncoderFactory(new SoftwareVideoEncoderFactory())
                    .setVideoDecoderFactory(new SoftwareVideoDecoderFactory());
        }
        factory = builder.createPeerConnectionFactory();

        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(params.videoCallEnabled)));

        // 本地音频
        MediaConstraints audioConstraints = new MediaConstraints();
        if (params.noAudioProcessing) {
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        }
        audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack(STREAM_ID + "a0", audioSource);
    }

    /**
     * 连接信令服务并进入房间，房间里已有的人各建一个连接并发 offer
     */
    public void createAndJoinRoom(String roomId) {
        this.roomId = roomId;
        Request request = new Request.Builder().url(socketHost + "/socket.io/?EIO=4&transport=websocket").build();
        socket = new OkHttpClient().newWebSocket(request, new SignalListener());
    }

    /**
     * 本地视频显示到 localRender；第一次调用时创建摄像头采集和视频轨道
     *
     * @param cameraIndex 0 前置摄像头，其他为后置摄像头
     * @param chatType    true 视频通话（视频轨道开启），false 音频通话（openCamera 后才开启）
     */
    public void startCamera(SurfaceViewRenderer localRender, int cameraIndex, boolean chatType) {
        if (!params.videoCallEnabled || factory == null) {
            return;
        }
        if (localVideoTrack == null) {
            videoCapturer = createCapturer(cameraIndex == 0);
            if (videoCapturer == null) {
                Log.e(TAG, "没有可用的摄像头");
                return;
            }
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            localVideoTrack = factory.createVideoTrack(STREAM_ID + "v0", videoSource);
            localVideoTrack.setEnabled(chatType);
        }
        localVideoTrack.addSink(localRender);
    }

    private CameraVideoCapturer createCapturer(boolean frontFacing) {
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context)
                ? new Camera2Enumerator(context) : new Camera1Enumerator(true);
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName) == frontFacing) {
                return enumerator.createCapturer(deviceName, null);
            }
        }
        // 没有要的那一面时用第一个摄像头
        return deviceNames.length > 0 ? enumerator.createCapturer(deviceNames[0], null) : null;
    }

    /**
     * 开始采集，对方看到画面
     */
    public void openCamera() {
        if (videoCapturer != null) {
            videoCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
            localVideoTrack.setEnabled(true);
        }
    }

    /**
     * 停止采集，对方看到黑屏
     */
    public void closeCamera() {
        if (videoCapturer != null) {
            localVideoTrack.setEnabled(false);
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        if (videoCapturer != null) {
            videoCapturer.switchCamera(null);
        }
    }

    /**
     * 退出房间：通知信令服务，断开所有连接，释放本地音视频
     */
    public void exitRoom() {
        // 挂断后 onDestroy 还会再调一次
        if (executor.isShutdown()) {
            return;
        }
        if (socket != null) {
            emit("exit", new JSONObject());
            socket.close(1000, null);
            socket = null;
        }
        final CameraVideoCapturer capturer = videoCapturer;
        videoCapturer = null;
        post(() -> {
            for (Peer peer : peers.values()) {
                peer.pc.dispose();
            }
            peers.clear();
            localAudioTrack.dispose();
            audioSource.dispose();
            if (capturer != null) {
                capturer.dispose();
                localVideoTrack.dispose();
                videoSource.dispose();
                surfaceTextureHelper.dispose();
            }
            factory.dispose();
            factory = null;
        });
        executor.shutdown();
    }

    // 退出房间后到达的信令和连接状态不再处理
    private void post(Runnable runnable) {
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    private void emit(String event, JSONObject data) {
        if (socket != null) {
            socket.send("42" + new JSONArray().put(event).put(data));
        }
    }

    private Peer getPeer(String id) {
        Peer peer = peers.get(id);
        if (peer == null) {
            peer = new Peer(id);
            peers.put(id, peer);
        }
        return peer;
    }

    private void removePeer(String id) {
        Peer peer = peers.remove(id);
        if (peer != null) {
            peer.pc.dispose();
            listener.onRemoveRemoteStream(id);
        }
    }

    /**
     * 处理信令服务发来的事件
     */
    private void onEvent(String event, JSONObject data) throws JSONException {
        if (factory == null) {
            return;
        }
        switch (event) {
            case "created": {
                // 给房间里已有的每个人发 offer
                JSONArray ids = data.getJSONArray("peers");
                Log.e(TAG, "进入房间, socket id: " + data.getString("id") + ", 已有 " + ids.length() + " 人");
                for (int i = 0; i < ids.length(); i++) {
                    Peer peer = getPeer(ids.getString(i));
                    peer.pc.createOffer(peer, sdpConstraints);
                }
                break;
            }
            case "offer": {
                Peer peer = getPeer(data.getString("from"));
                peer.pc.setRemoteDescription(peer, new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
                peer.pc.createAnswer(peer, sdpConstraints);
                break;
            }
            case "answer": {
                Peer peer = peers.get(data.getString("from"));
                if (peer != null) {
                    peer.pc.setRemoteDescription(peer, new SessionDescription(SessionDescription.Type.ANSWER, data.getString("sdp")));
                }
                break;
            }
            case "candidate": {
                Peer peer = peers.get(data.getString("from"));
                if (peer != null) {
                    peer.pc.addIceCandidate(new IceCandidate(data.getString("sdpMid"), data.getInt("sdpMLineIndex"), data.getString("candidate")));
                }
                break;
            }
            case "leave":
                removePeer(data.getString("from"));
                break;
        }
    }

    /**
     * socket.io（Engine.IO 4）协议：0 打开，40 连入命名空间，2/3 心跳，42 事件 ["名称", 数据]
     */
    private class SignalListener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.startsWith("0")) {
                webSocket.send("40");
            } else if (text.startsWith("40")) {
                JSONObject data = new JSONObject();
                try {
                    data.put("room", roomId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emit("createAndJoinRoom", data);
            } else if (text.equals("2")) {
                webSocket.send("3");
            } else if (text.startsWith("42")) {
                post(() -> {
                    try {
                        JSONArray event = new JSONArray(text.substring(2));
                        onEvent(event.getString(0), event.getJSONObject(1));
                    } catch (JSONException e) {
                        Log.e(TAG, "信令数据错误: " + text);
                    }
                });
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e(TAG, "信令服务连接失败: " + socketHost, t);
        }
    }

    /**
     * 与一个远端的连接
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {

        private final String id;
        private final PeerConnection pc;

        Peer(String id) {
            this.id = id;
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            this.pc = factory.createPeerConnection(config, this);
            pc.addTrack(localAudioTrack, Collections.singletonList(STREAM_ID));
            if (localVideoTrack != null) {
                pc.addTrack(localVideoTrack, Collections.singletonList(STREAM_ID));
            }
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            pc.setLocalDescription(this, sdp);
            JSONObject data = new JSONObject();
            try {
                data.put("to", id);
                data.put("sdp", sdp.description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emit(sdp.type == SessionDescription.Type.OFFER ? "offer" : "answer", data);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String s) {
            Log.e(TAG, "创建 SDP 失败: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e(TAG, "设置 SDP 失败: " + s);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            JSONObject data = new JSONObject();
            try {
                data.put("to", id);
                data.put("sdpMid", candidate.sdpMid);
                data.put("sdpMLineIndex", candidate.sdpMLineIndex);
                data.put("candidate", candidate.sdp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emit("candidate", data);
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            MediaStreamTrack track = receiver.track();
            if (track instanceof VideoTrack) {
                listener.onAddRemoteStream(id, (VideoTrack) track);
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            Log.e(TAG, id + " 连接状态: " + state);
            if (state == PeerConnection.IceConnectionState.FAILED) {
                post(() -> removePeer(id));
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
}
