/*
 * Fills the @Autowired bundle field of AiQuestionWithAnswerActivity from the Parcelable extra
 * named "bundle" on its launching intent, leaving it null when that extra is absent; it runs when
 * the activity calls ARouter.getInstance().inject(this).
 */
package com.mitario.pbook.ui.activity.ai;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AiQuestionWithAnswerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AiQuestionWithAnswerActivity substitute = (AiQuestionWithAnswerActivity)target;
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("bundle");
  }
}
