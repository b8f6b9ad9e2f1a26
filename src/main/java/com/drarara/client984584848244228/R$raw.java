/*
 * Holds one raw resource id, readable as bytes through Resources.openRawResource.
 */
package com.drarara.client984584848244228;

public final class R$raw {
    public static final int tw__cacerts = 2130968576;
}
