/*
 * Exposes one ViewGroup through getContainer for callers to place views in.
 */
package app.ui;

import android.view.ViewGroup;

public interface ContainerProvider {
    ViewGroup getContainer();
}
