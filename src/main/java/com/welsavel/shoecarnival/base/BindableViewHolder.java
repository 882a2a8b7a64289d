/*
 * Binds a list position to an untyped target object.
 */
package com.welsavel.shoecarnival.base;

public interface BindableViewHolder {

    void bind(int position, Object target);
}
