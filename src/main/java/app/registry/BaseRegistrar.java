/*
 * Abstract ModuleRegistrar whose registerLoaders does nothing with the Context, Glide or Registry
 * it receives, so subclasses need not override it.
 */
package app.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Empty default implementation of {@link ModuleRegistrar}.
 */
public abstract class BaseRegistrar implements ModuleRegistrar {
  @Override
  public void registerLoaders(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Do nothing.
  }
}
