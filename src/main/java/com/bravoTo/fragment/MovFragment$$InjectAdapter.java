/*
 * Connects a MovFragment to Dagger in the same way as the DvdMovFragment adapter. attach fetches a
 * JamesApi provider and the members binding of MoviesFragment from the Linker. injectMembers fills
 * jamesApi and then the inherited members, and get constructs a fragment and injects it.
 * getDependencies lists both bindings as member-injection dependencies. Both binding fields are
 * null until attach runs, so attach has to come first.
 */
package com.bravoTo.fragment;

import com.bravoTo.service.JamesApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import unnamed.MovFragment;

/**
 * A binding for {@link MovFragment}.
 */
public final class MovFragment$$InjectAdapter extends Binding<MovFragment>
        implements Provider<MovFragment>, MembersInjector<MovFragment> {
  public Binding<JamesApi> jamesApiBinding;
  public Binding<MoviesFragment> moviesFragmentBinding;

  /** Constructs a new {@code MovFragment$$InjectAdapter} instance. */
  public MovFragment$$InjectAdapter() {
    // false makes the binding non-singleton: every get call returns a newly built MovFragment.
    super("com.bravoTo.fragment.MovFragment", "members/com.bravoTo.fragment.MovFragment",
          false, MovFragment.class);
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(MovFragment object) {
    object.jamesApi = this.jamesApiBinding.get();
    // The parent's members binding handles the fields MovFragment inherits from MoviesFragment.
    this.moviesFragmentBinding.injectMembers(object);
  }

  /**
   * Links to other injection points.
   * <p>
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    this.jamesApiBinding = (Binding<JamesApi>) linker.requestBinding(
        "com.bravoTo.service.JamesApi", MovFragment.class, getClass().getClassLoader());
    // The members/ prefix requests field injection only, since MoviesFragment is abstract; false
    // allows it to have no injected fields.
    this.moviesFragmentBinding = (Binding<MoviesFragment>) linker.requestBinding(
        "members/com.bravoTo.fragment.MoviesFragment", MovFragment.class,
        getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the member injection dependencies to {@code injectMembersBindings}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because construction itself needs no injected values.
    injectMembersBindings.add(this.jamesApiBinding);
    injectMembersBindings.add(this.moviesFragmentBinding);
  }

  /** {@inheritDoc} */
  @Override public MovFragment get() {
    MovFragment result = new MovFragment();
    injectMembers(result);
    return result;
  }

}
