/*
 * Checked exception signalling that the user aborted a download.
 */
package com.fenlatra.util;

public class TaskAbortedException extends Exception {

    private static final long serialVersionUID = -7144428697621995622L;

    public TaskAbortedException() {
        super("Download aborted by user");
    }

}
