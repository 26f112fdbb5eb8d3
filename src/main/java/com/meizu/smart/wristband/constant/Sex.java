/*
 * Maps each sex to the code string that is sent out and to two string resources. It also turns
 * shown text back into a value by matching it against both labels in the current language.
 */
package com.meizu.smart.wristband.constant;

import android.content.Context;

import com.meizu.smart.wristband.R;

/**
 * The user's sex: the numeric code sent to the server and the band, and the label shown.
 */
public enum Sex {
    MALE("1", R.string.man, R.string.sex_male),
    FEMALE("0", R.string.female, R.string.sex_female);

    private final String code;
    private final int stringId;
    private final int labelId;

    Sex(String code, int stringId, int labelId) {
        this.code = code;
        this.stringId = stringId;
        this.labelId = labelId;
    }

    public String getCode() {
        return code;
    }

    public int getStringId() {
        return stringId;
    }

    /**
     * From a label of either set (R.string.man/female or R.string.sex_male/sex_female); null for
     * any other text.
     */
    public static Sex fromLabel(Context context, String label) {
        for (Sex sex : values()) {
            // Labels are read through the context on each call, so text saved under another
            // language matches neither set and gives null. A null label also gives null, because
            // equals(null) is false.
            if (context.getString(sex.stringId).equals(label) || context.getString(sex.labelId).equals(label)) {
                return sex;
            }
        }
        return null;
    }
}
