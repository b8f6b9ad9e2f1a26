/*
 * OutputStream that keeps every written byte in an in-memory buffer. close asks the screen,
 * reached as owner.owner.owner, for Facebook write permission. It passes a PromoteUploadTask that
 * later uploads the buffer with the title and details.
 */
package com.lanretec.app;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

class PromoteOutputStream extends OutputStream
{
   final String title;
   final String details;
   ByteArrayOutputStream buffer;

   final PromotePreviewTask owner;

   PromoteOutputStream (PromotePreviewTask owner, String title, String details)
   {
      this.buffer = new ByteArrayOutputStream();
      this.owner = owner;
      this.title = title;
      this.details = details;
   }

   // the collected bytes are only uploaded once the stream is closed
   @Override
   public void close ()
   {
      // close neither flushes nor marks the stream closed, so a second close requests permission
      // and schedules another upload.
      owner.owner.owner.requestFacebookWritePermission(true, new PromoteUploadTask(this));
   }

   @Override
   public void write(int b)
   {
      // The one-byte and whole-array writes both go through the three-argument write into the
      // buffer.
      this.write(new byte[] {(byte) b}, 0, 1);
   }

   @Override
   public void write(byte[] b)
   {
      this.write(b, 0, b.length);
   }

   @Override
   public void write(byte[] b, int off, int len)
   {
      buffer.write(b, off, len);
   }
}
