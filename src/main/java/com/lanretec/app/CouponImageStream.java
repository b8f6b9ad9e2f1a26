/*
 * Sink for the captured coupon preview image. Every write overload funnels into an in-memory
 * buffer. close starts submission by asking the controller for Facebook write permission with the
 * fbPost choice, and CouponSubmitTask continues from there, reading the buffer and the stored
 * image key and branches.
 */
package com.lanretec.app;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

class CouponImageStream
        extends OutputStream {
    CouponImageStream(CouponPreviewTask previewTask, boolean fb, String id, String branches) {
        buffer = new ByteArrayOutputStream();
        task = previewTask;
        fbPost = fb;
        imageKey = id;
        pickupBranches = branches;
    }

    @Override
    public void close() {
        task.owner.controller
                .requestFacebookWritePermission(fbPost, new CouponSubmitTask(this));
    }

    @Override
    public void write(int value) {
        write(new byte[]{(byte) value}, 0, 1);
    }

    @Override
    public void write(byte bytes[]) {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte bytes[], int start, int count) {
        buffer.write(bytes, start, count);
    }

    ByteArrayOutputStream buffer;
    final CouponPreviewTask task;
    /**
     * Holds the checkbox value captured when the preview was taken; CouponSubmitTask uses this
     * value rather than reading the checkbox again.
     */
    final boolean fbPost;
    final String imageKey;
    final String pickupBranches;
}
