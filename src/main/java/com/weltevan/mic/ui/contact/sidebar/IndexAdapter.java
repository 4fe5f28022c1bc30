/*
 * Exposes the row count and each row's header id, so IndexBar can scan for the first row of a
 * section.
 */
package com.weltevan.mic.ui.contact.sidebar;

/**
 * Adapter that IndexBar can jump through: rows of one section share a header id, which is the
 * character code of the section letter.
 */
public interface IndexAdapter {
    long getHeaderId(int position);

    int getItemCount();
}
