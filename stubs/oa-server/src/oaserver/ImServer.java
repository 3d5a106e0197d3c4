package oaserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.SimpleUserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the IM server: a real XMPP server (Apache Vysper, in-process) for the domain
 * {@value #DOMAIN} on port {@value #PORT}, the port Smack connects to when the app names none.
 * Its accounts are the store's users. A user logs in with the office password or with the IM
 * password the app is built with ({@value #APP_IM_PASSWORD}, the value MsgService sends). Every chat
 * message it relays between two users is recorded in {@link OaStore#imMessages} (the offline list of
 * {@code /plugins/zatp?cmd=offlinemsg} answers from there), and its body gets the recorded id as
 * {@code msgId}. Streams are plain (loopback only): no STARTTLS, SASL PLAIN.
 */
public class ImServer {

    public static final String DOMAIN = "zatpmsg";
    public static final int PORT = 5222;
    /** The password MsgService logs in with. */
    public static final String APP_IM_PASSWORD = "YOUR_XMPP_PASSWORD";
    private static final String KEYSTORE_PASSWORD = "imstandin";

    private final OaStore store;
    private XMPPServer server;

    public ImServer(OaStore store) {
        this.store = store;
    }

    public ImServer start() throws Exception {
        OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
        registry.add(new Accounts());
        registry.add(new MemoryRosterManager());
        registry.add(new MemoryOfflineStorageProvider());
        AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        synchronized (store) {
            for (OaStore.User user : store.users) {
                accounts.addUser(EntityImpl.parseUnchecked(user.userId + "@" + DOMAIN), user.password);
            }
        }

        server = new XMPPServer(DOMAIN);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(PORT);
        server.addEndpoint(endpoint);
        server.setStorageProviderRegistry(registry);
        server.setTLSCertificateInfo(emptyKeyStore(), KEYSTORE_PASSWORD);
        server.start();
        server.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
        // Plain streams on loopback: a new session starts where STARTTLS would have left it, so
        // the server offers SASL (PLAIN) at once and no STARTTLS. A stream restarted after login
        // opens without a second XML declaration (it is optional): Smack may still be reading
        // with the parser of the first stream, which refuses one.
        Field acceptor = TCPEndpoint.class.getDeclaredField("acceptor");
        acceptor.setAccessible(true);
        Field writeProlog = StanzaWriteInfo.class.getDeclaredField("writeProlog");
        writeProlog.setAccessible(true);
        ((SocketAcceptor) acceptor.get(endpoint)).getFilterChain().addLast("plainStream", new IoFilterAdapter() {
            @Override
            public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
                ((SessionStateHolder) session.getAttribute("vysperSessionStateHolder")).setState(SessionState.ENCRYPTED);
                super.sessionOpened(nextFilter, session);
            }

            @Override
            public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
                Object message = writeRequest.getMessage();
                if (message instanceof StanzaWriteInfo && ((StanzaWriteInfo) message).isWriteProlog()) {
                    if (session.containsAttribute("prologWritten")) {
                        writeProlog.setBoolean(message, false);
                    }
                    session.setAttribute("prologWritten");
                }
                super.filterWrite(nextFilter, session, writeRequest);
            }
        });

        // Messages to local users pass the broker's internal relay: record them on the way.
        StanzaRelayBroker broker = (StanzaRelayBroker) server.getServerRuntimeContext().getStanzaRelay();
        Field internal = StanzaRelayBroker.class.getDeclaredField("internalRelay");
        internal.setAccessible(true);
        broker.setInternalRelay(new RecordingRelay((StanzaRelay) internal.get(broker)));
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Vysper wants a key store at start; no stream is encrypted, so it holds no key. */
    private static InputStream emptyKeyStore() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(null, KEYSTORE_PASSWORD.toCharArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keys.store(out, KEYSTORE_PASSWORD.toCharArray());
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Office passwords, plus the IM password the app is built with. */
    private static class Accounts extends SimpleUserAuthorization {
        @Override
        public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
            return super.verifyCredentials(jid, passwordCleartext, credentials)
                    || (APP_IM_PASSWORD.equals(passwordCleartext) && verifyAccountExists(jid));
        }

        @Override
        public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
            return verifyCredentials(EntityImpl.parseUnchecked(username), passwordCleartext, credentials);
        }
    }

    /**
     * Records each chat message between two users, then relays it with its msgId; a message to a
     * group (its gid as the receiver) goes on to each member but the sender.
     */
    private class RecordingRelay implements StanzaRelay {

        private final StanzaRelay relay;

        RecordingRelay(StanzaRelay relay) {
            this.relay = relay;
        }

        @Override
        public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failureStrategy) throws DeliveryException {
            String body = record(stanza);
            List<String> members = new ArrayList<>();
            synchronized (store) {
                OaStore.ImGroup group = body == null ? null : store.group(receiver.getNode());
                if (group != null) {
                    members.addAll(group.members);
                    members.add(group.admin);
                }
            }
            if (members.isEmpty()) {
                relay.relay(receiver, body == null ? stanza : message(stanza, stanza.getTo(), body), failureStrategy);
            }
            for (String member : members) {
                if (!member.equals(stanza.getFrom().getNode())) {
                    Entity to = EntityImpl.parseUnchecked(member + "@" + DOMAIN);
                    relay.relay(to, message(stanza, to, body), failureStrategy);
                }
            }
        }

        private Stanza message(Stanza stanza, Entity to, String body) {
            StanzaBuilder builder = StanzaBuilder.createMessageStanza(stanza.getFrom(), to, MessageStanzaType.CHAT, null, body);
            if (stanza.getAttributeValue("id") != null) {
                builder.addAttribute("id", stanza.getAttributeValue("id"));
            }
            return builder.build();
        }

        /** The body to relay, with its msgId; null for a stanza that is relayed as it is. */
        private String record(Stanza stanza) {
            if (!MessageStanza.isOfType(stanza) || stanza.getFrom() == null || stanza.getTo() == null
                    || stanza.getFrom().getNode() == null || stanza.getTo().getNode() == null) {
                return null;
            }
            MessageStanza message = new MessageStanza(stanza);
            String body;
            try {
                Iterator<XMLElement> bodies = message.getBodies().values().iterator();
                body = bodies.hasNext() ? bodies.next().getInnerText().getText() : null;
            } catch (Exception e) {
                body = null;
            }
            if (body == null || message.getMessageType() == MessageStanzaType.ERROR) {
                return null;
            }
            // the app's messages are JSON (t, c, id, name, ...); any other body is kept as it is
            JsonObject json;
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException notJson) {
                json = null;
            }
            if (json == null) {
                recordItem(1, stanza.getFrom().getNode(), stanza.getTo().getNode(), body, null);
                return null;
            }
            int type = json.has("t") ? json.get("t").getAsInt() : 1;
            OaStore.ImMessage item = recordItem(type, stanza.getFrom().getNode(),
                    type == 2 && json.has("gid") ? json.get("gid").getAsString() : stanza.getTo().getNode(),
                    json.has("c") ? json.get("c").getAsString() : "",
                    json.has("guid") ? json.get("guid").getAsString() : null);
            json.addProperty("msgId", String.valueOf(item.id));
            return json.toString();
        }

        private OaStore.ImMessage recordItem(int type, String fromId, String toId, String content, String guid) {
            OaStore.ImMessage item = new OaStore.ImMessage();
            item.type = type;
            item.fromId = fromId;
            item.toId = toId;
            item.content = content;
            item.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            item.guid = guid;
            synchronized (store) {
                int max = 0;
                for (OaStore.ImMessage recorded : store.imMessages) {
                    max = Math.max(max, recorded.id);
                }
                item.id = max + 1;
                store.imMessages.add(item);
            }
            return item;
        }
    }
}
