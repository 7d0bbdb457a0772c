/*
 * Supplies SecMovFragment through Dagger: get builds a fragment with the no-arg constructor, and
 * injectMembers fills it. attach must run first, because it resolves the two bindings that
 * injectMembers reads and both stay null until then. Injection sets jamesApi and then hands the
 * same fragment to MoviesFragment's members binding.
 */
package com.bravoTo.fragment;

import com.bravoTo.service.JamesApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

  public final class SecMovFragment$$InjectAdapter extends Binding<SecMovFragment>
      implements Provider<SecMovFragment>, MembersInjector<SecMovFragment> {
    public Binding<JamesApi> jamesApiBinding;
    public Binding<MoviesFragment> moviesFragmentBinding;

  public SecMovFragment$$InjectAdapter() {
    // The provider key is the class name and the members key adds the "members/" prefix; false
    // marks the binding as not a singleton.
    super("com.bravoTo.fragment.SecMovFragment", "members/com.bravoTo.fragment.SecMovFragment", false, SecMovFragment.class);
  }

    @Override
  public void injectMembers(SecMovFragment fragment) {
        fragment.jamesApi = jamesApiBinding.get();
          // The superclass's members binding fills the @Inject fields declared in MoviesFragment.
          moviesFragmentBinding.injectMembers(fragment);
      }

    @Override
  public void attach(Linker linker) {
        jamesApiBinding = (Binding<JamesApi>) linker.requestBinding(
        "com.bravoTo.service.JamesApi", SecMovFragment.class,
        SecMovFragment$$InjectAdapter.class.getClassLoader());
        moviesFragmentBinding = (Binding<MoviesFragment>) linker.requestBinding(
        "members/com.bravoTo.fragment.MoviesFragment", SecMovFragment.class,
        SecMovFragment$$InjectAdapter.class.getClassLoader(), false, true);
      }

    @Override
  public void getDependencies(
        Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
        // Both bindings are member-injection dependencies; there are no constructor dependencies,
        // so getBindings stays empty.
        injectMembersBindings.add(jamesApiBinding);
        injectMembersBindings.add(moviesFragmentBinding);
      }

    @Override
  public SecMovFragment get() {
    SecMovFragment result = new SecMovFragment();
    injectMembers(result);
    return result;
  }
}
