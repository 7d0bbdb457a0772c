package com.bravoTo.fragment;

import com.bravoTo.service.JamesApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injector for com.bravoTo.fragment.CurrMovFragment
 */
public final class CurrMovFragment$$InjectAdapter extends Binding<CurrMovFragment>
        implements Provider<CurrMovFragment>, MembersInjector<CurrMovFragment> {
    /**
     * Supplies the jamesApi field and delegates the rest to the MoviesFragment members binding.
     */
    public Binding<JamesApi> jamesApiBinding;
    public Binding<MoviesFragment> moviesFragmentBinding;

    public CurrMovFragment$$InjectAdapter() {
        // The false flag makes the binding non-singleton, so every get() builds a new fragment.
        super("com.bravoTo.fragment.CurrMovFragment", "members/com.bravoTo.fragment.CurrMovFragment", false, CurrMovFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        jamesApiBinding = (Binding<JamesApi>)linker.requestBinding("com.bravoTo.service.JamesApi", CurrMovFragment.class, CurrMovFragment$$InjectAdapter.class.getClassLoader());
        // The superclass members binding lets MoviesFragment's own injected fields be filled as
        // well.
        moviesFragmentBinding = (Binding<MoviesFragment>) linker.requestBinding("members/com.bravoTo.fragment.MoviesFragment", CurrMovFragment.class, CurrMovFragment$$InjectAdapter.class.getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve dependencies of the minimal graph necessary for this Binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(jamesApiBinding);
        injectMembersBindings.add(moviesFragmentBinding);
    }

    /**
     * Injects any {@literal @}{@code Inject} fields in the given instance, 
     * Injects the superclass first.
     */
    @Override
    public void injectMembers(CurrMovFragment object) {
        // The jamesApi field is assigned before the superclass members are injected.
        object.jamesApi = jamesApiBinding.get();
        moviesFragmentBinding.injectMembers(object);
    }

    /**
     * Returns a fully-injected instance of this Binding's type.
     */
    @Override
    public CurrMovFragment get() {
        // Used when the graph creates the fragment. onCreate injects an existing instance through
        // injectMembers instead.
        CurrMovFragment result = new CurrMovFragment();
        injectMembers(result);
        return result;
    }
}
