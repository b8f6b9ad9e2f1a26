package com.lanretec.framework.ui;

/**
 * The DialogListener under the name the main view's listeners use.
 */
public abstract class ResultListener extends DialogListener {
}
