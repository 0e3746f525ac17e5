/*
 * Handles the height screen buttons: back closes without saving, while OK writes the height at the
 * wheel's current index to the logged-in user's record and then closes.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

class HeightSetClickListener
  implements View.OnClickListener
{
  final HeightSet set;

  HeightSetClickListener(HeightSet set)
  {
    this.set = set;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.heightset_bn_back:
      set.finish();
      return;
    case R.id.heightset_bn_ok:
      //获取用户选择的身高值
      AppUtil.sessionData.updateHeight(MyApp.prefs.getString("USERLOGINUID", ""), set.heightValues[set.heightWheel.getCurrentItem()]);
      // Finishing after the update returns to the screen that opened this one.
      set.finish();
      
      return;
    }
    
    return;
  }
}
