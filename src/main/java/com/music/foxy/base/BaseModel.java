/*
 * Abstract model base whose constructor invokes each subclass's inject() during construction.
 */
package com.music.foxy.base;

public abstract class BaseModel {

    public BaseModel() {
        inject();
    }

    protected abstract void inject();
}
