package com.alnenix.app.activity.maillist;

import android.content.Context;
import android.view.View;

import com.alnenix.app.Servers;
import com.alnenix.app.util.CookieUtil;

import java.util.Collections;

import oaserver.OaStore;
import okhttp3.Cookie;

/** What the tests of the contacts need: a signed-in app, and views laid out to be clicked. */
final class SignedIn {

    private SignedIn() {
    }

    /**
     * Points the app at the office stand-in and leaves the session cookie of a seeded user where
     * a login leaves it.
     */
    static void as(Context context, String userId) {
        Servers.pointAppAt(context);
        OaStore store = Servers.oa().getStore();
        String session = store.openSession(store.user(userId));
        Cookie cookie = new Cookie.Builder().name("JSESSIONID").value(session)
                .domain("127.0.0.1").path("/").build();
        CookieUtil.saveCookie(context, Collections.singletonList(cookie), Servers.oa().getBaseUrl());
    }

    /** Lays the view out on a phone-sized screen, so that lists make their rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
