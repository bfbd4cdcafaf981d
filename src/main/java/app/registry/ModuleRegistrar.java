/*
 * Deprecated one-method contract whose registerLoaders receives a Context, a Glide instance and a
 * Registry.
 */
package app.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

@Deprecated
public interface ModuleRegistrar {
  void registerLoaders(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
