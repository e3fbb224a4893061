/*
 * Collects the values of one named statistics set into a key/value map. For each requested key,
 * addStatItem reads the value from the candidate map when that map is non-empty, and otherwise
 * from the super data (a String, a Map or a LogParams). addSetsItem then applies any per-key regex
 * rules and swaps null or empty text for "-99". Keys come either from the caller or, through
 * reflection, from the public static String fields of the subclass. Regex rules and source data
 * must be in place before addStatItem runs, because each value is copied into mDataSets at that
 * moment.
 */
package com.synerel.sdk.logger.model;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.synerel.sdk.logger.LogParams;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseCpSet<T> implements Serializable {
    /**
     * Maps a set key to its rule list. Only the "?*" rule changes a value; any other entry is
     * skipped.
     */
    private Map<String, List<String>> mRegexSet = new HashMap<>();
    protected T mSuperData;
    /**
     * Starts as the shared immutable empty map and is swapped for a writable HashMap on the first
     * add.
     */
    protected Map<String, Object> mCandidateData = Collections.emptyMap();
    protected Map<String, Object> mDataSets = new HashMap<>();
    protected String mSetName;

    public BaseCpSet(String name) {
        mSetName = name;
    }

    public void addCandidateItem(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Any empty map equals Collections.emptyMap(), so the read-only default is replaced before
        // put is called on it.
        if (mCandidateData.equals(Collections.emptyMap())) {
            mCandidateData = new HashMap<String, Object>();
        }
        mCandidateData.put(key, value);
    }

    public void addCandidateItem(Map<String, Object> candidateData) {
        if (candidateData == null || candidateData.isEmpty()) {
            return;
        }
        if (mCandidateData.equals(Collections.emptyMap())) {
            mCandidateData = new HashMap<String, Object>();
        }
        mCandidateData.putAll(candidateData);
    }

    public void addRegex(String key, List<String> regexList) {
        if (regexList != null && !regexList.isEmpty() && !TextUtils.isEmpty(key)) {
            mRegexSet.put(key, regexList);
        }
    }

    /**
     * Gives the same rule list to every key from getSetFields, replacing any list a key already
     * had.
     */
    public void addRegex(List<String> regexList){
        String[] keySets = getSetFields();
        if (regexList != null && !regexList.isEmpty() && keySets !=null){
            for (String key:keySets){
                mRegexSet.put(key,regexList);
            }
        }
    }

    /**
     * Records every key that getSetFields finds, using the same source choice as addStatItem.
     */
    public void addSetsAllItemValue(){
        String[] keys = getSetFields();
        if(keys != null){
            for (String key : keys) {
                addStatItem(key);
            }
        }
    }

    protected void addSetsItem(String key, Object value) {
        if(value instanceof String && !TextUtils.isEmpty(key)){
            String valueStr = (String) value;
            if (!TextUtils.isEmpty(valueStr)) {
                List<String> regexList = mRegexSet.get(key);
                if (regexList != null && !regexList.isEmpty()) {
                    for (String regex : regexList) {
                        switch (regex) {
                            // Keeps only the text after the last slash: "img/a/b.png" becomes
                            // "b.png". "img/a/" stays as it is, because its slash is the last
                            // character.
                            case "?*":
                                int lastIndex = valueStr.lastIndexOf("/");
                                if (lastIndex != -1 && lastIndex < valueStr.length() - 1) {
                                    value = valueStr.substring(lastIndex + 1);
                                }
                                break;
                        }
                    }

                }
            }
        }
        // Null and empty text are stored as "-99", so every entry written here is non-null.
        if(value == null || (value instanceof String && TextUtils.isEmpty((CharSequence) value))){
            value = "-99";
        }
        mDataSets.put(key, value);
    }

    public void addSetsItemsValue(List<String> keyList) {
        if (keyList != null) {
            for (String key : keyList) {
                addStatItem(key);
            }
        }
    }

    public boolean addStatItem(String key) {
        return addStatItem(key,null);
    }

    public Map<String, Object> getDataSets() {
        return mDataSets;
    }

    /**
     * getFields returns public fields, including inherited ones, and each is read statically with
     * a null receiver. The result is null when there are no public fields, and a read that fails
     * leaves a null slot.
     */
    public String[] getSetFields() {
        Field[] fields = this.getClass().getFields();
        String[] result = null;
        if (fields != null && fields.length > 0) {
            result = new String[fields.length];
            int index = 0;
            for (Field field : fields) {
                try {
                    result[index++] = (String) field.get(null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public String getSetName() {
        return mSetName;
    }

    public boolean hasSet(String key) {
        // True for any key recorded through addSetsItem, since that method never stores null.
        return mDataSets.get(key) != null;
    }

    public void setSuperData(T data) {
        mSuperData = data;
    }


    /**
     * Builds JSON-like text rather than strict JSON. For a set "common_set" holding title=x, the
     * output is `  common_set:{`, a newline, `      title:"x"`, a newline, then `  }`.
     */
    public String statToJsonString() {
        StringBuilder jsonStrBuilder = new StringBuilder();
        jsonStrBuilder.append("  ").append(mSetName).append(":{\n");
        Set<Map.Entry<String, Object>> entrySets = mDataSets.entrySet();
        for (Map.Entry<String, Object> entry : entrySets) {
            jsonStrBuilder.append("      ").append(entry.getKey()).append(":\"");
            Object value = entry.getValue();
            if (value != null) {
                if (value instanceof CharSequence) {
                    jsonStrBuilder.append(value);
                } else {
                    // Values that are not text are serialized with Gson, without HTML escaping,
                    // and the result is placed inside the quotes.
                    jsonStrBuilder.append(new GsonBuilder().disableHtmlEscaping().create().toJson(value));
                }
            }
            jsonStrBuilder.append("\"\n");
        }
        jsonStrBuilder.append("  }");

        return jsonStrBuilder.toString();
    }

    /**
     * A non-empty candidate map takes priority even when it lacks the key, in which case "-99" is
     * stored. Returns false only when there are no candidates and the super data is null or of
     * another type.
     */
    public boolean addStatItem(String key, @Nullable View nodeView) {
        boolean isValid = false;
        if (!mCandidateData.isEmpty()) {
            addSetsItem(key, mCandidateData.get(key));
            isValid = true;
        } else {
            if (mSuperData != null) {
                if (mSuperData instanceof String) {
                    addSetsItem(key, mSuperData);
                    isValid = true;
                } else if (mSuperData instanceof Map) {
                    HashMap<String, Object> temp = (HashMap<String, Object>) mSuperData;
                    if (temp != null) {
                        addSetsItem(key, temp.get(key));
                    }
                    isValid = true;
                } else if (mSuperData instanceof LogParams) {
                    LogParams temp = (LogParams) mSuperData;
                    if (temp != null) {
                        addSetsItem(key, temp.get(key));
                    }
                    isValid = true;
                }
            }
        }
        return isValid;
    }

}
