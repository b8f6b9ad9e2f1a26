package com.lanretec.framework.ui;

/**
 * The dialog-result Callback under the name the dialog handlers use.
 */
public interface DialogCallback extends Callback {
}
