/*
 * Registers the bindings of DaggerModule with the Dagger 1 runtime. The constructor declares which
 * classes may be member-injected and how the module is configured. getBindings contributes one
 * provides binding per API interface, and each binding's get forwards to the matching module
 * method. The graph gets a module instance from newModule and passes it to getBindings, so both
 * bindings share that one module.
 */
package com.bravoTo.common.module;

import com.bravoTo.service.JamesApi;
import com.bravoTo.service.ThorpeApi;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class DaggerModule$$ModuleAdapter extends ModuleAdapter<DaggerModule> {
  /**
   * Each key is the prefix members/ plus a fully qualified class name. There is one for each of
   * the 20 classes in the injects list on DaggerModule, in the same order.
   */
  public static final String[] INJECTS = { "members/com.bravoTo.activity.MainActivity", "members/com.bravoTo.fragment.CurrMovFragment", "members/com.bravoTo.fragment.SecMovFragment", "members/com.bravoTo.fragment.DvdMovFragment", "members/com.bravoTo.fragment.TVMovFragment", "members/com.bravoTo.fragment.TVFutureMovFragment", "members/com.bravoTo.fragment.MinePostTitleFragment", "members/com.bravoTo.activity.MovieReviewActivity", "members/com.bravoTo.fragment.UpMovFragment", "members/com.bravoTo.activity.SearchActivity", "members/com.bravoTo.activity.CastMoviesActivity", "members/com.bravoTo.activity.WatchlistActivity", "members/com.bravoTo.activity.SettingsActivity", "members/com.bravoTo.activity.FilmIntroFragmentActivity", "members/com.bravoTo.activity.MinePostTitleActivity", "members/com.bravoTo.activity.WebViewActivity", "members/com.bravoTo.activity.MinePostActivity", "members/com.bravoTo.activity.MovieFormatInfoLookUpActivity", "members/com.bravoTo.activity.EZBookingActivity", "members/com.bravoTo.activity.NewAppPromptActivity" };
  public static final Class<?>[] STATIC_INJECTIONS = { };
  public static final Class<?>[] INCLUDES = { };

  public DaggerModule$$ModuleAdapter() {
    // After the injects, static injections and includes arrays, the flags say the module overrides
    // nothing (false), is complete (true) and is not a library (false).
    super(DaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup bindings, DaggerModule module) {
    // The keys are the fully qualified interface names, so they must exactly match the types
    // injected elsewhere. Both adapters wrap the same module instance.
    bindings.contributeProvidesBinding("com.bravoTo.service.ThorpeApi", new ProvideThorpeApiProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.bravoTo.service.JamesApi", new ProvideJamesServiceProvidesAdapter(module));
  }

  @Override
  public DaggerModule newModule() {
    return new DaggerModule();
  }

  public static final class ProvideJamesServiceProvidesAdapter extends ProvidesBinding<JamesApi>
      implements Provider<JamesApi> {
    public final DaggerModule module;

    public ProvideJamesServiceProvidesAdapter(DaggerModule module) {
      // The true flag marks the binding as a singleton, matching @Singleton on
      // provideJamesService, so the graph reuses the first result of get.
      super("com.bravoTo.service.JamesApi", true, "com.bravoTo.common.module.DaggerModule", "provideJamesService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public JamesApi get() {
      // Each call builds a fresh RestAdapter through the module; only the singleton flag keeps
      // this to one client.
      return module.provideJamesService();
    }
  }

  public static final class ProvideThorpeApiProvidesAdapter extends ProvidesBinding<ThorpeApi>
      implements Provider<ThorpeApi> {
    public final DaggerModule module;

    public ProvideThorpeApiProvidesAdapter(DaggerModule module) {
      // Same setup as the JamesApi adapter: a singleton binding for ThorpeApi, tied to the
      // provideThorpeApi method.
      super("com.bravoTo.service.ThorpeApi", true, "com.bravoTo.common.module.DaggerModule", "provideThorpeApi");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ThorpeApi get() {
      return module.provideThorpeApi();
    }
  }
}
