/*
 * Holds plural-string ids, read through Resources.getQuantityString, where a count chooses the
 * form.
 */
package com.drarara.client984584848244228;

public final class R$plurals {
    public static final int tw__time_hours = 2131296256;
    public static final int tw__time_mins = 2131296257;
    public static final int tw__time_secs = 2131296258;
}
