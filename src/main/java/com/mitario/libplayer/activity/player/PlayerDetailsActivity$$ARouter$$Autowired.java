/*
 * Copies the "bundle" Parcelable extra from the launching Intent into PlayerDetailsActivity's
 * bundle field when inject is called; the target passed in must be a PlayerDetailsActivity, or the
 * cast fails.
 */
package com.mitario.libplayer.activity.player;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayerDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayerDetailsActivity substitute = (PlayerDetailsActivity)target;
    substitute.bundle = substitute.getIntent().getParcelableExtra("bundle");
  }
}
