package com.obrilor.sdk.internal.util;

import android.content.Context;

import com.obrilor.sdk.R;

/**
 * The pay agreement text, shipped with the SDK's resources.
 */
public class AgreementLoader {

    public static String loadAgreementText(Context context) {
        return context == null ? null : context.getString(R.string.fun_pay_agreement_text);
    }
}
