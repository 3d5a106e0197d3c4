package com.alnenix.app.activity.msg;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.service.MsgService;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import oaserver.ImServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the IM tests: logs in through the login screen, starts the app's MsgService on the XMPP
 * stand-in, and connects another seeded user with a plain Smack client.
 */
public final class ImSession {

    private ImSession() {
    }

    /** Types the user into the login screen and waits until it opens the main frame. */
    public static void login(String user, String password) {
        Application app = RuntimeEnvironment.getApplication();
        Servers.pointAppAt(app);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.userNameText)).setText(user);
        ((EditText) main.findViewById(R.id.pwdText)).setText(password);
        main.findViewById(R.id.loginBtn).performClick();
        Servers.waitFor("the main frame after login", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && WebFrameTab.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Starts MsgService as the main frame does and waits until it is logged in to the IM server. */
    public static ServiceController<MsgService> startMsgService() {
        Servers.xmpp();
        Application app = RuntimeEnvironment.getApplication();
        // the device's media: the service loops a silent sound while it connects, and rings for a call
        for (int sound : new int[]{R.raw.novoice, R.raw.av}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        ServiceController<MsgService> service = Robolectric.buildService(MsgService.class).create().startCommand(0, 1);
        Servers.waitFor("MsgService to log in", () -> MsgService.getConnection() != null && MsgService.getConnection().isAuthenticated());
        return service;
    }

    /** Another seeded user's own IM connection; bodies it receives are added to the list. */
    public static XMPPTCPConnection connect(String user, String password, List<String> received) throws Exception {
        Servers.xmpp();
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1")
                .setServiceName(ImServer.DOMAIN)
                .setUsernameAndPassword(user, password)
                // a resource of its own: one that an earlier, shut-down connection left bound is not answered again
                .setResource("test" + System.nanoTime())
                .build());
        ChatManager.getInstanceFor(connection).addChatListener((chat, local) ->
                chat.addMessageListener((from, message) -> received.add(message.getBody())));
        connection.connect().login();
        return connection;
    }

    /** Sends a chat message from the connection to the user, with the body the app's IM messages have. */
    public static void send(XMPPTCPConnection connection, String toUser, String body) throws Exception {
        ChatManager.getInstanceFor(connection).createChat(toUser + "@" + ImServer.DOMAIN).sendMessage(body);
    }
}
