/*
 * Deprecated one-method contract that receives a Context and a GlideBuilder in registerComponents.
 */
package app.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
public interface ComponentRegistrar {
  void registerComponents(
      @NonNull Context context, @NonNull GlideBuilder builder);
}
