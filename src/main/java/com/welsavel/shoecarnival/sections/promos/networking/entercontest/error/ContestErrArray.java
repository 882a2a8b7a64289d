/*
 * Gson model of an "errors" array, kept as a list of ErrItem objects.
 */
package com.welsavel.shoecarnival.sections.promos.networking.entercontest.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContestErrArray {

    @SerializedName("errors")
    @Expose
    private List<ErrItem> errors = null;

    public List<ErrItem> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrItem> errors) {
        this.errors = errors;
    }

    /**
     * True only when the array was present and held at least one item.
     */
    public boolean hasErrors() {
        return errors != null && errors.size() != 0;
    }

}
