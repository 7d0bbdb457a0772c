/*
 * Registers WrapperModule with the Dagger 1 runtime. It has no bindings or injection targets of
 * its own and lists DaggerModule in INCLUDES, so a graph built from it also loads DaggerModule's
 * bindings.
 */
package com.bravoTo.common.module;

import dagger.internal.ModuleAdapter;

public final class WrapperModule$$ModuleAdapter extends ModuleAdapter<WrapperModule> {
  public static final String[] INJECTS = { };
  public static final Class<?>[] STATIC_INJECTIONS = { };
  public static final Class<?>[] INCLUDES = { DaggerModule.class };

  public WrapperModule$$ModuleAdapter() {
    super(WrapperModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public WrapperModule newModule() {
    return new WrapperModule();
  }
}
