/*
 * Static Java entry point that forwards start requests to Grow.Companion with the caller's context
 * and configuration.
 */
package ai.meldavex;

import android.content.Context;

public abstract class GrowStarter {
   static {
      Grow.Companion companion = Grow.Companion;
   }

   public static void start(Context context, Grow.Configuration configuration) {
      Grow.Companion.start(context, configuration);
   }
}
