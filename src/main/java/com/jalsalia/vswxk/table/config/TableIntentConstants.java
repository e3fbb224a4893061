/*
 * Groups the string constants for an effects request: one action name and two data keys, for the
 * date type and the result.
 */
package com.jalsalia.vswxk.table.config;

public class TableIntentConstants {


    public class Action {

        public final static String ACTION_API_EFFECTS_REQUEST = "ACTION_API_EFFECTS_REQUEST";
    }

    public class DataKey{
        public final static String DATAKEY_EFFECTS_DATETYPE = "datakey_effects_datetype";
        public final static String DATAKEY_EFFECTS_RESULT = "datakey_effects_result";


    }

}
