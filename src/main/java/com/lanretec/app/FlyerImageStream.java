/*
 * Collects the captured flyer preview in memory through all three write overloads, together with
 * the title and details read at capture time. close starts submission by asking for Facebook write
 * permission with the checkbox's current state. FlyerSubmitTask is the continuation and later
 * reads the buffer.
 */
package com.lanretec.app;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

class FlyerImageStream
    extends OutputStream
{

    FlyerImageStream(FlyerPreviewTask flyerpreviewtask, String flyerTitle, String flyerDetails)
    {
        buffer = new ByteArrayOutputStream();
        task = flyerpreviewtask;
        title = flyerTitle;
        details = flyerDetails;
    }

    @Override
    public void close()
    {
        task.owner.owner.requestFacebookWritePermission(task.owner.fbPostButton.isChecked(), new FlyerSubmitTask(this));
    }

    @Override
    public void write(int value)
    {
        write(new byte[] {
            (byte)value
        }, 0, 1);
    }

    @Override
    public void write(byte bytes[])
    {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte bytes[], int offset, int length)
    {
        buffer.write(bytes, offset, length);
    }

    ByteArrayOutputStream buffer;
    final FlyerPreviewTask task;
    final String title;
    final String details;
}
