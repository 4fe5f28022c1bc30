/*
 * Holds one link row that ties a CoreHistoryCall to a CoreContactField. The long _id is
 * package-private and has no setter, and the table adapter writes it directly from the row's
 * auto-increment key.
 */
package com.weltevan.mic.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public final class CoreContactField_CoreHistoryCall extends BaseModel {

    long _id;

    CoreHistoryCall coreHistoryCall;

    CoreContactField coreContactField;

    public final long getId() {
        return _id;
    }

    public final CoreHistoryCall getCoreHistoryCall() {
        return coreHistoryCall;
    }
    public final void setCoreHistoryCall(CoreHistoryCall coreHistoryCall) {
        this.coreHistoryCall = coreHistoryCall;
    }
    public final CoreContactField getCoreContactField() {
        return coreContactField;
    }
    public final void setCoreContactField(CoreContactField coreContactField) {
        this.coreContactField = coreContactField;
    }
}
