/*
 * Lets a list entry report the index section it belongs to.
 */
package com.weltevan.mic.ui.contact.sidebar;

/**
 * An entry of an indexed list: getIndex() is the section letter it is listed under.
 */
public interface Indexable {
    String getIndex();
}
