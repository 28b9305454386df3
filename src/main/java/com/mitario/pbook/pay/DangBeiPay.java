/*
 * Opens the DangBei SDK payment screen, passing every product and order field as a String extra
 * under a fixed key. It uses startActivityForResult with request code 0, so the outcome returns to
 * the calling activity's onActivityResult.
 */
package com.mitario.pbook.pay;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

public class DangBeiPay {
    public static void startDangBeiPayActivity(Activity mContext, String PID, String Pname, String Pprice, String Pdesc, String Pchannel, String order, String isContract) {
        Intent intent = new Intent();
        intent.setClass(mContext, DangBeiPayActivity.class);
        intent.putExtra("PID", PID);
        intent.putExtra("Pname", Pname);
        intent.putExtra("Pprice", Pprice);
        intent.putExtra("Pdesc", Pdesc);
        intent.putExtra("Pchannel", Pchannel);
        intent.putExtra("order", order);
        intent.putExtra("isContract", isContract);
        mContext.startActivityForResult(intent, 0);
    }
}
