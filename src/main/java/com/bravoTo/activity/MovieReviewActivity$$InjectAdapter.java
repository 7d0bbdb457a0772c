/*
 * Dagger binding that builds and injects MovieReviewActivity. attach() looks up the JamesApi
 * binding and the WebViewActivity members binding from the linker. getDependencies() reports both
 * as members-injection dependencies. get() creates the activity and passes it to injectMembers(),
 * which sets jamesApi and then delegates to the superclass binding. attach() must run before get()
 * or injectMembers(), since both binding fields stay null until then.
 */
package com.bravoTo.activity;

import com.bravoTo.service.JamesApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adaptor used internally for Dagger dependency injection
 */
public final class MovieReviewActivity$$InjectAdapter extends
    Binding<MovieReviewActivity> implements Provider<MovieReviewActivity>,
    MembersInjector<MovieReviewActivity>
{
  public Binding<JamesApi> jamesApiBinding;
  public Binding<WebViewActivity> webViewActivityBinding;

  public MovieReviewActivity$$InjectAdapter()
  {
    // Arguments are the provide key, the members key, a non-singleton flag, and the class that
    // requires the binding.
    super("com.bravoTo.activity.MovieReviewActivity",
        "members/com.bravoTo.activity.MovieReviewActivity", false,
        MovieReviewActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    jamesApiBinding = (Binding<JamesApi>) linker.requestBinding(
        "com.bravoTo.service.JamesApi", MovieReviewActivity.class,
        MovieReviewActivity$$InjectAdapter.class.getClassLoader());
    // Requests the superclass's members key, so WebViewActivity's own injected fields are filled
    // on the same object.
    webViewActivityBinding = (Binding<WebViewActivity>) linker.requestBinding(
        "members/com.bravoTo.activity.WebViewActivity",
        MovieReviewActivity.class,
        MovieReviewActivity$$InjectAdapter.class.getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(jamesApiBinding);
    injectMembersBindings.add(webViewActivityBinding);
  }

  @Override
  public MovieReviewActivity get()
  {
    MovieReviewActivity result = new MovieReviewActivity();
    // get() and the members-only path share one injection routine.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MovieReviewActivity object)
  {
    object.jamesApi = jamesApiBinding.get();
    // Superclass members are injected after this class's field is set.
    webViewActivityBinding.injectMembers(object);
  }
}
