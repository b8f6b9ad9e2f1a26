/*
 * Web view listener that acts only while page is the screen's current dialog. shouldOverrideUrl
 * sends http links to Platform.openUrl, mailto to IntentLauncher and tel to the dialer. A URL
 * starting with urlPrefix is treated as the result and passed to the callback as result 0, and the
 * web view and dialog close when it accepts. Page start and end show and hide the loading
 * animation. A finished page also sets the native web view's bounds to the "web" item.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.IntentLauncher;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.os.impl.WebListener;
import com.lanretec.framework.ui.DialogCallback;
import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;

class WebViewListener implements WebListener
{
   final LayoutContainerItem page;
   final String urlPrefix;
   final DialogCallback callback;
   final LayoutAnimationItem animation;

   final SellApp screen;

   WebViewListener (SellApp screen, LayoutContainerItem page, String urlPrefix, DialogCallback callback, LayoutAnimationItem animation)
   {
      this.screen = screen;
      this.page = page;
      this.urlPrefix = urlPrefix;
      this.callback = callback;
      this.animation = animation;
   }

   @Override
   public boolean shouldOverrideUrl(String url)
   {
      if (page == screen.dialog)
      {
         // Scheme checks are case-insensitive prefix tests, so "https" matches here. A urlPrefix
         // that itself starts with http is caught by this branch first and never reaches the
         // prefix branch.
         if (url.toLowerCase().startsWith("http"))
         {
            Platform.openUrl(url);
         }

         else if (url.toLowerCase().startsWith("mailto:"))
         {
            // Passes everything after "mailto:", query part included, as the address, with empty
            // strings for the other text arguments.
            IntentLauncher.launch(4, url.substring("mailto:".length()), "", "", null, null);
         }

         else if (url.toLowerCase().startsWith("tel:"))
         {
            Platform.dial(url.substring("tel:".length()), 0);
         }

         else if (urlPrefix != null && url.startsWith(urlPrefix))
         {
            // Unlike the scheme checks above, the urlPrefix match is case-sensitive. A null
            // callback counts as accepting.
            if (callback == null || callback.onResult(0, url))
            {
               Platform.closeWebView();

               if (page == screen.dialog)
               {
                  screen.closeDialog(true);
               }
            }
         }

         else
         {
            // URLs with any other scheme return false, as does every URL while page is not the
            // current dialog.
            return false;
         }

         return true;
      }

      return false;
   }

   @Override
   public void onPageStarted(String url)
   {
      if (page == screen.dialog)
      {
         animation.start();
         animation.setVisible(true);
      }
   }

   @Override
   public void onPageFinished(String url)
   {
      if (page == screen.dialog)
      {
         animation.stop();
         animation.setVisible(false);
         animation.invalidate();

         LayoutItem item = screen.dialog.findItem("web");
         // The bounds are set again after every finished load, from the "web" layout item's
         // position and size.
         Platform.setWebViewBounds(item.getX(), item.getY(), item.getWidth(), item.getHeight());
      }
   }

   @Override
   public void onPageError(String url)
   {
      // On error the animation stops, but the web view bounds are not updated.
      if (page == screen.dialog)
      {
         animation.stop();
         animation.setVisible(false);
         animation.invalidate();
      }
   }
}
