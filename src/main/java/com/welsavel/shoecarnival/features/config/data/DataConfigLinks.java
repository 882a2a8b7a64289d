/*
 * Gson-mapped shape of a configuration entry: a list of links, each carrying display text and a
 * script type and value pair.
 */
package com.welsavel.shoecarnival.features.config.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataConfigLinks {
    private List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

     public static class Link {
        /**
         * The JSON keys differ from the field names, so these annotations map "text", "ScriptType"
         * and "ScriptValue". A key missing from the JSON leaves its field null.
         */
        @SerializedName("text")
        private String title;

        @SerializedName("ScriptType")
        private String scriptType;

        @SerializedName("ScriptValue")
        private String scriptValue;

        public String getTitle() {
            return title;
        }

        public String getScriptType() {
            return scriptType;
        }

        public String getScriptValue() {
            return scriptValue;
        }
    }
}
