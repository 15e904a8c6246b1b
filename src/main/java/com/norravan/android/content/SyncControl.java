package com.norravan.android.content;

/**
 * Passes instructions about how to perform a sync request.
 */
public enum SyncControl {
    /**
     * Separate from com.norravan.lisenter.SyncControl, which the stream classes use. Each value
     * string equals its constant name.
     */
    NORMAL("NORMAL"),
    
    FORCE("FORCE"),
    
    DBONLY("DBONLY"),
    
    DOWNLOADONLY("DOWNLOADONLY");
    
    private final String value;
    
    private SyncControl(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
}
