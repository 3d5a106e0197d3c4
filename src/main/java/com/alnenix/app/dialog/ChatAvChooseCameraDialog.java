/*
 * Shows a two-button dialog asking whether to open the camera: each button reports its choice to
 * the registered listener, true for open and false for closed, then dismisses the dialog. The
 * listener has to be set through setListener before a tap for the choice to be delivered; with
 * none set, a tap only closes the dialog.
 */
package com.alnenix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.alnenix.app.R;

public class ChatAvChooseCameraDialog extends Dialog {
    private Button openCamera, closeCamera;
    private Context context;
    private ChatAvListener listener;

    public ChatAvChooseCameraDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(ChatAvListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_av_choose_camera);

        openCamera = findViewById(R.id.openCamera);
        closeCamera = findViewById(R.id.closeCamera);

        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(true);
                }
                dismiss();
            }
        });

        closeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the answer; isopen is true only when the open-camera button was tapped.
     */
    public interface ChatAvListener {
        void onClick(boolean isopen);
    }

}
