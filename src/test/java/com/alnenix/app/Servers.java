package com.alnenix.app;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.SharedUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import oaserver.ImServer;
import oaserver.OaServer;
import oaserver.OaStore;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers once per test JVM on loopback and points the app's preferences at
 * them; waits on the main looper for what requests post back.
 */
public final class Servers {

    private static OaServer oa;
    private static ImServer xmpp;

    private Servers() {
    }

    public static synchronized OaServer oa() {
        if (oa == null) {
            try {
                oa = new OaServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return oa;
    }

    /**
     * The XMPP server (Vysper) on 127.0.0.1:5222, where MsgService connects; its accounts are the
     * office seed's users, and what it relays lands in the office stand-in's store.
     */
    public static synchronized ImServer xmpp() {
        if (xmpp == null) {
            try {
                xmpp = new ImServer(oa().getStore()).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return xmpp;
    }

    /** Points the "ip" and IM preferences of the app at the stand-ins. */
    public static void pointAppAt(Context context) {
        SharedUtil.putString(context, "ip", oa().getAddress());
        SharedUtil.putString(context, "im_port", String.valueOf(oa().getPort()));
    }

    /**
     * Points the app at the office stand-in and leaves the session cookie of a seeded user where
     * a login leaves it.
     */
    public static void signIn(Context context, String userId) {
        pointAppAt(context);
        OaStore store = oa().getStore();
        String session = store.openSession(store.user(userId));
        Cookie cookie = new Cookie.Builder().name("JSESSIONID").value(session)
                .domain("127.0.0.1").path("/").build();
        CookieUtil.saveCookie(context, Collections.singletonList(cookie), oa().getBaseUrl());
    }

    /** The office stand-in forgets every session, as when they run out, so it refuses what comes next. */
    public static void endSessions() {
        OaStore store = oa().getStore();
        synchronized (store) {
            store.sessions.clear();
        }
    }

    /**
     * The page at the url as the web view fetches it, with the app's session cookie; given name,
     * value pairs, posts them as its form does, and answers the page the post leads to.
     */
    public static String page(Context context, String url, String... form) throws IOException {
        StringBuilder cookie = new StringBuilder();
        for (Cookie one : CookieUtil.getCookieList(context)) {
            cookie.append(one.name()).append('=').append(one.value()).append(';');
        }
        Request.Builder request = new Request.Builder().url(url).header("Cookie", cookie.toString());
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            if (response.code() != 200) {
                throw new AssertionError(url + " answered " + response.code());
            }
            return response.body().string();
        }
    }

    /** Lays the view out on a phone-sized screen, so that lists make their rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
