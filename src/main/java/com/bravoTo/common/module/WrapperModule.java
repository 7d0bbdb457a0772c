/*
 * An empty module whose only role is to bring DaggerModule into a graph through includes.
 */
package com.bravoTo.common.module;

@dagger.Module(
    includes = DaggerModule.class
)
public class WrapperModule {
    
}
