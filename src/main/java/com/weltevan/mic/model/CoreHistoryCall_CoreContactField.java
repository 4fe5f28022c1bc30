/*
 * Join model linking one CoreHistoryCall to one CoreContactField and persisted through BaseModel;
 * _id can be read but has no setter here, and both references stay null until their setters are
 * called.
 */
package com.weltevan.mic.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public final class CoreHistoryCall_CoreContactField extends BaseModel {

    long _id;

    CoreContactField coreContactField;

    CoreHistoryCall coreHistoryCall;

    public CoreHistoryCall_CoreContactField() {}

    public final long getId() {
        return _id;
    }

    public final CoreContactField getCoreContactField() {
        return coreContactField;
    }

    public final void setCoreContactField(CoreContactField coreContactField) {
        this.coreContactField = coreContactField;
    }

    public final CoreHistoryCall getCoreHistoryCall() {
        return coreHistoryCall;
    }

    public final void setCoreHistoryCall(CoreHistoryCall coreHistoryCall) {
       this.coreHistoryCall = coreHistoryCall;
    }
}
