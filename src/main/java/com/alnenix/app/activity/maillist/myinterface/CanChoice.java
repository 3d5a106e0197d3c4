package com.alnenix.app.activity.maillist.myinterface;

/**
 * Implemented by a choice screen. Its list adapter calls choice when a row's pick point is
 * tapped, with the row's entry and its new checked state.
 */
public interface CanChoice {
    void choice(HasID t, boolean isCheck);
}
