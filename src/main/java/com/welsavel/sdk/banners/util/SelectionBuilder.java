package com.welsavel.sdk.banners.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the table and the WHERE clause of one statement from pieces: each {@link #where} call
 * adds a condition, joined to the others with AND, whose values stay "?" parameters.
 */
public class SelectionBuilder {

    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * Adds a condition with its arguments; an empty condition adds nothing, and arguments without
     * a condition are refused.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        // Arguments with an empty condition are refused because they would have no "?" to fill.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // Parentheses keep an OR inside one condition from mixing with the AND joins. For example,
        // where("a=? OR b=?", "1", "2") then where("c=?", "3") gives "(a=? OR b=?) AND (c=?)" with
        // arguments 1, 2, 3.
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            Collections.addAll(this.selectionArgs, selectionArgs);
        }
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        // A new array is returned on each call, with the arguments in the order they were added.
        return selectionArgs.toArray(new String[0]);
    }

    /**
     * update and delete throw when no table has been set.
     */
    private void assertTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        assertTable();
        // With no condition added, the selection is empty and SQLiteDatabase updates every row.
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        assertTable();
        // With no condition added, every row of the table is deleted.
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
