/*
 * Dagger members injector for MovieListActivity objects, registered under the
 * "members/com.bravoTo.activity.MoviesActivity" key. attach() resolves bindings for JamesApi,
 * ThorpeApi and BaseActivity's members. getDependencies() reports all three as members-injection
 * dependencies. injectMembers() sets jamesApi and thorpeApi on the object, then hands it to the
 * BaseActivity binding. Unlike a provider binding, it has no get() and creates no instances, so it
 * only injects objects that already exist.
 */
package com.bravoTo.activity;

import com.bravoTo.service.JamesApi;
import com.bravoTo.service.ThorpeApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import unnamed.BaseActivity;
import unnamed.MovieListActivity;

/**
 * Adaptor used internally for Dagger dependency injection
 */
public final class MoviesActivity$$InjectAdapter extends Binding<MovieListActivity>
    implements MembersInjector<MovieListActivity>
{
  public Binding<JamesApi> jamesApiBinding;
  public Binding<ThorpeApi> thorpeApiBinding;
  public Binding<BaseActivity> baseActivityBinding;

  public MoviesActivity$$InjectAdapter()
  {
    // A null provide key means this binding supports only members injection, not construction.
    super(null, "members/com.bravoTo.activity.MoviesActivity", false,
        MovieListActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    jamesApiBinding = (Binding<JamesApi>) linker.requestBinding(
        "com.bravoTo.service.JamesApi", MovieListActivity.class,
        MoviesActivity$$InjectAdapter.class.getClassLoader());
    thorpeApiBinding = (Binding<ThorpeApi>) linker.requestBinding(
        "com.bravoTo.service.ThorpeApi", MovieListActivity.class,
        MoviesActivity$$InjectAdapter.class.getClassLoader());
    // Requested under the BaseActivity members key, so the superclass injections run after the
    // fields assigned here.
    baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding(
        "members/unnamed.BaseActivity", MovieListActivity.class,
        MoviesActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(jamesApiBinding);
    injectMembersBindings.add(thorpeApiBinding);
    // Reporting all three lets the linker resolve them before injectMembers() is used.
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public void injectMembers(MovieListActivity object)
  {
    // attach() must have run, or these bindings are still null.
    object.jamesApi = jamesApiBinding.get();
    object.thorpeApi = thorpeApiBinding.get();
    baseActivityBinding.injectMembers(object);
  }
}
