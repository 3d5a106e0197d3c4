package com.alnenix.app.activity.maillist.myinterface;

/**
 * Marks an entry that can be picked in the department, role and person choice screens.
 */
public interface HasID {
}
