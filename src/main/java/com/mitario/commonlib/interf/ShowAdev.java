/*
 * Interface with one callback that receives an int parameter named title.
 */
package com.mitario.commonlib.interf;

public interface ShowAdev {

    void showTipsView(int title);

}
