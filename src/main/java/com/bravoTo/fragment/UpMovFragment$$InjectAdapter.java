/*
 * Dagger binding that creates UpMovFragment instances and fills their injected fields. attach asks
 * the Linker for the JamesApi binding and for the members binding of MoviesFragment, and
 * getDependencies reports both as member-injection dependencies. get builds a fragment and passes
 * it to injectMembers, which sets jamesApi and then lets the supertype binding fill the inherited
 * fields. attach must run before get or injectMembers, because both binding fields start as null.
 */
package com.bravoTo.fragment;

import com.bravoTo.service.JamesApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that can be injected or provided.
 */
@SuppressWarnings("all")
public final class UpMovFragment$$InjectAdapter extends Binding<UpMovFragment>
    implements Provider<UpMovFragment>, MembersInjector<UpMovFragment> {
  private Binding<JamesApi> jamesApi;
  private Binding<MoviesFragment> supertype;

  public UpMovFragment$$InjectAdapter() {
    super("com.bravoTo.fragment.UpMovFragment", "members/com.bravoTo.fragment.UpMovFragment", false, UpMovFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    jamesApi = (Binding<JamesApi>)linker.requestBinding("com.bravoTo.service.JamesApi", UpMovFragment.class, getClass().getClassLoader());
    // The members/ key requests field injection into an existing MoviesFragment, not a provider
    // that would create a new one.
    supertype = (Binding<MoviesFragment>)linker.requestBinding("members/com.bravoTo.fragment.MoviesFragment", UpMovFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(jamesApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UpMovFragment get() {
    UpMovFragment result = new UpMovFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpMovFragment object) {
    object.jamesApi = jamesApi.get();
    supertype.injectMembers(object);
  }

}
