/*
 * Callback interface that reports remote video tracks being added or removed, keyed by socket id.
 */
package com.alnenix.app.activity.msg.webrtc.module;

import org.webrtc.VideoTrack;

public interface RtcListener{

    void onAddRemoteStream(String socketId,VideoTrack remoteStream);

    void onRemoveRemoteStream(String socketId);
}
