package app.registry;

/**
 * Combines {@link ModuleRegistrar} and {@link ComponentRegistrar}.
 */
@Deprecated
public interface LegacyRegistrar extends ModuleRegistrar, ComponentRegistrar {}
